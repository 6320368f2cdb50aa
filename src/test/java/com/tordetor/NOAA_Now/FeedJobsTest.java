/*
 * Each test maps request paths to response bodies with TestSupport.serve, opens a feed through
 * TitleView's row as a user tap would, and waits with TestSupport.await for loading done off the
 * main thread. It then checks the row texts, the FeedItem fields behind them, the activity a tap
 * starts and the HTML last handed to a WebView through loadDataWithBaseURL. The server lives in a
 * field so stopServer can shut it down after every test, pass or fail.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The feed jobs of TitleView's rows evl, atlantic, cp_cyclone_basin and severe, on data served from this machine.
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    private static final String IOTD = "/real-time-imagery/imagery-collections/image-of-the-day";
    /**
     * Two stories, older first in the page, each with a created time; &amp; in a title is expected
     * to show as &.
     */
    private static final String IOTD_PAGE = "<html><body>"
            + "<div class=\"views-field-title\"><span><a href=\"/news/old-storm\" hreflang=\"en\">Old Storm</a></span></div>"
            + "<div class=\"views-field-created\"><time content=\"2024-04-01T12:00:00-0400\">1 Apr</time></div>"
            + "<div class=\"views-field-title\"><span><a href=\"/news/new-fire\" hreflang=\"en\">New &amp; Fire</a></span></div>"
            + "<div class=\"views-field-created\"><time content=\"2024-05-01T12:00:00-0400\">1 May</time></div>"
            + "</body></html>";

    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        // Null when a test fails before serve returns.
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void imageOfTheDayListsStoriesNewestFirstAndShowsTheCutImageAndCaption() throws Exception {
        server = TestSupport.serve(Map.of(IOTD, IOTD_PAGE, "/news/new-fire", "<html><body><h1>x</h1>"
                + "<div class=\"image-well\">\n  <div><img class=\"pic\" src=\"/files/fire.jpg\" alt=\"orig\"></div></div>"
                + "<div class=\"text\"><p>Smoke over <a href=\"/x\">the coast</a>.</p></div></body></html>"));
        FeedView feed = openFeed(R.string.evl);
        // The May story is listed before the April one, the reverse of page order.
        assertEquals(List.of("New & Fire", "Old Storm"), TestSupport.rows(feed.findViewById(R.id.list)));
        // The relative href is resolved against the public host, not the local server.
        assertEquals("https://www.nesdis.noaa.gov/news/new-fire", item(feed, 0).link);

        WebView web = openStory(feed, 0).findViewById(R.id.webview);
        TestSupport.await(() -> pageData(web) != null);
        String page = pageData(web);
        // The shown page is rebuilt: the title is re-escaped in an h1, and the img keeps its src,
        // loses its class and gets a fixed alt text.
        assertTrue(page, page.contains("<h1>New &amp; Fire</h1><img src=\"/files/fire.jpg\"  alt=\"Image is not available\">"));
        assertTrue(page, page.contains("<p>Smoke over <a \"/x\">the coast</a>.</p>"));
        // With the public host as base URL, the relative image path resolves there.
        assertEquals("https://www.nesdis.noaa.gov/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void imagePageWithoutImageBlockShowsThePageUpToTheRecentList() throws Exception {
        // No image-well block here, so the page is cut before the Recent stories heading and only
        // the story text stays inside its html and body.
        server = TestSupport.serve(Map.of(IOTD, IOTD_PAGE,
                "/news/new-fire", "<html><body><p>Story text</p><h2>Recent stories</h2><p>more</p></body></html>"));
        WebView web = openStory(openFeed(R.string.evl), 0).findViewById(R.id.webview);
        TestSupport.await(() -> pageData(web) != null);
        assertEquals("<html><body><p>Story text</p></body></html>", pageData(web));
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void failingImageRequestShowsUnavailableText() throws Exception {
        server = TestSupport.serve(Map.of(IOTD, IOTD_PAGE));
        FeedView feed = openFeed(R.string.evl);
        // The listing has been served; stopping now makes the later story request fail.
        server.shutdown();
        WebView web = openStory(feed, 0).findViewById(R.id.webview);
        TestSupport.await(() -> pageData(web) != null);
        assertTrue(pageData(web).contains("The image is currently unavailable."));
    }

    @Test
    public void shareSendsTheWrittenPictureThroughDataProvider() throws Exception {
        server = TestSupport.serve(Map.of(IOTD, IOTD_PAGE));
        Activity image = openStory(openFeed(R.string.evl), 0);
        // The share path runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebView web = image.findViewById(R.id.webview);
        TestSupport.await(() -> pageData(web) != null);
        // Robolectric's WebView keeps a 0x0 frame; a real one fills its part of the screen.
        web.setRight(100);
        web.setBottom(100);
        // clickMenuItem returns true only if the activity handled the share item.
        assertTrue(shadowOf(image).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(image).getNextStartedActivity();
        // The chooser wraps the send intent, which carries the content URI as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.tordetor.NOAA_Now.DataProvider/NOAANow.png", stream.toString());
        File written = new File(image.getFilesDir(), "NOAANow.png");
        // The chooser can start before writing ends, so the test waits for a complete PNG.
        TestSupport.await(() -> pngComplete(written));
        // DataProvider maps the URI to the file in filesDir and reports it as image/png; the bytes
        // it streams must equal the file's bytes.
        assertEquals("image/png", image.getContentResolver().getType(stream));
        try (InputStream in = image.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(written.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void atlanticFeedListsItemsAndFixedRowsAndTapShowsTheProduct() throws Exception {
        // Three items; the Alpha Track Data item, whose link is a .kmz file, is not expected among
        // the rows.
        String feedXml = "<?xml version=\"1.0\"?><rss><channel><title>NHC Atlantic</title>"
                + "<pubDate>Mon, 01 Jun 2020 12:00:00 +0000</pubDate>"
                + "<item><title><![CDATA[Tropical Storm Alpha Advisory]]></title>"
                + "<link>https://www.nhc.noaa.gov/text/MIATCPAT1.shtml</link>"
                + "<pubDate>Mon, 01 Jun 2020 15:00:00 +0000</pubDate>"
                + "<description><![CDATA[Alpha moves north.]]></description></item>"
                + "<item><title>Alpha Track Data</title>"
                + "<link>https://www.nhc.noaa.gov/gis/alpha.kmz</link>"
                + "<pubDate>Mon, 01 Jun 2020 16:00:00 +0000</pubDate></item>"
                + "<item><title>Atlantic Tropical Weather Outlook</title>"
                + "<link>https://www.nhc.noaa.gov/gtwo.php?basin=atlc</link>"
                + "<pubDate>Mon, 01 Jun 2020 14:00:00 +0000</pubDate>"
                + "<description>Quiet tropics expected.</description></item>"
                + "</channel></rss>";
        server = TestSupport.serve(Map.of("/index-at.xml", feedXml, "/text/MIATCPAT1.shtml",
                "<html><body><div>menu</div><pre>\nBULLETIN\nTROPICAL STORM ALPHA ADVISORY NUMBER 1\n</pre><p>footer</p></body></html>"));
        FeedView feed = openFeed(R.string.atlantic);
        RecyclerView list = feed.findViewById(R.id.list);
        // Three fixed rows come first, then the listed feed items.
        assertEquals(List.of("Tropical Weather Discussion", "Marine Weather Discussion", "Monthly Tropical Summary",
                "Tropical Storm Alpha Advisory", "Atlantic Tropical Weather Outlook"), TestSupport.rows(list));
        // Adapter positions count the fixed rows, so position 3 is the advisory; its summary is
        // the CDATA description text.
        assertEquals("Alpha moves north.", item(feed, 3).summary);

        assertTrue(TestSupport.click(list, 3));
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(CycloneView.class.getName(), started.getComponent().getClassName());
        // The atlantic feed passes basin 2 to CycloneView.
        assertEquals(2, started.getIntExtra("CYCLONEBASIN", 0));
        CycloneView cyclone = Robolectric.buildActivity(CycloneView.class, started).setup().get();
        WebView web = cyclone.findViewById(R.id.webview);
        TestSupport.await(() -> pageData(web) != null);
        // Only the product's pre block is kept; the menu div and the footer paragraph are dropped.
        assertTrue(pageData(web), pageData(web).contains(
                "<pre>\nBULLETIN\nTROPICAL STORM ALPHA ADVISORY NUMBER 1\n</pre></body></html>"));
        assertFalse(pageData(web).contains("menu"));
    }

    @Test
    public void centralPacificFeedWithoutItemsShowsTheNoDataRow() throws Exception {
        server = TestSupport.serve(Map.of("/index-cp.xml",
                "<?xml version=\"1.0\"?><rss><channel><title>NHC Central Pacific</title></channel></rss>"));
        FeedView feed = openFeed(R.string.cp_cyclone_basin);
        // A channel with no items lists one row, the nodata string, instead of an empty list.
        assertEquals(List.of(feed.getString(R.string.nodata)), TestSupport.rows(feed.findViewById(R.id.list)));
    }

    @Test
    public void severeFeedTapShowsTheFullSizeImageAndText() throws Exception {
        String feedXml = "<?xml version=\"1.0\"?><rss><channel><title>SPC</title>"
                + "<item><title>SPC MD 1234</title>"
                + "<link>https://www.spc.noaa.gov/products/md/md1234.html</link>"
                + "<description><![CDATA[<a href=\"https://www.spc.noaa.gov/products/md/md1234.html\">"
                + "<img src=\"https://www.spc.noaa.gov/products/md/mcd1234_sm.gif\" /></a>"
                + "<pre>Mesoscale Discussion 1234\nAREAS AFFECTED...KANSAS</pre>]]></description>"
                + "<pubDate>Mon, 01 Jun 2020 15:00:00 +0000</pubDate></item>"
                + "</channel></rss>";
        server = TestSupport.serve(Map.of("/products/spcrss.xml", feedXml));
        FeedView feed = openFeed(R.string.severe);
        RecyclerView list = feed.findViewById(R.id.list);
        assertEquals(List.of("SPC MD 1234"), TestSupport.rows(list));

        assertTrue(TestSupport.click(list, 0));
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(SevereView.class.getName(), started.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(SevereView.class, started).setup().get().findViewById(R.id.webview);
        // Read without waiting: SevereView builds the page from the intent, so it is loaded once
        // setup returns.
        String page = pageData(web);
        // The _sm thumbnail name becomes the full-size image, followed by the pre text from the
        // description.
        assertTrue(page, page.endsWith("<body><img src=\"https://www.spc.noaa.gov/products/md/mcd1234.gif\"></ br>"
                + "<pre>Mesoscale Discussion 1234\nAREAS AFFECTED...KANSAS</pre></body></html>"));
        // The page references a font from the app's assets.
        assertTrue(page.contains("file:///android_asset/VeraMono-Bold.ttf"));
    }

    @Test
    public void imageOfTheDayStoryLinkWithOnlyAnHrefIsListed() throws Exception {
        // The title link carries only an href, with no hreflang and no created time beside it.
        server = TestSupport.serve(Map.of(IOTD, "<html><body><div class=\"views-field-title\"><span>"
                + "<a href=\"/news/dust\">Dust Plume</a></span></div></body></html>"));
        FeedView feed = openFeed(R.string.evl);
        assertEquals(List.of("Dust Plume"), TestSupport.rows(feed.findViewById(R.id.list)));
        assertEquals("https://www.nesdis.noaa.gov/news/dust", item(feed, 0).link);
    }

    @Test
    public void feedItemWithoutATitleIsNotListedUnderThePreviousItemsTitle() throws Exception {
        server = TestSupport.serve(Map.of("/index-at.xml", "<?xml version=\"1.0\"?><rss><channel>"
                + "<item><title>Alpha Advisory</title><link>https://www.nhc.noaa.gov/text/alpha.shtml</link>"
                + "<pubDate>Mon, 01 Jun 2020 15:00:00 +0000</pubDate></item>"
                + "<item><link>https://www.nhc.noaa.gov/text/untitled.shtml</link>"
                + "<pubDate>Mon, 01 Jun 2020 16:00:00 +0000</pubDate></item></channel></rss>"));
        FeedView feed = openFeed(R.string.atlantic);
        // The untitled item is left out rather than shown under Alpha Advisory's title, so only
        // the three fixed rows and Alpha remain.
        assertEquals(List.of("Tropical Weather Discussion", "Marine Weather Discussion", "Monthly Tropical Summary",
                "Alpha Advisory"), TestSupport.rows(feed.findViewById(R.id.list)));
    }

    @Test
    public void severeItemWithAPngThumbnailShowsTheFullSizePng() throws Exception {
        server = TestSupport.serve(Map.of("/products/spcrss.xml", "<?xml version=\"1.0\"?><rss><channel><title>SPC</title>"
                + "<item><title>Day 1 Outlook</title><link>https://www.spc.noaa.gov/products/outlook/day1otlk.html</link>"
                + "<description><![CDATA[<a href=\"https://www.spc.noaa.gov/products/outlook/day1otlk.html\">"
                + "<img src=\"https://www.spc.noaa.gov/products/outlook/day1otlk_small.png\" /></a>"
                + "<pre>Day 1 Convective Outlook</pre>]]></description>"
                + "<pubDate>Mon, 01 Jun 2020 15:00:00 +0000</pubDate></item></channel></rss>"));
        FeedView feed = openFeed(R.string.severe);
        assertTrue(TestSupport.click(feed.findViewById(R.id.list), 0));
        Intent started = shadowOf(feed).getNextStartedActivity();
        WebView web = Robolectric.buildActivity(SevereView.class, started).setup().get().findViewById(R.id.webview);
        String page = pageData(web);
        // Here the thumbnail suffix is _small on a png, and the full-size png drops it.
        assertTrue(page, page.contains("<img src=\"https://www.spc.noaa.gov/products/outlook/day1otlk.png\">"));
    }

    // TitleView's row `title` -> the FeedView it starts, once its list is shown.
    private static FeedView openFeed(int title) throws Exception {
        // A fresh TitleView per call; the row is found by its text, so the row order in TitleView
        // does not matter.
        TitleView titleView = Robolectric.buildActivity(TitleView.class).setup().get();
        RecyclerView rows = titleView.findViewById(R.id.list);
        TestSupport.click(rows, TestSupport.rows(rows).indexOf(titleView.getString(title)));
        Intent started = shadowOf(titleView).getNextStartedActivity();
        assertEquals(FeedView.class.getName(), started.getComponent().getClassName());
        FeedView feed = Robolectric.buildActivity(FeedView.class, started).setup().get();
        RecyclerView list = feed.findViewById(R.id.list);
        // The feed loads off the main thread; the test waits until its list has an adapter.
        TestSupport.await(() -> list.getAdapter() != null);
        // Feeds shown as a list keep their WebView hidden.
        assertEquals(View.GONE, feed.findViewById(R.id.webview).getVisibility());
        return feed;
    }

    // Taps row `position` of the image-of-the-day list and starts the ImageView it asks for.
    private static Activity openStory(FeedView feed, int position) {
        assertTrue(TestSupport.click(feed.findViewById(R.id.list), position));
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(ImageView.class.getName(), started.getComponent().getClassName());
        // ImageView is this package's activity, not android.widget.ImageView, which is not
        // imported.
        return Robolectric.buildActivity(ImageView.class, started).setup().get();
    }

    // The share menu writes the PNG on its own thread: done once the file ends with the IEND chunk.
    private static boolean pngComplete(File file) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            // A PNG ends with the 12-byte IEND chunk of length, type and CRC, four bytes each, so
            // the type sits at length - 8; a shorter file cannot hold it yet.
            return bytes.length > 12 && new String(bytes, bytes.length - 8, 4, StandardCharsets.US_ASCII).equals("IEND");
        } catch (java.io.IOException e) {
            // A file not yet created reads as incomplete, so await keeps polling.
            return false;
        }
    }

    private static FeedItem item(FeedView feed, int position) {
        // Positions count the fixed rows, as in the atlantic feed, where row 3 is the first item.
        return ((FeedRecyclerViewAdapter) ((RecyclerView) feed.findViewById(R.id.list)).getAdapter()).getItem(position);
    }

    // The page last loaded as data, or null while only loading.html (a URL) is shown.
    private static String pageData(WebView web) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        // getLastLoadDataWithBaseURL is null until the first loadDataWithBaseURL call.
        return data == null ? null : data.data;
    }
}
