/*
 * Starts TitleView with no store installed and reads every row of its RecyclerView through
 * TestSupport, which creates and binds one holder per position the way the list would. It then
 * clicks chosen rows and checks the intent each one started. Header rows return false on click,
 * and the other rows open FeedView, MapView, SatListView or RSMCView with their own extras.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitleViewTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Resolves the ids in order, so the expected list is compared with the displayed titles and
     * follows any edits to the string resources.
     */
    private List<String> strings(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(app.getString(id));
        }
        return texts;
    }

    @Test
    public void listsTheCurrentRowsAndStartsEachScreenWithItsExtras() {
        TitleView activity = Robolectric.buildActivity(TitleView.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);

        // No store on this device: no space-weather row; the ocean row is always there.
        assertEquals(strings(R.string.evl, R.string.ocean_conds, R.string.satellite, R.string.radiation,
                R.string.hurricanes, R.string.atlantic, R.string.ep_cyclone_basin, R.string.cp_cyclone_basin,
                R.string.western_pacific, R.string.global_tropics, R.string.us_weather, R.string.forecast_chart,
                R.string.severe, R.string.uv_index), TestSupport.rows(list));

        // Positions count from 0 in the list above: 4 is hurricanes and 10 is us_weather. Both are
        // headers, and performClick returns false when no click listener is set.
        assertFalse("header", TestSupport.click(list, 4));
        assertFalse("header", TestSupport.click(list, 10));

        // Position 5 is the Atlantic row.
        assertTrue(TestSupport.click(list, 5));
        Intent atlantic = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedView.class.getName(), atlantic.getComponent().getClassName());
        assertEquals("https://www.nhc.noaa.gov/index-at.xml", atlantic.getStringExtra("URL"));
        assertEquals(TitleView.kAtlanticCycloneView, atlantic.getIntExtra("VIEW", 0));

        // Position 3 is radiation, 2 is satellite and 8 is western_pacific; the click results are
        // not checked for these rows.
        TestSupport.click(list, 3);
        Intent radiation = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapView.class.getName(), radiation.getComponent().getClassName());
        assertEquals(TitleView.kRadiation, radiation.getIntExtra("LAYERTYPE", 0));

        TestSupport.click(list, 2);
        Intent satellite = shadowOf(activity).getNextStartedActivity();
        assertEquals(SatListView.class.getName(), satellite.getComponent().getClassName());
        // SatListView gets its title as a string resource id rather than as text.
        assertEquals(R.string.satellite, satellite.getIntExtra("TITLE", 0));

        TestSupport.click(list, 8);
        Intent western = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSMCView.class.getName(), western.getComponent().getClassName());
        // Only the end of the RSMC image URL is checked.
        assertTrue(western.getStringExtra("URL").endsWith("abpwsair.jpg"));
    }
}
