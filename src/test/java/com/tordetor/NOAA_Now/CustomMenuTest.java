/*
 * Exercises CustomMenuView through its options menu and list: choose drives one menu pick as the
 * framework would, rows reads back each row's title text, and tap clicks a row and takes the
 * activity it started. Tests check that picks toggle rows and survive a destroyed and rebuilt
 * activity through the PrefsFile preferences. They also check that the menu's check marks are
 * restored and that each row maps to the right screen and extras.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The Quick Start Page: menu choices become rows, persist as CUSTOM_MENU_ITEMS and open their screens.
@RunWith(RobolectricTestRunner.class)
public class CustomMenuTest {

    // Opens the options menu as the framework does (create, prepare) and picks the item with this id.
    private static MenuItem choose(CustomMenuView page, int id) {
        // A PopupMenu supplies a real framework Menu for the page to inflate into, without needing
        // an action bar.
        Menu menu = new PopupMenu(page, page.getListView()).getMenu();
        page.onCreateOptionsMenu(menu);
        page.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        // The item is returned so a caller can read its checked state after the page has handled
        // it.
        page.onOptionsItemSelected(item);
        return item;
    }

    private static List<String> rows(CustomMenuView page) {
        ListView list = page.getListView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row each time, and only its title
            // TextView is read.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return texts;
    }

    private static Intent tap(CustomMenuView page, int position) {
        shadowOf(page.getListView()).performItemClick(position);
        // getNextStartedActivity removes the intent it returns, so each tap sees only the activity
        // its own click started, or null if none.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void aChoiceIsKeptAndOpensItsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<CustomMenuView> first = Robolectric.buildActivity(CustomMenuView.class).setup();
        // setup alone marks the Quick Start Page as selected in TitleView's static flag.
        assertTrue(TitleView.customMenuSelected);
        choose(first.get(), R.id.cyclone_track);
        choose(first.get(), R.id.forecast_chart);
        choose(first.get(), R.id.weather_radar);
        // The full teardown runs before the preferences are read, so the choices are stored by
        // then, whichever lifecycle step writes them.
        first.pause().stop().destroy();
        assertTrue(app.getSharedPreferences("PrefsFile", 0).getString("CUSTOM_MENU_ITEMS", "").contains("cyclone_track"));

        // A new activity rebuilds its rows from the stored list, in the order the items were
        // chosen.
        CustomMenuView page = Robolectric.buildActivity(CustomMenuView.class).setup().get();
        assertEquals(List.of(app.getString(R.string.quick_cyclone_track), app.getString(R.string.forecast_chart),
                app.getString(R.string.quick_weather_radar)), rows(page));
        Menu menu = new PopupMenu(page, page.getListView()).getMenu();
        page.onCreateOptionsMenu(menu);
        page.onPrepareOptionsMenu(menu);
        // Check marks are restored from the stored list as well.
        assertTrue(menu.findItem(R.id.cyclone_track).isChecked());

        Intent storms = tap(page, 0);
        assertEquals(NowCoastFeedView.class.getName(), storms.getComponent().getClassName());
        assertEquals("https://www.nrlmry.navy.mil/TC.html", storms.getStringExtra("URL"));
        assertEquals(app.getString(R.string.quick_cyclone_track), storms.getStringExtra("TITLE"));

        assertEquals(ForecastChartView.class.getName(), tap(page, 1).getComponent().getClassName());

        Intent radar = tap(page, 2);
        assertEquals(OceanConditionsView.class.getName(), radar.getComponent().getClassName());
        // Radar opens OceanConditionsView as the ocean list does, but without an ANIMATE extra.
        assertFalse(radar.hasExtra("ANIMATE"));
        assertEquals("https://radar.weather.gov/Conus/Loop/NatLoop.gif", radar.getStringExtra("URL"));
    }

    @Test
    public void aWeekTwoHazardOpensItsOwnFileUnderTheBareTitle() {
        Context app = RuntimeEnvironment.getApplication();
        CustomMenuView page = Robolectric.buildActivity(CustomMenuView.class).setup().get();
        choose(page, R.id.upper_precip2);
        // The row label joins the item's title and the week-two string with " - ", while the
        // started map gets only the bare title.
        assertEquals(List.of(app.getString(R.string.upper_precip) + " - " + app.getString(R.string.wk2)), rows(page));

        Intent map = tap(page, 0);
        assertEquals(MapView.class.getName(), map.getComponent().getClassName());
        assertEquals(app.getString(R.string.upper_precip), map.getStringExtra("TITLE"));
        assertEquals("https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/WET_WK2.kml", map.getStringExtra("URL"));
        assertEquals(TitleView.kKML, map.getIntExtra("LAYERTYPE", 0));
    }

    @Test
    public void aSpaceWeatherItemOpensSpaceViewUnderItsTitle() {
        Context app = RuntimeEnvironment.getApplication();
        CustomMenuView page = Robolectric.buildActivity(CustomMenuView.class).setup().get();
        choose(page, R.id.radio_flux);
        Intent flux = tap(page, 0);
        // SpaceView is built from the started intent to check that it takes its title from that
        // intent.
        SpaceView view = Robolectric.buildActivity(SpaceView.class, flux).setup().get();
        assertEquals(app.getString(R.string.quick_radio_flux), view.getTitle().toString());
    }

    @Test
    public void choosingACheckedItemAgainRemovesIt() {
        CustomMenuView page = Robolectric.buildActivity(CustomMenuView.class).setup().get();
        choose(page, R.id.evl);
        choose(page, R.id.severe);
        // A second pick of evl unchecks it and drops its row, leaving only severe.
        assertFalse(choose(page, R.id.evl).isChecked());
        assertEquals(List.of(RuntimeEnvironment.getApplication().getString(R.string.severe)), rows(page));
    }

    @Test
    public void leavingTheQuickStartPageClearsItsSetting() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PrefsFile", 0).edit().putBoolean("CUSTOM_MENU_SELECTED", true).commit();
        CustomMenuView page = Robolectric.buildActivity(CustomMenuView.class).setup().get();
        choose(page, R.id.custommenu);
        assertTrue(page.isFinishing());
        assertFalse(TitleView.customMenuSelected);
        // Reading with a default of true passes only if false was written; a removed key would
        // fail.
        assertFalse(app.getSharedPreferences("PrefsFile", 0).getBoolean("CUSTOM_MENU_SELECTED", true));
    }

    @Test
    public void theDarkThemeKeepsTheMenuBar() {
        // DARK is written before the page is built, so the dark theme is the one in use.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", 0).edit().putBoolean("DARK", true).commit();
        CustomMenuView page = Robolectric.buildActivity(CustomMenuView.class).setup().get();
        assertNotNull(page.getActionBar());
    }
}
