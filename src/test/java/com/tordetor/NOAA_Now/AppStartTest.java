/*
 * Finds the launcher activity the way the system would, from the package manager's launch intent,
 * starts that class under Robolectric and prints its title and row texts to the test output.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// The README's start command: launches the manifest's launcher activity and prints what it shows.
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherActivityShowsTheTitleRows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's application class must be NOAANowApp.
        assertTrue(app instanceof NOAANowApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(TitleView.class, activity.getClass());

        List<String> rows = TestSupport.rows(activity.findViewById(R.id.list));
        System.out.println(activity.getTitle());
        for (String row : rows) {
            System.out.println("  " + row);
        }
        // Only the first row is checked; get(0) throws if the list is empty.
        assertEquals(app.getString(R.string.evl), rows.get(0));
    }
}
