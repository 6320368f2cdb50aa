/*
 * Keeps a user-built list of shortcut entries, shows their titles as a list, and opens the
 * matching screen when one is tapped. onCreate reads the list from the "CUSTOM_MENU_ITEMS"
 * preference as Gson JSON, and onStop writes it back, so the customMenuItems field is the working
 * copy between those two points. The options menu is the editor. onCreateOptionsMenu maps each
 * checkable item's condensed title to its menu id, onPrepareOptionsMenu uses that map to tick
 * items already in the list, and onOptionsItemSelected adds or removes an entry and then rebuilds
 * the adapter. Each entry stores a target class name plus up to five key/value pairs, which
 * onListItemClick copies into the launch Intent's extras.
 */
package com.tordetor.NOAA_Now;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Every change to customMenuItems is followed by setting a new TitleListItemAdapter, because the
 * adapter copies the titles when it is built and does not see later edits to the list.
 */
public class CustomMenuView extends ListActivity {
    /**
     * A single list row showing one title string. It keeps the inflater so it can build its own
     * view when the list hands it no recycled one.
     */
    private static class TitleRow implements TitleListRow {
        private final String titleText;
        private final LayoutInflater inflater;

        TitleRow(LayoutInflater inflater, String titleText) {
            this.titleText = titleText;
            this.inflater = inflater;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(View convertView) {
            // A recycled view from the list is reused and only its text is replaced. Otherwise a
            // fresh title_list_item view is inflated with no parent, which is what the
            // SuppressLint above covers.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.title_list_item, null);
            }
            TextView text = view.findViewById(R.id.title);
            text.setText(titleText);
            return view;
        }

        /**
         * Every TitleRow reports TITLE_ROW, the outer class's constant, and the adapter passes it
         * on unchanged as the item view type.
         */
        @Override
        public int getViewType() {
            return TITLE_ROW;
        }
    }

    /**
     * Turns a list of CustomMenuItem into TitleRow objects once, at construction. Later additions
     * to or removals from the source list are not reflected, so the activity replaces the whole
     * adapter after each change.
     */
    private static class TitleListItemAdapter extends BaseAdapter {
        private final List<TitleListRow> rows = new ArrayList<>();

        /**
         * Rows are created in list order, one per item, so adapter position i always matches
         * customMenuItems index i. onListItemClick relies on that to pick the entry to launch. An
         * empty list gives a count of zero and an empty list view. Only each item's title is read;
         * the other fields stay in the activity's list.
         */
        TitleListItemAdapter(Context con, ArrayList<CustomMenuItem> menuItems) {
            for (CustomMenuItem cmi : menuItems) {
                rows.add(new TitleRow(LayoutInflater.from(con), cmi.title));
            }
        }

        public int getCount() {
            return rows.size();
        }

        /**
         * Returns the position itself, boxed as an Integer, rather than the CustomMenuItem; code
         * that needs the entry reads customMenuItems by that position instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public int getItemViewType(int position) {
            return rows.get(position).getViewType();
        }

        /**
         * Delegates to the row, handing on the recycled view; the parent group is not used when
         * the row inflates its layout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return rows.get(position).getView(convertView);
        }
    }

    /**
     * Set in onCreate from the default locale. It decides whether the atlantic_es item stays in
     * the menu and which chart code a new forecast_chart entry stores.
     */
    private boolean isSpanish;
    /**
     * Condensed menu title to menu item id, filled in onCreateOptionsMenu and read by
     * onPrepareOptionsMenu to find which items to tick. It is null until the menu has been created
     * once.
     */
    private HashMap<String, Integer> stringIDs;
    /**
     * The view type code that every TitleRow returns from getViewType.
     */
    private static final int TITLE_ROW = 1;
    /**
     * The saved entries in display order; new entries are appended at the end. It is loaded in
     * onCreate, edited only through onOptionsItemSelected, and written back in onStop.
     */
    private ArrayList<CustomMenuItem> customMenuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The same private "PrefsFile" store holds the theme flag, the saved list and the
        // "CUSTOM_MENU_SELECTED" flag. It is read here and written in onStop and in
        // onOptionsItemSelected.
        SharedPreferences prefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        // The dark theme has to be set before super.onCreate and setContentView, so the views
        // created there are styled by it.
        if (prefs.getBoolean("DARK", false)) {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Only the language part of the locale is checked, and any language code containing "es"
        // counts. For example, "es" with country "MX" gives true, while "en" gives false.
        isSpanish = language.contains("es");

        // An empty string is also the default when the key has never been written, so a first run
        // starts with a new empty list. Any other text is parsed as a JSON array of
        // CustomMenuItem.
        String json = prefs.getString("CUSTOM_MENU_ITEMS", "");
        if (json != null && json.isEmpty()) {
            customMenuItems = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic element type, so Gson builds
            // CustomMenuItem objects instead of generic maps.
            Type collectionType = new TypeToken<List<CustomMenuItem>>(){}.getType();
            customMenuItems = gson.fromJson(json, collectionType);
        }

        // If the stored text parses to null, for example the JSON literal null, customMenuItems
        // stays null and neither the adapter nor the help dialog is set up.
        if (customMenuItems != null) {
            TitleListItemAdapter listItemAdapter = new TitleListItemAdapter(CustomMenuView.this, customMenuItems);
            setListAdapter(listItemAdapter);
            // With no entries yet, a one-button dialog explains how to add and remove entries. The
            // button has a null listener, so tapping it only dismisses the dialog.
            if (customMenuItems.size() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Select items from the menu on this page to build your Quick Start Page. You can remove items by deselecting them from the menu.\n\nTo return to using the main menu, deselect Quick Start Page from the menu.")
                        .setPositiveButton(R.string.dialog_positive, null);

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        // Raises the static flag in TitleView on every create, including a re-create after a
        // configuration change. Choosing the custommenu item in onOptionsItemSelected lowers it
        // again.
        TitleView.customMenuSelected = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The list is saved on every stop, so edits made through the menu survive the process
        // being killed later. A null list is serialized as the text "null". apply commits to
        // memory at once and writes to disk in the background.
        Gson gson = new Gson();
        String json = gson.toJson(customMenuItems);
        SharedPreferences prefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CUSTOM_MENU_ITEMS", json);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs when the menu is first built. Besides inflating custom_start_menu, it fills
        // stringIDs, which onPrepareOptionsMenu needs before it can tick anything.
        getMenuInflater().inflate(R.menu.custom_start_menu, menu);
        // For non-Spanish locales the atlantic_es item is dropped, so it never enters stringIDs,
        // and a saved atlantic_es entry gets no tick.
        if (!isSpanish) {
            menu.removeItem(R.id.atlantic_es);
        }
        // Only the top level and one level of submenus are scanned, so checkable items nested
        // deeper are not mapped. If two items share a condensed title, the later one overwrites
        // the earlier id. The capacity hint counts top-level items only, and the map grows when
        // submenu items push past it.
        int menuItems = menu.size();
        stringIDs = new HashMap<>(menuItems);
        for (int i = 0; i < menuItems; ++i) {
            MenuItem mi = menu.getItem(i);
            // The condensed title is used as the key because it is the value new entries store as
            // stringID. It must be unique and unchanged between builds for saved entries to find
            // their menu item again.
            if (mi.isCheckable()) {
                stringIDs.put(mi.getTitleCondensed().toString(), mi.getItemId());
            } else if (mi.hasSubMenu()) {
                SubMenu submenu = mi.getSubMenu();
                int subMenuItems = submenu.size();
                for (int j = 0; j < subMenuItems; ++j) {
                    MenuItem smi = submenu.getItem(j);
                    if (smi.isCheckable()) {
                        stringIDs.put(smi.getTitleCondensed().toString(), smi.getItemId());
                    }
                }
            }
        }

        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The ticking runs only when the base class agrees the menu should be shown, and its
        // result is passed back unchanged.
        boolean goodPrepare = super.onPrepareOptionsMenu(menu);
        if (goodPrepare) {
            // For each saved entry, the stored stringID is looked up in stringIDs. Entries with no
            // match, such as atlantic_es after the item was removed, are skipped. Menu.findItem
            // searches submenus too, so ids taken from a submenu are found.
            for (CustomMenuItem cmi : customMenuItems) {
                Integer menuItemID = stringIDs.get(cmi.stringID);
                if (menuItemID != null) {
                    MenuItem menuItem = menu.findItem(menuItemID);
                    menuItem.setChecked(true);
                }
            }
        }
        return goodPrepare;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /* Handle item selection */
        int itemID = item.getItemId();
        // Leaving this mode clears both the static TitleView flag and the stored
        // "CUSTOM_MENU_SELECTED" preference before finishing. onStop still runs after finish and
        // saves the current list.
        if (itemID == R.id.custommenu) {
            TitleView.customMenuSelected = false;
            SharedPreferences prefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("CUSTOM_MENU_SELECTED", false);
            editor.apply();
            finish();
            return true;
        }

        // Removal compares the item's condensed title with each entry's stringID and stops at the
        // first match. If a ticked item has no matching entry, control falls through and a new
        // entry is built and added.
        if (item.isChecked()) {
            int menuSize = customMenuItems.size();
            for (int i = 0; i < menuSize; ++i) {
                CustomMenuItem cmi = customMenuItems.get(i);
                if (cmi.stringID.equals(item.getTitleCondensed().toString())) {
                    // The method returns right after the removal, so the loop never goes on with
                    // menuSize, which was read before the list shrank.
                    customMenuItems.remove(i);
                    item.setChecked(false);
                    // A new adapter is needed because the old one still holds the removed title.
                    TitleListItemAdapter listItemAdapter = new TitleListItemAdapter(this, customMenuItems);
                    setListAdapter(listItemAdapter);
                    return true;
                }
            }
        }

        // Non-checkable items, such as submenu headers, change nothing. Returning true marks them
        // as handled.
        if (!item.isCheckable()) return true;
        boolean goodMenuItem;

        // stringID links the entry back to its menu item for ticking and removal. title is what
        // the list shows and, once any suffix is stripped, what is passed as TITLE.
        CustomMenuItem cmi = new CustomMenuItem();
        cmi.stringID = item.getTitleCondensed().toString();
        cmi.title = item.getTitle().toString();

        // Items in these four groups get the group's label appended after " - ", so paired entries
        // from different groups can be told apart in the list. Items outside the groups keep the
        // plain title. For example, a "Wave Period" item in group atl_ocean becomes "Wave Period -
        // " plus the atl_ocean string. onListItemClick strips the suffix again.
        switch (item.getGroupId()) {
            case R.id.atl_ocean:
                cmi.title = cmi.title + " - " + getString(R.string.atl_ocean);
                break;
            case R.id.pac_ocean:
                cmi.title = cmi.title + " - " + getString(R.string.pac_ocean);
                break;
            case R.id.wk1:
                cmi.title = cmi.title + " - " + getString(R.string.wk1);
                break;
            case R.id.wk2:
                cmi.title = cmi.title + " - " + getString(R.string.wk2);
        }

        // Each case sets the target activity class and the bundle keys it needs, each key paired
        // with the value in the same slot. Slots two and three carry ints, and slots four and five
        // carry booleans.
        switch (itemID) {
            case R.id.atlantic:
                // Atlantic
            case R.id.atlantic_es:
                // Atlantic Spanish
            case R.id.ep_cyclone_basin:
                // East Pacific
            case R.id.cp_cyclone_basin:
                // Central Pacific
            case R.id.severe:
                // Severe Weather
            case R.id.jtwc:
                // JTWC
            case R.id.evl:
                // All seven feed items share the fall-through: the "URL" and "VIEW" keys and
                // FeedView as the target. The inner switch picks only the per-item values.
                cmi.bundleKeyOne = "URL";
                // jtwc and evl set only the int value, so their URL extra carries whatever
                // bundleValueOne holds on a newly created CustomMenuItem.
                switch (itemID) {
                    case R.id.atlantic:
                        cmi.bundleValueOne = "https://www.nhc.noaa.gov/index-at.xml";
                        cmi.bundleValueTwo = 2;
                        break;
                    case R.id.atlantic_es:
                        cmi.bundleValueOne = "https://www.nhc.noaa.gov/index-at-sp.xml";
                        cmi.bundleValueTwo = 8;
                        break;
                    case R.id.cp_cyclone_basin:
                        cmi.bundleValueOne = "https://www.prh.noaa.gov/cphc/index-cp.xml";
                        cmi.bundleValueTwo = 4;
                        break;
                    case R.id.jtwc:
                        cmi.bundleValueTwo = 5;
                        break;
                    case R.id.ep_cyclone_basin:
                        cmi.bundleValueOne = "https://www.nhc.noaa.gov/index-ep.xml";
                        cmi.bundleValueTwo = 3;
                        break;
                    case R.id.severe:
                        cmi.bundleValueOne = "https://www.spc.noaa.gov/products/spcrss.xml";
                        cmi.bundleValueTwo = 6;
                        break;
                    case R.id.evl:
                        cmi.bundleValueTwo = 7;
                }
                cmi.bundleKeyTwo = "VIEW";
                cmi.className = FeedView.class.getName();
                goodMenuItem = true;
                break;
            // The forecast entry stores a chart code rather than an address, chosen by language
            // when the entry is created. Saved entries keep that code if the language changes
            // later.
            case R.id.forecast_chart:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = isSpanish ? "sp_noaad" : "noaad";
                cmi.className = ForecastChartView.class.getName();
                goodMenuItem = true;
                break;
            // Every SpaceView entry sets ANIMATED and TEXT. ANIMATED is true exactly for the
            // entries whose address ends in .json, and TEXT is true only for outlook.
            case R.id.radio_flux:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/images/solar-cycle-10-cm-radio-flux.gif";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = false;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.ap_progress:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/images/solar-cycle-planetary-a-index.gif";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = false;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.sunspot:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/images/solar-cycle-sunspot-number.gif";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = false;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.swepam:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/images/ace-mag-swepam-24-hour.gif";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = false;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.imager:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/products/animations/GOES-14-CS-PTHNA-0.4.json";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.lasco:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/products/animations/lasco-c3.json";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.outlook:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/images/swx-overview-large.gif";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = false;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = true;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.sat_enviro:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/images/satellite-env.gif";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = false;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.electron:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/products/animations/us-tec.json";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.aurora:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/products/animations/ovation-north.json";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.wsa:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/products/animations/enlil.json";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.visible_light:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/products/animations/sdo-hmii.json";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.absorption:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://services.swpc.noaa.gov/products/animations/drap_global.json";
                cmi.bundleKeyFour = "ANIMATED";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "TEXT";
                cmi.bundleValueFive = false;
                cmi.className = SpaceView.class.getName();
                goodMenuItem = true;
                break;
            // The radar entry goes to OceanConditionsView with only a URL and no ANIMATE key,
            // unlike the ocean chart entries further down.
            case R.id.weather_radar:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://radar.weather.gov/Conus/Loop/NatLoop.gif";
                cmi.className = OceanConditionsView.class.getName();
                goodMenuItem = true;
                break;
            // GOES entries pass only a page address to GOESView; the sector entries differ only in
            // the query parameters.
            case R.id.conus:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/conus_band.php?sat=G16&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.ne_pacific:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=np&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.central_pacific:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=tpw&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.northeastern_pacific:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=ak&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.canada:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=can&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.us_west:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=wus&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.us_east:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=eus&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.mexico:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=mex&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.caribbean:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=car&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.gulf_mexico:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=gm&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            // These entries pass a short code under SATREGION instead of a URL, and
            // AVSatelliteView receives the code exactly as stored.
            case R.id.atlantic_ocean:
                cmi.bundleKeyOne = "SATREGION";
                cmi.bundleValueOne = "b1";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.eu_asia:
                cmi.bundleKeyOne = "SATREGION";
                cmi.bundleValueOne = "d";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.indian_ocean:
                cmi.bundleKeyOne = "SATREGION";
                cmi.bundleValueOne = "e";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.south_pacific:
                cmi.bundleKeyOne = "SATREGION";
                cmi.bundleValueOne = "f";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.npole1:
                cmi.bundleKeyOne = "SATREGION";
                cmi.bundleValueOne = "g";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.npole2:
                cmi.bundleKeyOne = "SATREGION";
                cmi.bundleValueOne = "h";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.npole3:
                cmi.bundleKeyOne = "SATREGION";
                cmi.bundleValueOne = "i";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.pole1:
                cmi.bundleKeyOne = "SATREGION";
                cmi.bundleValueOne = "j";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.pole2:
                cmi.bundleKeyOne = "SATREGION";
                cmi.bundleValueOne = "k";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            // These AVSatelliteView entries use the URL key instead of SATREGION, so that activity
            // gets one key or the other depending on the entry.
            case R.id.atl_pac:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_atl_pacific";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.atl_ind:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_atlind";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.global:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_global";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.ind_pac:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_asia_pacific";
                cmi.className = AVSatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.trop_atlantic:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=taw&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.americas:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.star.nesdis.noaa.gov/GOES/fulldisk_band.php?sat=G16&band=14&length=24";
                cmi.className = GOESView.class.getName();
                goodMenuItem = true;
                break;
            // SatelliteView entries carry only a URL.
            case R.id.western_pacific:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.ssd.noaa.gov/jma/wpac/";
                cmi.className = SatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.northeastern_atlantic:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.ssd.noaa.gov/eumet/neatl/";
                cmi.className = SatelliteView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.northwestern_pacific:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.ssd.noaa.gov/jma/nwpac/";
                cmi.className = SatelliteView.class.getName();
                goodMenuItem = true;
                break;
            // MapView entries always send LAYERTYPE as an int. Several also send ANIMATE and
            // STORMNAME booleans, but ndbc1 and the week-one/week-two hazard layers set neither.
            case R.id.sig_weather:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.wpc.ncep.noaa.gov/kml/noaa_chart/WPC_Day1_SigWx_latest.kml";
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "STORMNAME";
                cmi.bundleValueFive = false;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            // Only LAYERTYPE is set here, with no URL key, so MapView gets the layer type alone.
            case R.id.ndbc1:
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 3;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            // Each week-one/week-two pair shares one case, and the group suffix on the title tells
            // them apart in the list. The test is on the week-two id: it selects the second file,
            // and the other id selects the first.
            case R.id.upper_precip:
            case R.id.upper_precip2:
                cmi.bundleKeyOne = "URL";
                if (itemID == R.id.upper_precip2) {
                    cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/WET_WK2.kml";
                } else {
                    cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/WET_WK1.kml";
                }
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.lower_precip:
            case R.id.lower_precip2:
                cmi.bundleKeyOne = "URL";
                if (itemID == R.id.lower_precip2) {
                    cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/DRY_WK2.kml";
                } else {
                    cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/DRY_WK1.kml";
                }
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.above_temp:
            case R.id.above_temp2:
                cmi.bundleKeyOne = "URL";
                if (itemID == R.id.above_temp2) {
                    cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/WARM_WK2.kml";
                } else {
                    cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/WARM_WK1.kml";
                }
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.below_temp:
            case R.id.below_temp2:
                cmi.bundleKeyOne = "URL";
                if (itemID == R.id.below_temp2) {
                    cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/COLD_WK2.kml";
                } else {
                    cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/COLD_WK1.kml";
                }
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.drought:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/GIS/GIS_DATA/droughtlook/index.php";
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 5;
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = false;
                cmi.bundleKeyFive = "STORMNAME";
                cmi.bundleValueFive = false;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.eight_snowfalll:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.wpc.ncep.noaa.gov/kml/winwx/Day1_psnow_gt_08inches.kml";
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "STORMNAME";
                cmi.bundleValueFive = false;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.excess_rainfall:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.wpc.ncep.noaa.gov/kml/ero/Day_1_Excessive_Rainfall_Outlook.kmz";
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "STORMNAME";
                cmi.bundleValueFive = true;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.four_snowfall:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.wpc.ncep.noaa.gov/kml/winwx/Day1_psnow_gt_04inches.kml";
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "STORMNAME";
                cmi.bundleValueFive = false;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.river_flood:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.wpc.ncep.noaa.gov/kml/fop/fop_v2.kmz";
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = false;
                cmi.bundleKeyFive = "STORMNAME";
                cmi.bundleValueFive = true;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.freeezing_rain:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.wpc.ncep.noaa.gov/kml/winwx/Day1_picez_gt_.25inch.kml";
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "STORMNAME";
                cmi.bundleValueFive = false;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.cyclone_formation:
            case R.id.cyclone_formation2:
                cmi.bundleKeyOne = "URL";
                if (itemID == R.id.cyclone_formation2) {
                    cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/TC_WK2.kml";
                } else {
                    cmi.bundleValueOne = "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/TC_WK1.kml";
                }
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            // The cyclone track entry goes to NowCoastFeedView with just a URL.
            case R.id.cyclone_track:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.nrlmry.navy.mil/TC.html";
                cmi.className = NowCoastFeedView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.day_qpf:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.wpc.ncep.noaa.gov/kml/qpf/QPF24hr_Day1_latest.kml";
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "STORMNAME";
                cmi.bundleValueFive = false;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.fivedays_qpf:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.wpc.ncep.noaa.gov/kml/qpf/QPF120hr_Day1-5_latest.kml";
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = false;
                cmi.bundleKeyFive = "STORMNAME";
                cmi.bundleValueFive = false;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.twelve_snowfalll:
                cmi.bundleKeyOne = "URL";
                cmi.bundleValueOne = "https://www.wpc.ncep.noaa.gov/kml/winwx/Day1_psnow_gt_12inches.kml";
                cmi.bundleKeyThree = "LAYERTYPE";
                cmi.bundleValueThree = 4;
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = true;
                cmi.bundleKeyFive = "STORMNAME";
                cmi.bundleValueFive = false;
                cmi.className = MapView.class.getName();
                goodMenuItem = true;
                break;
            // For the ocean pairs, the test is on the plain id: it takes the first address, and
            // the _pac id takes the second. This is the reverse of the week pairs above, where the
            // second id is tested.
            case R.id.state_analysis:
            case R.id.state_analysis_pac:
                cmi.bundleKeyOne = "URL";
                if (itemID == R.id.state_analysis) {
                    cmi.bundleValueOne = "https://ocean.weather.gov/shtml/pjaa99.gif";
                } else {
                    cmi.bundleValueOne = "https://ocean.weather.gov/shtml/pjba99.gif";
                }
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = false;
                cmi.className = OceanConditionsView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.five_mb:
            case R.id.five_mb_pac:
                cmi.bundleKeyOne = "URL";
                if (itemID == R.id.five_mb) {
                    cmi.bundleValueOne = "https://ocean.weather.gov/shtml/A_24hr500.gif";
                } else {
                    cmi.bundleValueOne = "https://ocean.weather.gov/shtml/P_24hr500.gif";
                }
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = true;
                cmi.className = OceanConditionsView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.ww_forecast:
            case R.id.ww_forecast_pac:
                cmi.bundleKeyOne = "URL";
                if (itemID == R.id.ww_forecast) {
                    cmi.bundleValueOne = "https://ocean.weather.gov/shtml/A_24hrww.gif";
                } else {
                    cmi.bundleValueOne = "https://ocean.weather.gov/shtml/P_24hrww.gif";
                }
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = true;
                cmi.className = OceanConditionsView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.wave_period:
            case R.id.wave_period_pac:
                cmi.bundleKeyOne = "URL";
                if (itemID == R.id.wave_period) {
                    cmi.bundleValueOne = "https://ocean.weather.gov/shtml/A_024hrwper_color.gif";
                } else {
                    cmi.bundleValueOne = "https://ocean.weather.gov/shtml/P_024hrwper_color.gif";
                }
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = true;
                cmi.className = OceanConditionsView.class.getName();
                goodMenuItem = true;
                break;
            case R.id.surface_analysis:
            case R.id.surface_analysis_pac:
                cmi.bundleKeyOne = "URL";
                if (itemID == R.id.surface_analysis) {
                    cmi.bundleValueOne = "https://ocean.weather.gov/A_sfc_full_ocean_color.png";
                } else {
                    cmi.bundleValueOne = "https://ocean.weather.gov/P_sfc_full_ocean_color.png";
                }
                cmi.bundleKeyFour = "ANIMATE";
                cmi.bundleValueFour = false;
                cmi.className = OceanConditionsView.class.getName();
                goodMenuItem = true;
                break;
            // No key is set, so the UV index launch carries only TITLE.
            case R.id.uv_indexc:
                cmi.className = UVIndexView.class.getName();
                goodMenuItem = true;
                break;
            // Any other checkable item is passed to the base class, and its result becomes this
            // method's return value.
            default:
                goodMenuItem = super.onOptionsItemSelected(item);
        }

        // Every case of the switch reaches this point. The entry is appended, its item is ticked,
        // and the adapter is rebuilt so the new title appears at the bottom.
        customMenuItems.add(cmi);
        item.setChecked(true);
        TitleListItemAdapter listItemAdapter = new TitleListItemAdapter(this, customMenuItems);
        setListAdapter(listItemAdapter);
        return goodMenuItem;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes customMenuItems directly, because the adapter built one row per entry
        // in the same order.
        super.onListItemClick(l, v, position, id);

        Bundle b = new Bundle();
        CustomMenuItem cmi = customMenuItems.get(position);
        String title = cmi.title;
        // Strip the " - <group>" suffix added when the item was chosen
        int index = title.indexOf(" - ");
        // Only the first " - " counts, and index > 0 keeps a title that starts with " - " whole.
        // For example, "Wave Period - X" has " - " at index 11, so TITLE becomes "Wave Period". A
        // menu title that itself contains " - " is also cut at that point.
        if (index > 0) {
            title = title.substring(0,index);
        }
        b.putString("TITLE", title);
        // Each pair is copied only when its key is set, with the type fixed by slot. A key that is
        // set but has an unset value still adds an extra under that key.
        if (cmi.bundleKeyOne != null) {
            b.putString(cmi.bundleKeyOne, cmi.bundleValueOne);
        }
        if (cmi.bundleKeyTwo != null) {
            b.putInt(cmi.bundleKeyTwo, cmi.bundleValueTwo);
        }
        if (cmi.bundleKeyThree != null) {
            b.putInt(cmi.bundleKeyThree, cmi.bundleValueThree);
        }
        if (cmi.bundleKeyFour != null) {
            b.putBoolean(cmi.bundleKeyFour, cmi.bundleValueFour);
        }
        if (cmi.bundleKeyFive != null) {
            b.putBoolean(cmi.bundleKeyFive, cmi.bundleValueFive);
        }
        Intent i;
        try {
            // The class is looked up by the name saved when the entry was created. Renaming or
            // moving a target activity leaves saved entries naming a missing class, so the lookup
            // throws; the exception is logged and a short message is shown.
            i = new Intent(CustomMenuView.this, Class.forName(cmi.className));
            // The extras must be attached before startActivity. TITLE is always among them.
            i.putExtras(b);
            startActivity(i);
        } catch (Exception e) {
            Log.e("CustomMenuView", "Unable to open entry " + cmi.className, e);
            Toast.makeText(this, "Unable to open this item.", Toast.LENGTH_SHORT).show();
        }
    }
}
