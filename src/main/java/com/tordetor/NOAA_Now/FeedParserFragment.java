/*
 * Downloads an RSS feed, scans its raw bytes into FeedItem objects and tells the host when the
 * list is ready. newInstance stores a view id and a URL as arguments, and onAttach keeps the host
 * as the ParserCallback if it implements that interface. onCreate then either fills two fixed
 * image entries when the URL is empty, or enqueues an OkHttp request whose body goes to
 * parseContent. parseContent appends to the shared itemList, adds fixed entries for some views,
 * sorts the list, sets loadedData and calls onTaskCompleted. onCreate returns early without a
 * callback, so onAttach must have found a ParserCallback host before loading starts.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retained across configuration changes by onCreate, so the list and any pending request belong to
 * one instance for the host's lifetime.
 */
public class FeedParserFragment extends Fragment {

    /**
     * Filled by parseContent, on the OkHttp thread for network feeds, and read by the host after
     * onTaskCompleted; nothing in this class clears it.
     */
    public final ArrayList<FeedItem> itemList = new ArrayList<>();
    /**
     * Set false when a load starts and true just before every onTaskCompleted call, failures
     * included, so it means finished rather than succeeded.
     */
    public boolean loadedData;

    /**
     * Today at 04:00 local time, with seconds and milliseconds left as they were; used as the date
     * of every fixed entry.
     */
    private Calendar rightNow;


    /**
     * Implemented by the host; onTaskCompleted runs synchronously inside onCreate for the fixed
     * list, but on OkHttp's worker thread for network loads.
     */
    interface ParserCallback {
        void onTaskCompleted();
    }

    private ParserCallback mCallback;

    /**
     * Passing an empty url selects the built-in two-item image list in onCreate instead of a
     * network request.
     */
    public static FeedParserFragment newInstance(int whichView, String url) {
        FeedParserFragment fragment = new FeedParserFragment();
        Bundle args = new Bundle();
        args.putInt("VIEW", whichView);
        args.putString("URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement ParserCallback leaves mCallback null, and onCreate then
        // loads nothing.
        if (context instanceof ParserCallback) {
            mCallback = (ParserCallback) context;
        } else {
            mCallback = null;
        }
    }

    /**
     * Only forwards to super; the Context overload above does the callback lookup.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with itemList and loadedData, across configuration changes so the
        // feed is not fetched again.
        setRetainInstance(true);

        rightNow = Calendar.getInstance();
        rightNow.set(Calendar.HOUR_OF_DAY, 4);
        rightNow.set(Calendar.MINUTE, 0);

        Bundle arguments = getArguments();
        final NOAANowApp app = NOAANowApp.getInstance();
        // Any missing piece ends here with loadedData still false and no callback fired.
        if (arguments == null || mCallback == null || app == null) {
            return;
        }

        // Load it
        loadedData = false;
        final int viewId = arguments.getInt("VIEW");
        final String feedUrl = arguments.getString("URL", "");

        final WeakReference<FeedParserFragment> weakFragment = new WeakReference<>(this);
        // No URL: the list is built inline and completion is reported before onCreate returns.
        if (feedUrl.isEmpty()) {
            FeedItem item = new FeedItem();
            item.title = "South Pacific Ocean Outlook";
            item.link = "https://www.metoc.navy.mil/jtwc/products/abpwsair.jpg";
            item.date = rightNow.getTime();
            itemList.add(item);

            item = new FeedItem();
            item.title = "Indian Ocean Outlook";
            item.link = "https://www.metoc.navy.mil/jtwc/products/abiosair.jpg";
            item.date = rightNow.getTime();
            itemList.add(item);

            FeedParserFragment f = weakFragment.get();
            if (f != null && !f.isDetached()) {
                loadedData = true;
                f.mCallback.onTaskCompleted();
            }


        } else {
        Request request = new Request.Builder()
                .url(feedUrl)
                .build();

        // enqueue runs the request on OkHttp's dispatcher, so onFailure, onResponse and
        // parseContent all run off the main thread.
        app.getOkhttpClient().newCall(request).enqueue(new Callback() {
            final FeedParserFragment f = weakFragment.get();

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure still reports completion, with whatever itemList already
                // holds, so the host is not left waiting.
                if (f != null && f.isAdded()) {
                    ParserCallback callback = f.mCallback;
                    if (callback != null) {
                        loadedData = true;
                        callback.onTaskCompleted();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (f != null) {
                    // Any exception while reading or parsing is caught here and turned into a
                    // completion call; on success parseContent fires the callback itself.
                    try {
                        byte[] content = response.body().bytes();
                        f.parseContent(content, viewId);
                    } catch (Exception e) {
                        ParserCallback callback = f.mCallback;
                        if (callback != null && f.isAdded()) {
                            loadedData = true;
                            callback.onTaskCompleted();
                        }
                    }
                }
            }
        });
        }
    }

    @Override
    public void onDetach() {
        // After detach, late responses find mCallback null and finish without notifying anyone.
        mCallback = null;
        super.onDetach();
    }

    /**
     * Scans the bytes in one forward pass with hand-written lookahead instead of an XML parser.
     * Each tag is recognised by its first few ASCII characters, and each field keeps a Ptr (start
     * offset) and a Len; Strings are built only when an item closes. len is content.length - 1 so
     * content[i + 1] stays in range. Lookaheads of up to six bytes, and further inside the CDATA
     * scan, expect the document to continue past the tag being matched.
     */
    private void parseContent(byte[] content, int viewId) {

        int len = content.length - 1;

        // Dates are tried in order: RFC 822 with weekday, the same without weekday, then ISO 8601
        // with a zone offset.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy HH:mm:ss Z", Locale.US);
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ssZZZZ", Locale.US);

        // Per field, Found means the scanner is inside that element's text now, and Seen means it
        // appeared in the current item.
        boolean inItem = false;
        boolean itemPubDateFound = false;
        boolean itemPubDateSeen = false;
        int itemPubDatePtr = 0;
        boolean pubDateFound = false;
        boolean pubDateSeen = false;
        int pubDatePtr = 0;
        boolean lastBuildFound = false;
        boolean lastBuildSeen = false;
        int lastBuildPtr = 0;
        boolean titleFound = false;
        int titlePtr = 0;
        boolean linkFound = false;
        boolean linkSeen = false;
        int linkPtr = 0;
        boolean descriptionFound = false;
        boolean guidFound = false;
        boolean guidSeen = false;
        int guidPtr = 0;
        boolean enclosureFound = false;
        boolean enclosureSeen = false;
        int enclosurePtr = 0;
        boolean enclosureIsImage = false;
        boolean inCdata = false;

        int titleLen = 0;
        int linkLen = 0;
        int guidLen = 0;
        int enclosureLen = 0;
        int itemPubDateLen = 0;
        int pubDateLen = 0;
        int lastBuildLen = 0;

        boolean summaryFound = false;
        boolean summaryHasLink = false;
        int summaryPtr = 0;
        int summaryLen = 0;

        int itemCount = 0;

        // Simple state machine scanner
        for (int i = 0; i < len; i++) {

            // Is this a feed pubDate (top-level)? Only check once in case the title has the same characters!!!
            // <pubDate>Wed, 10 Oct 2018 21:25:44 +0000</pubDate>
            if (!inItem && !pubDateSeen && content[i] == '<' && content[i + 1] == 'p' && content[i + 2] == 'u' && content[i + 3] == 'b') {
                // Worked example: "<pub" at i = 100 puts the value at 109; the "</" at 140 gives
                // pubDateLen 31, the length of "Wed, 10 Oct 2018 21:25:44 +0000".
                i = i + 9; // Skip the "<pubDate>" tag
                pubDatePtr = i;
                pubDateFound = true;
            }
            if (pubDateFound) {
                if (content[i] == '<' && content[i + 1] == '/') {
                    pubDateLen = i - pubDatePtr;
                    pubDateFound = false;
                }
                pubDateSeen = true;
            }


            // <lastBuildDate>Fri, 22 Mar 2019 14:10:31 GMT</lastBuildDate>
            if (!lastBuildSeen && content[i] == '<' && content[i + 1] == 'l' && content[i + 2] == 'a' && content[i + 3] == 's' && content[i + 4] == 't') {
                i = i + 15; // Skip the "<lastBuildDate>" tag
                lastBuildPtr = i;
                lastBuildFound = true;
            }
            if (lastBuildFound) {
                if (content[i] == '<' && content[i + 1] == '/') {
                    lastBuildLen = i - lastBuildPtr;
                    lastBuildFound = false;
                }
                lastBuildSeen = true;
            }


            // Is this an RSS item?
            if (!inItem && content[i] == '<' && content[i + 1] == 'i' && content[i + 2] == 't' && content[i + 3] == 'e' && content[i + 4] == 'm') {
                inItem = true;
            }

            // Is this item the title?
            if (inItem && !titleFound && content[i] == '<' && content[i+1] == 't' && content[i+2] == 'i' && content[i+3] == 't' && content[i+4] == 'l' && content[i+5] == 'e') {
                // 7 is the length of "<title>". With CDATA, "<title><![CDATA[Storm]]></title>"
                // moves titlePtr to 'S', finds "</" 8 bytes later and subtracts 3 for "]]>",
                // giving titleLen 5.
                titlePtr = i+7;
                i = titlePtr;
                titleFound = true;
            }
            if (titleFound) {
                if (content[i] == '<' && content[i+1] == '!' && content[i+2] == '[' && content[i+3] == 'C') {
                    i = i + 9;  // Skip the "<![CDATA["
                    titlePtr = i;
                    inCdata = true;
                }
                if (content[i] == '<' && content[i + 1] == '/') {
                    if (inCdata) {
                        titleLen = i - titlePtr - 3; // Length of String less Title string ending "]]>"
                        inCdata = false;
                    } else {
                        titleLen = i - titlePtr; // Length of String less "</title>"
                    }
                    titleFound = false;
                }
            }

            // Is this item a link?
            if (inItem && !linkFound && content[i] == '<' && content[i+1] == 'l' && content[i+2] == 'i' && content[i+3] == 'n' && content[i+4] == 'k') {
                // 6 is the length of "<link>"; the value ends at the next "</".
                linkPtr = i+6;
                i = linkPtr;
                linkFound = true;
            }
            if (linkFound) {
                if (content[i] == '<' && content[i + 1] == '/') {
                    linkLen = i - linkPtr; // Length of String less "</link>"
                    linkFound = false;
                }
                linkSeen = true;
            }

            // Is this the item pubDate?    <pubDate>Thu, 10 Sep 2020 02:58:33 -0600</pubDate>
            if (inItem && !itemPubDateFound && content[i] == '<' && content[i+1] == 'p' && content[i+2] == 'u' && content[i+3] == 'b' && content[i+4] == 'D') {
                itemPubDatePtr = i + 9;
                i = itemPubDatePtr;
                itemPubDateFound = true;
            }

            if (itemPubDateFound) {
                if (content[i] == '<' && content[i + 1] == '/') {
                    itemPubDateLen = i - itemPubDatePtr; // Length of String less </pubDate>
                    itemPubDateFound = false;
                }
                itemPubDateSeen = true;
            }

            // Is this item a GUID link?
            // <guid isPermaLink="false">https://feed.example/item-id</guid>
            // Only used when the item has no <link>
            if (inItem && !linkSeen && !guidFound && content[i] == '<' &&
                    content[i+1] == 'g' && content[i+2] == 'u' && content[i+3] == 'i' && content[i+4] == 'd') {
                boolean iStillHtml = true;
                // Walks the opening tag only to decide: it stops at the first '>' (or the end of
                // the buffer) and keeps the guid, or stops on the isPermaLink="false" marker,
                // matched by its 'ink="f' tail, and skips it.
                for (int j = 0; ; j++) {

                    // Skip the guid when it is marked isPermaLink="false"
                    if (i + j < len) {
                        if (content[i+j] != '>') {
                            if (!(content[i+j] == 'i'
                                    && content[i+j+1] == 'n'
                                    && content[i+j+2] == 'k'
                                    && content[i+j+3] == '='
                                    && content[i+j+4] == '"'
                                    && content[i+j+5] == 'f'
                            )) {
                                iStillHtml = true;
                                continue;
                            }
                            iStillHtml = false;
                        }
                    }

                    if (iStillHtml) {
                        // Move past the end of the opening tag
                        while (true) {
                            guidPtr = i + 1;
                            if (content[i] == '>' || guidPtr >= len) {
                                break;
                            }
                            i = guidPtr;
                        }
                        i = guidPtr;
                        guidFound = true;
                    }
                    break;
                }
            }
            if (guidFound) {
                if (content[i] == '<' && content[i + 1] == '/') {
                    guidLen = i - guidPtr; // Length of String less </guid>
                    guidFound = false;
                }
                guidSeen = true;
            }

            // Is this the item enclosure?
            if (inItem && !enclosureFound && content[i] == '<' && content[i+1] == 'e' && content[i+2] == 'n' && content[i+3] == 'c') {
                // 16 is the length of "<enclosure url=" plus the opening single quote; the URL
                // then runs until a single quote or '>'.
                enclosurePtr = i + 16;
                i = enclosurePtr;
                enclosureFound = true;
            }
            if (enclosureFound) {
                if (content[i] == '\'' || content[i] == '>') {
                    enclosureFound = false;
                } else {
                    // Grows by one per byte, so for a 5-byte URL the last non-quote byte leaves
                    // enclosureLen at 5.
                    enclosureLen = i - enclosurePtr + 1; // Length of String less '><'
                }
                enclosureSeen = true;
            }

            // Is this the item description?
            // <description>something</description>
            if (inItem && !descriptionFound && content[i] == '<' && content[i+1] == 'd' && content[i+2] == 'e' && content[i+3] == 's' && content[i+4] == 'c') {
                // 13 is the length of "<description>". The text ends at either "</desc" or "]]>",
                // so a CDATA body excludes its closing brackets.
                summaryPtr = i + 13;
                i = summaryPtr;
                descriptionFound = true;
                summaryFound = true;
            }
            if (descriptionFound) {
                if ((content[i] == '<' && content[i+1] == '/' && content[i+2] == 'd' && content[i+3] == 'e' && content[i+4] == 's' && content[i+5] == 'c')
                        || (content[i] == ']' && content[i+1] == ']' && content[i+2] == '>')) {
                    summaryLen = i - summaryPtr; // Length of String less </description> or ]]>
                    descriptionFound = false;
                    inCdata = false;

                    // CDATA
                } else if (content[i] == '<'&& content[i+1] == '!' && content[i+2] == '[' && content[i+3] == 'C') {
                    i = i + 9;  // Skip the "<![CDATA["
                    summaryPtr = i;  // Mark before checking
                    // Only looks ahead and never moves i: it stops at "]]", at a NUL five bytes
                    // ahead, or at "a href", so summaryHasLink is set only when a link appears
                    // before the CDATA end.
                    for (int j = 0; ; j++) {
                        if (content[i + j] == ']' && content[i + j + 1] == ']') {
                            summaryPtr = i;
                            break;
                        }
                        if (content[i + j + 5] == '\0') {
                            summaryPtr = i;
                            break;
                        }
                        // Flag summaries that contain a link
                        if (content[i + j] == 'a'
                                && content[i + j + 1] == ' '
                                && content[i + j + 2] == 'h'
                                && content[i + j + 3] == 'r'
                                && content[i + j + 4] == 'e'
                                && content[i + j + 5] == 'f'
                        ) {
                            summaryPtr = i;
                            summaryHasLink = true;
                            break;
                        }
                    }
                    inCdata = true;
                }
            }

            // Add the complete item
            if (inItem && content[i] == '<' && content[i+1] == '/' && content[i+2] == 'i' && content[i+3] == 't' && content[i+4] == 'e' && content[i+5] == 'm') {
                // Strings are cut from the buffer only here. Short values are ignored (title 3
                // bytes or fewer, link, guid, summary or enclosure 5 or fewer), and guid is the
                // link only when no usable link was found.
                inItem = false;
                FeedItem item = new FeedItem();
                if (titleLen > 3)
                    item.title = new String(content, titlePtr, titleLen);
                if (linkSeen && (linkLen > 5)) {
                    item.link = new String(content, linkPtr, linkLen);
                    // Archive and XML links null the title so the item is dropped, and itemCount
                    // is lowered without anything being added, which leaves more room before the
                    // cap below.
                    if (item.link.contains(".zip") || item.link.contains(".kmz") || item.link.contains(".xml")) {
                        item.title = null;
                        itemCount--;
                    }
                } else if (guidSeen && (guidLen > 5)) {
                    item.link = new String(content, guidPtr, guidLen);
                }
                if (summaryFound && (summaryLen > 5)) {
                    item.summary = new String(content, summaryPtr, summaryLen);
                }
                item.summaryLink = summaryHasLink;
                if (enclosureSeen && (enclosureLen > 5)) {
                    String enc = new String(content, enclosurePtr, enclosureLen);
                    if (enc.contains(".png") || enc.contains(".jpg")) {
                        enclosureIsImage = true;
                    }
                    item.enclosure = enc;
                }
                // An enclosure that is not a .png or .jpg also drops the item.
                if (enclosureSeen && !enclosureIsImage) {
                    item.title = null;
                }
                // The date comes from the item pubDate, else the feed pubDate, else lastBuildDate.
                // With none, dateString stays null, every parse throws, and the date ends up null.
                String dateString = null;
                if (itemPubDateSeen && (itemPubDateLen > 3))
                    dateString = new String(content, itemPubDatePtr, itemPubDateLen);
                else if (pubDateSeen && (pubDateLen > 3))
                    dateString = new String(content, pubDatePtr, pubDateLen);
                else if (lastBuildLen > 3)
                    dateString = new String(content, lastBuildPtr, lastBuildLen);
                try {
                    item.date = sdf.parse(dateString);
                } catch (Exception e) {
                    try {
                        item.date = sdf2.parse(dateString);
                    } catch (Exception e2) {
                        try {
                            item.date = sdf3.parse(dateString);
                        } catch (Exception e3) {
                            item.date = null;
                        }
                    }
                }



                // Kept only with a title and either a link or a summary, and never when the link
                // is just one of the four site root addresses; itemCount counts items kept.
                if (item.title != null) {
                    if ((item.link != null || item.summary != null)) {
                        if (item.link == null || !(item.link.equals("http://www.nhc.noaa.gov/") || item.link.equals("https://www.nhc.noaa.gov/") || item.link.equals("http://www.prh.noaa.gov/") || item.link.equals("https://www.prh.noaa.gov/"))) {
                            itemList.add(item);
                            itemCount++;
                        }
                    }
                }

                // Only per-item flags and titleLen are reset: every other length is read behind a
                // Seen or Found flag cleared here, but titleLen has no such guard.
                linkSeen = false;
                itemPubDateSeen = false;
                enclosureSeen = false;
                enclosureIsImage = false;
                summaryFound = false;
                guidSeen = false;
                summaryHasLink = false;
                titleLen = 0;
            }

            // All done!
            if ((content[i] == '<' && content[i+1] == '/' && content[i+2] == 'r' && content[i+3] == 's' && content[i+4] == 's')
                    || (itemCount > 36)) {
                break;
            }
        }
        // Fixed discussion pages are added after parsing and dated rightNow so they sort alongside
        // feed items.
        if (viewId == TitleView.kAtlanticCycloneView) {
            FeedItem item = new FeedItem();
            item.title = "Tropical Weather Discussion";
            item.link = "https://www.nhc.noaa.gov/mobile/refresh/MIATWDAT+html/";
            item.date = rightNow.getTime();
            itemList.add(item);

            item = new FeedItem();
            item.title = "Marine Weather Discussion";
            item.link = "https://www.nhc.noaa.gov/mobile/refresh/MIAMIMATS+html/";
            item.date = rightNow.getTime();
            itemList.add(item);

            item = new FeedItem();
            item.title = "Monthly Tropical Summary";
            item.link = "https://www.nhc.noaa.gov/mobile/MIATWSAT.html";
            item.date = rightNow.getTime();
            itemList.add(item);
        }

        if (viewId == TitleView.kSpanishAtlanticView) {
            // Only this view and the central Pacific one get a single localized no-data entry, and
            // only when nothing was parsed.
            if (itemList.isEmpty()) {
                FeedItem item = new FeedItem();
                item.title = getResources().getString(R.string.nodata_es);
                item.date = rightNow.getTime();
                itemList.add(item);
            }
        }

        if (viewId == TitleView.kPacificCycloneView) {
            FeedItem item = new FeedItem();
            item.title = "Tropical Weather Discussion";
            item.link = "https://www.nhc.noaa.gov/mobile/refresh/MIATWDEP+html/";
            item.date = rightNow.getTime();
            itemList.add(item);

            item = new FeedItem();
            item.title = "Monthly Tropical Summary";
            item.link = "https://www.nhc.noaa.gov/mobile/MIATWSEP.html";
            item.date = rightNow.getTime();
            itemList.add(item);
        }

        if (viewId == TitleView.kCPacificCycloneView) {
            if (itemList.isEmpty()) {
                FeedItem item = new FeedItem();
                item.title = getResources().getString(R.string.nodata);
                item.date = rightNow.getTime();
                itemList.add(item);
            }
        }


        if (!itemList.isEmpty()) {
            // The order comes from FeedItem's own compareTo.
            Collections.sort(itemList);
        }

        // loadedData is set before the call so the host already sees true inside onTaskCompleted.
        ParserCallback callback = mCallback;
        if (callback != null && isAdded()) {
            loadedData = true;
            callback.onTaskCompleted();
        }
    }
}
