/*
 * Serves an NRL cyclone page with three storm links and checks that NowCoastFeedView lists the
 * storms, fills in each basin's description, and opens NRLView with the full URL and the storm's
 * title when a row is tapped.
 */
package com.tordetor.NOAA_Now;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The Quick Start Page's storm track entry: the NRL cyclone page's storms listed, a tap opens NRLView.
@RunWith(RobolectricTestRunner.class)
public class NowCoastFeedTest {
    /**
     * One storm link per line. The %s fields take the basin and the STORM_NAME value, and the
     * ampersands are HTML-escaped as they would be in a real page.
     */
    private static final String LINK = "<a href=\"tc-bin/tc_home2.cgi?YEAR=2026&amp;MO=Dec&amp;BASIN=%s&amp;STORM_NAME=%s&amp;AID=1\">x</a>\n";
    /**
     * The third link's storm name is the literal text "null", and the test expects it not to be
     * listed.
     */
    private static final String PAGE = "<html><body>\n" + String.format(LINK, "ATL", "05L.ALPHA")
            + String.format(LINK, "WPAC", "90W.INVEST") + String.format(LINK, "IO", "null") + "</body></html>";

    @Test
    public void listsTheStormsAndOpensOne() throws Exception {
        try (MockWebServer server = TestSupport.serve(Map.of("/TC.html", PAGE))) {
            Intent start = new Intent().putExtra("URL", "https://www.nrlmry.navy.mil/TC.html").putExtra("TITLE", "Tropical Cyclone Tracks");
            NowCoastFeedView view = Robolectric.buildActivity(NowCoastFeedView.class, start).setup().get();
            RecyclerView list = view.findViewById(R.id.list);
            TestSupport.await(() -> list.getAdapter() != null);

            // "05L.ALPHA" is expected to show only its name after the dot, while "90W.INVEST"
            // stays whole.
            assertEquals(List.of("ALPHA", "90W.INVEST"), TestSupport.rows(list));
            // The ATL basin code is expected to map to "Atlantic Cyclone Basin".
            assertEquals("Atlantic Cyclone Basin", ((NowCoastFeedRecyclerViewAdapter) list.getAdapter()).getItem(0).layerAbstract);

            TestSupport.click(list, 0);
            Intent storm = shadowOf(view).getNextStartedActivity();
            assertEquals(NRLView.class.getName(), storm.getComponent().getClassName());
            String url = storm.getStringExtra("URL");
            // The relative href is expected to resolve against the page's host, with the storm
            // name passed through unchanged.
            assertTrue(url, url.startsWith("https://www.nrlmry.navy.mil/tc-bin/tc_home2.cgi?YEAR=2026") && url.contains("STORM_NAME=05L.ALPHA"));
            assertEquals("ALPHA", storm.getStringExtra("TITLE"));
        }
    }
}
