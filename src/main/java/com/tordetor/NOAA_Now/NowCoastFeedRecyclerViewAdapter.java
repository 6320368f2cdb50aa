/*
 * Feeds a list of LayerData to a RecyclerView, one row per entry showing its title and abstract,
 * and reports row taps to an optional listener along with the row position. Rows are inflated from
 * the feeditem layout, with their two text views cached in RowViewHolder so recycled rows skip the
 * lookups. getItem lets the listener map a reported position back to its entry.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.List;

// Adapter for the RecyclerView used to hold the list of feed items
public class NowCoastFeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<LayerData> mFeedData;
    private final Context mCtx;
    private ItemClickListener mClickListener;
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The list is stored as given; the item count, binding and getItem all read it directly.
     */
    NowCoastFeedRecyclerViewAdapter(Context context, List<LayerData> feedData) {
        mFeedData = feedData;
        mCtx = context;
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.feeditem, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        DateFormat dateFormatter = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.SHORT);

        LayerData data = mFeedData.get(position);
        final RowViewHolder holder = (RowViewHolder) viewHolder;
        // A null entry leaves the recycled row's earlier title and subtitle text in place.
        if (data != null) {
            // Only these four HTML entities are decoded; for example, "Tides &amp; Currents" shows
            // as "Tides & Currents", and any other entity is shown as written.
            String title = data.title.replace("&amp;","&")
                    .replace("&#039;", "'")
                    .replace("&quot;", "\"")
                    .replace("&#8211;", "-");

            holder.titleTextView.setText(title);

            holder.subtitleTextView.setText(data.layerAbstract);
        }

        // The listener field is read when a click happens, so a listener set after binding still
        // gets clicks; the position is the one captured at bind time.
        holder.mView.setOnClickListener(view -> {
            if (mClickListener != null) {
                mClickListener.onItemClick(holder.mView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFeedData.size();
    }

    /**
     * Throws for a position outside the list, just like the underlying get.
     */
    LayerData getItem(int id) {
        return mFeedData.get(id);
    }

    // Stores and recycles views as they are scrolled off screen
    private static class RowViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView titleTextView;
        TextView subtitleTextView;

        RowViewHolder(View view) {
            super(view);
            mView = view;
            titleTextView = view.findViewById(R.id.title);
            subtitleTextView = view.findViewById(R.id.subtitle);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + titleTextView.getText() + "'";
        }
    }
}
