/*
 * Shows a searchable list of map layers and opens the chosen one in MapView. onCreate applies the
 * saved theme, sets up a spinner and, unless REMOVEADS is set, shows a usage-count dialog before
 * the spinner appears. It then starts or reuses a NASAParserFragment, which fills its layerList
 * and calls onTaskCompleted. A private adapter keeps the full list alongside a filtered one, so
 * search text from the action-bar SearchView or from a SearchDialog result narrows which rows are
 * shown. A row click packs that layer's fields into extras for MapView.
 */
package com.tordetor.NOAA_Now;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class WMSTLayerListView extends ListActivity implements NASAParserFragment.ParserCallback, SearchView.OnQueryTextListener {

    private static final String WMST_TASK_FRAGMENT = "wmst_task_fragment";
    private ProgressDialog progress;
    private RSSListAdaptor listAdaptor;

    private MenuItem searchMenuItem;
    private SearchView searchView;
    private boolean finishedLoading;

    private NASAParserFragment nasaParserFragment;

    private boolean nagShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView, or the inflated
        // views would keep the default theme.
        final SharedPreferences prefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
        boolean darkThemePref = prefs.getBoolean("DARK", false);
        if (darkThemePref) {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_activity);

        Bundle extras = getIntent().getExtras();
        // Without extras the method returns before the spinner is built and before loading starts,
        // so progress stays null; onDestroy checks for that.
        if (extras == null) {
            return;
        }

        String title = extras.getString("TITLE");
        if(title != null) {
            this.setTitle(title);
        }

        // Read by the nag dialog's button so the spinner is not shown after loading has already
        // finished.
        finishedLoading = false;
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.progress_message));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        boolean removeAds = prefs.getBoolean("REMOVEADS", false);

        if (removeAds) {

            // With ads removed, the spinner appears at once and no counter is touched.
            progress.show();

        } else if (!nagShown) {

            // nagShown is an instance field that starts false, so it only stops a second dialog
            // within the same activity instance.
            nagShown = true;
            // The stored count goes up once per qualifying create; for example a stored 0 becomes
            // 1 and picks the "twice more" text, 2 picks "once more", and 3 or any higher count
            // falls to the default text.
            int checker = prefs.getInt("NASA", 0) + 1;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("NASA", checker);
            editor.apply();

            String message;

            switch (checker) {

                case 1:
                    message = "You can use this feature twice more before subscribing to remove ads.";
                    break;

                case 2:
                    message = "You can use this feature once more before subscribing to remove ads.";
                    break;

                default:
                    message = "This is the last time you can use this feature if you don't subscribe to remove ads.";
                    break;
            }
            final WMSTLayerListView activity = this;

            // The spinner is held back until this dialog is confirmed, and is shown then only if
            // the activity is still alive and loading has not completed.
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_positive, (dialog, which) -> {
                        if (!activity.isDestroyed() && !finishedLoading) {
                            progress.show();
                        }
                    })
                    .create().show();


        }
        // Loading starts at once in every path that gets here, so parsing runs while the dialog is
        // still open.
        startLoading();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog here keeps it from outliving the activity's window.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.search, menu);

        // The menusearch item is removed, so searching from this screen goes through the inline
        // SearchView.
        menu.removeItem(R.id.menusearch);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchManager != null) {
            searchMenuItem = menu.findItem(R.id.search);
            searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(this);
            // The SearchView collapses into an always-shown action icon.
            searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A null query, or a list not yet loaded, returns false without refiltering. An empty
        // query restores the full list.
        if ((query != null) && (listAdaptor != null)) {
            listAdaptor.getFilter().filter(query);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        // Returning false leaves submit handling to the SearchView's default behaviour; filtering
        // already happens on each text change.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The dialog's result arrives in onActivityResult, which uses the SEARCHTEXT extra of any
        // OK result.
        if (item.getItemId() == R.id.menusearch) {

            Intent intent = new Intent(this, SearchDialog.class);

            startActivityForResult(intent, 100);

            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null && listAdaptor != null) {
            String query = data.getStringExtra("SEARCHTEXT");
            // A null or empty query leaves the current filter as it is.
            if (query != null && query.length() > 0) {
                listAdaptor.getFilter().filter(query);
            }
        }
    }

    @Override
    public void onTaskCompleted() {
        // Set before posting so the nag dialog's button sees that loading is done even if the UI
        // task has not run yet.
        finishedLoading = true;
        // The fragment may call back off the main thread, so adapter and view changes are posted
        // to the UI thread.
        runOnUiThread(() -> {
            listAdaptor = new RSSListAdaptor(WMSTLayerListView.this, R.layout.feedslist, nasaParserFragment.layerList);
            setListAdapter(listAdaptor);

            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            getListView().requestFocus();
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);

        // position indexes the adapter's filtered list, so a click while searching maps to the row
        // actually shown.
        LayerData layerData = listAdaptor.getItem(position);

        if (layerData != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("LAYERTYPE", TitleView.kWMST);
            bundle.putString("TITLE", layerData.title);
            bundle.putString("URL", layerData.url);
            bundle.putString("EXT", layerData.ext);
            bundle.putInt("MAXZOOM", layerData.maxZoom);
            bundle.putString("STARTDATE", layerData.startDate);
            bundle.putString("ENDDATE", layerData.endDate);
            bundle.putChar("INTERVAL", layerData.dateInterval);
            bundle.putString("LEGEND", layerData.legendURL);
            bundle.putString("ATTR", layerData.layerAttribution);

            Intent intent = new Intent(this, MapView.class);
            intent.putExtras(bundle);

            // Collapsing the view and clearing the query runs onQueryTextChange with an empty
            // string, which restores the full list for when the user comes back.
            if (searchView != null && searchView.isShown()) {
                searchMenuItem.collapseActionView();
                searchView.setQuery("", false);
            }

            startActivity(intent);
        }
    }

    private void startLoading() {

        // A fragment already present under the tag is reused, so the parse is not restarted and
        // its layerList is shown straight away.
        FragmentManager fragmentManager = getFragmentManager();
        nasaParserFragment =
                (NASAParserFragment) fragmentManager.findFragmentByTag(WMST_TASK_FRAGMENT);

        if (nasaParserFragment == null) {
            nasaParserFragment = NASAParserFragment.newInstance();
            fragmentManager.beginTransaction().add(nasaParserFragment, WMST_TASK_FRAGMENT).commit();
        }
        else {

            listAdaptor = new RSSListAdaptor(WMSTLayerListView.this, R.layout.feedslist, nasaParserFragment.layerList);
            setListAdapter(listAdaptor);

            // If the fragment is still loading, the spinner stays up until onTaskCompleted
            // dismisses it.
            if (nasaParserFragment.loadedData) {
                progress.dismiss();
            }
        }
    }

    /**
     * Keeps itemList as the full set and filteredList as what is displayed; getCount and getItem
     * read filteredList, so filtering never alters the list passed in.
     */
    private class RSSListAdaptor extends ArrayAdapter<LayerData> implements Filterable {

        private final ArrayList<LayerData> itemList;
        private ArrayList<LayerData> filteredList;
        private LayerFilter layerFilter;

        private RSSListAdaptor(Context context, int textViewResourceId, ArrayList<LayerData> items) {
            super(context, textViewResourceId, items);
            itemList = items;
            filteredList = items;
            // Builds the filter up front so later getFilter calls return the same instance.
            getFilter();
        }

        @Override
        public int getCount() {

            return (filteredList != null) ? filteredList.size() : 0;
        }

        @Override
        public LayerData getItem(int position) {

            return (filteredList != null) ? filteredList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position within the filtered list.
            return position;
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            View row = convertView;
            RowHolder holder;

            // New rows get a RowHolder stored as their tag; recycled rows reuse it, so each row's
            // title lookup happens once.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.wmstlistitem, null);

                holder = new RowHolder(row);

                row.setTag(holder);

            } else {

                holder = (RowHolder) row.getTag();
            }

            LayerData data = getItem(position);

            if (data != null) {
                holder.PopulateFrom(data);
            }

            return row;
        }

        @NonNull
        @Override
        public Filter getFilter() {

            if (layerFilter == null) {
                layerFilter = new LayerFilter();
            }

            return layerFilter;
        }

        private class RowHolder {

            private TextView title = null;

            private final View row;

            RowHolder(View row) {
                this.row = row;
            }

            void PopulateFrom(LayerData data) {

                getTitle().setText(data.title);
            }

            TextView getTitle() {
                if (title == null) {
                    // The TextView is looked up on first use and cached for later binds of the
                    // same row.
                    title = row.findViewById(R.id.title);
                }
                return title;
            }
        }

        private class LayerFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence chars) {
                FilterResults results = new FilterResults();

                if (chars != null && chars.length() > 0) {
                    ArrayList<LayerData> filterList = new ArrayList<>();
                    for (LayerData data : itemList) {
                        if (data.title.toLowerCase().contains(chars.toString().toLowerCase())) {
                            filterList.add(data);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = itemList.size();
                    // An empty query hands back itemList itself rather than a copy, so the full
                    // list is shown again.
                    results.values = itemList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResult) {
                // Runs on the UI thread, swapping in the new list before notifying the ListView to
                // redraw.
                filteredList = (ArrayList) filterResult.values;
                notifyDataSetChanged();
            }
        }
    }
}
