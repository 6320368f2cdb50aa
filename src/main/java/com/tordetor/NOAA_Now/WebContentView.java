/*
 * WebView that renders HTML snippets or JSON property tables inside a fixed styled page. The
 * colour scheme is read once at construction from the DARK preference, so a later preference
 * change needs a new view. Both load methods wrap their content in inline CSS and load it with a
 * null base URL.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import java.util.Iterator;

import org.json.JSONObject;

public class WebContentView extends WebView {
    /**
     * Chosen once in the constructor; both load methods pick dark grey background with light text
     * when true, and the reverse when false.
     */
    private final boolean darkModeEnabled;

    public WebContentView(Context context) {
        super(context);
        SharedPreferences prefs = context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        darkModeEnabled = prefs.getBoolean("DARK", false);
    }

    /**
     * Places the caller's HTML inside a paragraph within a centred holder div. Images are scaled
     * to at most 98% of the width. The snippet is inserted as is, without escaping.
     */
    public void loadHTMLString(String htmlString) {
        String backgroundColor = (darkModeEnabled ? "#4A4A4A" : "#F9F9F9");
        String textColor = (darkModeEnabled ? "#F9F9F9" : "#4A4A4A");
        String htmlStyle = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type=\"text/css\">body{top:0;left:0;width:100%;height:100%;font-family:\"Roboto Bold\",\"Droid Sans\",sans-serif;font-size:100%;line-height:1.2em;background-color:" + backgroundColor + ";}#holder{min-width:100%;min-height:100%;text-align:center;}h1,h2,h3,h4{text-align:left;color:" + textColor + ";}p{color:" + textColor + ";}img{margin:0 auto;max-width:98%;height:auto;}#content{display:inline-block;}</style></head><body><div id=\"holder\"><div id=\"content\"><p>";
        String end = "</p></div></div></body></html>";
        String wholeHTML = htmlStyle + htmlString + end;
        loadDataWithBaseURL(null, wholeHTML, "text/html", "UTF-8", null);
    }

    /**
     * Builds a two-column table with one row per key of the object, showing key then string value,
     * in the order the iterator yields keys.
     */
    public void loadProperties(JSONObject cot) {
        String backgroundColor = (darkModeEnabled ? "#4A4A4A" : "#F9F9F9");
        String textColor = (darkModeEnabled ? "#F9F9F9" : "#4A4A4A");
        String htmlString = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type=\"text/css\">body{top:0;left:0;width:100%;height:100%;background-color:" + backgroundColor + ";}table{display:block;border-collapse:collapse;color:" + textColor + ";}tr{color:" + textColor + ";}td{padding:3px;}td.key{padding-right:8px;}#content{font-size:1em;}</style></head><body><div id=\"content\">";
        StringBuilder tableAdditions = new StringBuilder();
        tableAdditions.append("<table>");
        for (Iterator<String> iter = cot.keys(); iter.hasNext(); ) {
            String key = iter.next();
            try {
                // Null-valued keys are skipped, and any key whose value cannot be read as a string
                // is silently left out. An empty object gives an empty table.
                if (cot.has(key) && !cot.isNull(key)) {
                    tableAdditions.append("<tr><td class=\"key\">").append(key).append("</td>");
                    tableAdditions.append("<td>").append(cot.getString(key)).append("</td></tr>");
                }
            } catch (Exception ignored) {}
        }

        String end = "</table></div></body></html>";
        String wholeHTML = htmlString + tableAdditions.toString() + end;
        loadDataWithBaseURL(null, wholeHTML, "text/html", "UTF-8", null);
    }
}
