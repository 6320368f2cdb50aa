/*
 * Adapts an array of string resource ids to a RecyclerView list in which some ids act as section
 * headers. The headers set decides each position's view type, which selects the layout to inflate
 * and how the row is bound. Headers only show their text, while title rows also get a click
 * handler that reports the view and position to the registered listener. The listener can then map
 * that position back to a resource id with getItemResourceID.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

public class TitleRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_ROW = 0;
    private static final int TITLE_ROW = 1;

    /**
     * String resource ids in display order; each position shows the text of its id.
     */
    private final int[] mIntData;
    /**
     * Ids from mIntData that are drawn as headers; when null, every row is a title row.
     */
    private final HashSet<Integer> mHeaders;
    private final Context mCtx;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    TitleRecyclerViewAdapter(Context ctx, int[] data, HashSet<Integer> headers) {
        this.mIntData = data;
        this.mHeaders = headers;
        this.mCtx = ctx;
    }

    // convenience method for getting data at click position
    int getItemResourceID(int id) {
        return mIntData[id];
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == HEADER_ROW) {
            vh = new HeaderViewHolder(LayoutInflater.from(mCtx).inflate(R.layout.title_header_item, parent, false));
        } else {
            vh = new TitleViewHolder(LayoutInflater.from(mCtx).inflate(R.layout.title_list_item, parent, false));
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        int intValue = mIntData[position];
        // Membership is checked by resource id, not by position, so the same id is a header
        // wherever it appears.
        if (mHeaders != null && mHeaders.contains(intValue)) {
            return HEADER_ROW;
        } else {
            return TITLE_ROW;
        }
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case HEADER_ROW:
                // Header rows get no click handler.
                HeaderViewHolder header = (HeaderViewHolder) holder;
                int intValue = mIntData[position];
                header.mHeaderText.setText(intValue);
                break;
            case TITLE_ROW:
                TitleViewHolder itemView = (TitleViewHolder) holder;
                int resID = mIntData[position];
                itemView.mTitleTextView.setText(resID);
                // The listener is looked up at click time, so setClickListener may be called after
                // binding; the reported position is the one captured at bind time.
                itemView.mView.setOnClickListener(v -> {
                    if (mClickListener != null)
                        mClickListener.onItemClick(itemView.mView, position);
                });
                break;
            default:
                break;
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mIntData.length;
    }


    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mHeaderText;

        public HeaderViewHolder(View view) {
            super(view);
            mView = view;
            mHeaderText = view.findViewById(R.id.title);
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString() + " '" + mHeaderText.getText() + "'";
        }
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mTitleTextView;

        public TitleViewHolder(View view) {
            super(view);
            mView = view;
            mTitleTextView = view.findViewById(R.id.title);
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString() + " '" + mTitleTextView.getText() + "'";
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position);
        }
    }


    // implemented to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
