/*
 * A retained, headless fragment that downloads the image-of-the-day listing page once when it is
 * created. It scrapes a title, link and date for each entry into itemList, sorts the list, and
 * notifies the host through ParserCallback. The host activity must implement ParserCallback,
 * because onAttach runs before onCreate and onCreate sends no request without it. loadedData is
 * set once processing ends, on both success and failure, so the host can tell a finished load from
 * a pending one.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageParserFragment extends Fragment {

    /**
     * Filled on the OkHttp callback thread; the host should read it after onTaskCompleted.
     */
    public final ArrayList<FeedItem> itemList = new ArrayList<>();
    private ParserCallback mCallback;
    public boolean loadedData;

    public static ImageParserFragment newInstance() {
        return new ImageParserFragment();
    }


    interface ParserCallback {
        void onTaskCompleted();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement ParserCallback leaves mCallback null, which later stops
        // onCreate from sending the request.
        if (context instanceof ParserCallback)
            mCallback = (ParserCallback) context;
        else
            mCallback = null;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the list and the in-flight request across configuration
        // changes; a retained fragment's onCreate is not called again, so the page is fetched once
        // per fragment.
        setRetainInstance(true);
        NOAANowApp app = NOAANowApp.getInstance();
        if ((app == null) || (mCallback == null))
            return;
        loadedData = false;
        final WeakReference<ImageParserFragment> weakFragment = new WeakReference<>(this);
        OkHttpClient client = app.getOkhttpClient();
        Request request = new Request.Builder()
                .url("https://www.nesdis.noaa.gov/real-time-imagery/imagery-collections/image-of-the-day")
                .build();

        client.newCall(request).enqueue(new Callback() {
            // The fragment is read from the weak reference once, when this callback object is
            // constructed.
            final ImageParserFragment fragment = weakFragment.get();

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                ParserCallback callback = (fragment != null) ? fragment.mCallback : null;
                if ((fragment != null) && fragment.isAdded() && (callback != null)) {
                    // A failure still marks the data as loaded, so the host can move on with an
                    // empty list.
                    loadedData = true;
                    callback.onTaskCompleted();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    Locale locale = Locale.US;
                    int currentPos = 0;
                    int start;
                    int end;
                    DateFormat format = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ssZZZZZ",locale);
                    Date itemDate;
                    String src = response.body().string();
                    String linkSearchString = "<a href=";
                    String dateSearchString = "content=";
                    final String fieldString = "views-field-title";
                    // Each occurrence of the field marker begins one entry; a match at position 0
                    // would end the loop, and adding 20 steps past the 17-character marker before
                    // searching for the link.
                    while ((currentPos = src.indexOf(fieldString, currentPos)) > 0) {
                        currentPos += 20;
                        start = src.indexOf(linkSearchString, currentPos);
                        if (start > 0) {
                            FeedItem item = new FeedItem();
                            // Skip past the opening quote of the attribute value
                            start += linkSearchString.length() + 1;
                            end = src.indexOf(">", start);
                            // end first lands on '>', then steps back to the character before it;
                            // for <a href="/x/y" hreflang="en">, link becomes /x/y" hreflang="en",
                            // and the text before its first quote, /x/y, is prefixed with the site
                            // root.
                            if ((end > 0) && (--end > start)) {
                                String link =  src.substring(start, end + 1);
                                start = link.indexOf("\"");
                                if (start > 0)
                                    item.link = "https://www.nesdis.noaa.gov" + link.substring(0, start);
                            }
                            // The title starts two characters after end, past the closing quote
                            // and the '>', and runs to the next </a>.
                            start = end + 2;
                            currentPos = src.indexOf("</a>", start);
                            if ((currentPos > 0) && (currentPos > start))
                                item.title = src.substring(start, currentPos);

                            currentPos += 10;
                            start = src.indexOf(dateSearchString, currentPos);
                            if (start > 0) {
                                // The date value starts after content= and its opening quote and
                                // ends one character before '>'; a value that fails to parse
                                // throws, which ends the whole scan in the catch block, leaving
                                // the items added so far unsorted.
                                start += dateSearchString.length() + 1;
                                currentPos = src.indexOf(">", start);
                                if ((currentPos > 0) && (--currentPos > start)) {
                                    itemDate = format.parse(src.substring(start, currentPos));
                                    item.date = itemDate;
                                }
                            }
                            // Entries without a title or a link are dropped, while a missing date
                            // leaves item.date null.
                            if ((item.title != null) && (item.link != null)) {
                                itemList.add(item);
                            }
                        }
                    }
                    //Sort
                    if (!itemList.isEmpty())
                        Collections.sort(itemList);

                    loadedData = true;
                    // The success path reads this fragment's own fields rather than the weak
                    // reference, and notifies the host only while the fragment is still added.
                    ParserCallback callback = mCallback;
                    if ((callback != null) && isAdded()) {
                        callback.onTaskCompleted();
                    }
                } catch (Exception e) {
                    ParserCallback callback = fragment.mCallback;
                    if ((callback != null) && fragment.isAdded()) {
                        loadedData = true;
                        callback.onTaskCompleted();
                    }
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Cleared so that a request finishing after detach does not call back into the old host.
        mCallback = null;
        super.onDetach();
    }
}
