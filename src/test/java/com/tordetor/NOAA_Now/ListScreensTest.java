/*
 * Builds OceanConditionsList and SpaceListView, finds rows by their string resources rather than
 * fixed positions, taps them and checks the intent each tap started. Section headers refuse taps,
 * and SpaceListView counts each launch in the SPACE preference.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The list screens that TitleView's ocean_conds and space_weather rows open.
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void oceanConditionsListStartsEachOceansProducts() {
        OceanConditionsList activity = Robolectric.buildActivity(OceanConditionsList.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        List<String> rows = TestSupport.rows(list);
        int atlantic = rows.indexOf(app.getString(R.string.atl_ocean));
        int pacific = rows.indexOf(app.getString(R.string.pac_ocean));
        // The Atlantic header must come before the Pacific one, since the searches below are split
        // at these two indices.
        assertTrue(atlantic >= 0 && pacific > atlantic);
        // Header rows take no tap, so click returns false.
        assertFalse("header", TestSupport.click(list, pacific));

        // indexOf on the Atlantic slice finds that section's wave forecast; adding the offset
        // turns it back into a list position, e.g. a header at 2 with the item third in the slice
        // gives 2 + 2 = 4.
        int atlanticWaves = rows.subList(atlantic, pacific).indexOf(app.getString(R.string.ww_forecast)) + atlantic;
        TestSupport.click(list, atlanticWaves);
        Intent a = shadowOf(activity).getNextStartedActivity();
        assertEquals(OceanConditionsView.class.getName(), a.getComponent().getClassName());
        assertEquals("https://ocean.weather.gov/shtml/A_24hrww.gif", a.getStringExtra("URL"));
        assertTrue(a.getBooleanExtra("ANIMATE", false));

        int pacificSurface = rows.subList(pacific, rows.size()).indexOf(app.getString(R.string.surface_analysis)) + pacific;
        TestSupport.click(list, pacificSurface);
        Intent p = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://ocean.weather.gov/P_sfc_full_ocean_color.png", p.getStringExtra("URL"));
        // Surface analysis reads false with a default of true, so ANIMATE must be sent as false,
        // not left out.
        assertFalse(p.getBooleanExtra("ANIMATE", true));

        TestSupport.click(list, rows.indexOf(app.getString(R.string.ndbc)));
        Intent buoys = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapView.class.getName(), buoys.getComponent().getClassName());
        // The buoy row opens MapView on the data buoy layer.
        assertEquals(TitleView.kDataBuoy, buoys.getIntExtra("LAYERTYPE", 0));
    }

    @Test
    public void spaceListViewCountsItsTrialAndStartsSpaceView() {
        SharedPreferences prefs = app.getSharedPreferences(TitleView.PREFS_FILE, Context.MODE_PRIVATE);
        Intent start = new Intent(app, SpaceListView.class).putExtra("TITLE", app.getString(R.string.space_weather));
        SpaceListView activity = Robolectric.buildActivity(SpaceListView.class, start).setup().get();
        assertEquals(1, prefs.getInt("SPACE", 0));

        RecyclerView list = activity.findViewById(R.id.list);
        List<String> rows = TestSupport.rows(list);
        assertFalse("header", TestSupport.click(list, rows.indexOf(app.getString(R.string.solar))));
        TestSupport.click(list, rows.indexOf(app.getString(R.string.lasco)));
        Intent lasco = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpaceView.class.getName(), lasco.getComponent().getClassName());
        // SpaceView gets its title as a string resource id, while SpaceListView was started with
        // the title text.
        assertEquals(R.string.lasco, lasco.getIntExtra("TITLE", 0));
        assertTrue(lasco.getBooleanExtra("ANIMATED", false));

        // A second launch with the same intent counts again, so the SPACE value rises to 2.
        Robolectric.buildActivity(SpaceListView.class, start).setup();
        assertEquals(2, prefs.getInt("SPACE", 0));
    }
}
