/*
 * Drives AnimationDateDialog as an activity: open starts it with the same date bounds and a chosen
 * interval letter, a test clicks ok or cancel, and the result code and intent that the activity
 * set are read back through its shadow.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

// The animation date dialog returns the frame dates between the chosen bounds, newest last.
@RunWith(RobolectricTestRunner.class)
public class AnimationDateDialogTest {

    private static AnimationDateDialog open(char interval) {
        // Both tests share the bounds 2026-01-01 to 2026-03-04 as yyyy-MM-dd strings; only the
        // interval letter changes.
        Intent start = new Intent().putExtra("STARTDATE", "2026-01-01").putExtra("ENDDATE", "2026-03-04").putExtra("INTERVAL", interval);
        return Robolectric.buildActivity(AnimationDateDialog.class, start).setup().get();
    }

    @Test
    public void okReturnsTheDatesAndTheBounds() throws Exception {
        AnimationDateDialog dialog = open('M');
        dialog.findViewById(R.id.ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        Intent result = shadowOf(dialog).getResultIntent();
        // With 'M' the steps keep the end date's day of month, so the first date is 2026-01-04,
        // after the start bound rather than on it.
        assertEquals(List.of("2026-01-04", "2026-02-04", "2026-03-04"), result.getStringArrayListExtra("DATES"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The bounds come back as epoch milliseconds, parsed here in the default time zone.
        assertEquals(day.parse("2026-01-01").getTime(), result.getLongExtra("CURRENTSTARTDATE", 0));
        assertEquals(day.parse("2026-03-04").getTime(), result.getLongExtra("CURRENTENDDATE", 0));
        // A monthly layer offers no daily steps.
        assertFalse(dialog.findViewById(R.id.dayinterval).isEnabled());
    }

    @Test
    public void cancelOnAFirstCallReturnsCanceled() {
        AnimationDateDialog dialog = open('D');
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }
}
