/*
 * Binds a list of FeedItem objects to RecyclerView rows, each with an HTML-unescaped title and
 * either a date or a tag-stripped summary. The list is held by reference, so items appended to it
 * elsewhere appear after the host rebinds. Row clicks are passed, with the bound position, to the
 * listener given to setClickListener.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class FeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same List object the caller passed in; getItemCount reads its current size on every call.
     */
    private final List<FeedItem> mFeedData;
    private ItemClickListener mClickListener;
    private final Context mCtx;


    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    FeedRecyclerViewAdapter(Context context, List<FeedItem> data) {
        this.mFeedData = data;
        this.mCtx = context;
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.feeditem, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // bind the data to the row views
        final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

        FeedItem item = mFeedData.get(position);
        final RowViewHolder tvh = (RowViewHolder)holder;

        // A null entry leaves both texts as the recycled row had them.
        if (item != null) {
            tvh.titleTextView.setText(StringEscapeUtils.unescapeHtml4(item.title));
            if (item.date != null) {
                tvh.subtitleTextView.setLines(1);
                tvh.subtitleTextView.setText(df.format(item.date));
            }

            // The date wins on one line. Otherwise the summary fills two lines with tags stripped
            // and entities decoded ("<b>Gale</b> &amp; rain" becomes "Gale & rain"). Otherwise the
            // text is cleared so a recycled row shows nothing stale.
            if (item.date != null) {
                tvh.subtitleTextView.setLines(1);
                tvh.subtitleTextView.setText(df.format(item.date));
            } else if (item.summary != null){
                tvh.subtitleTextView.setLines(2);
                tvh.subtitleTextView.setText(StringEscapeUtils.unescapeHtml4(item.summary.replaceAll("\\<[^>]*>","")));
            } else {
                tvh.subtitleTextView.setText("");
            }
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; position is the value captured at this bind.
        tvh.mView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onItemClick(tvh.mView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFeedData.size();
    }

    /**
     * Lets a click handler map the reported position back to its FeedItem.
     */
    FeedItem getItem(int position) {
        return mFeedData.get(position);
    }

    private static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTextView;
        final TextView subtitleTextView;
        public final View mView;

        RowViewHolder(View view) {
            super(view);
            this.mView = view;
            titleTextView = view.findViewById(R.id.title);
            subtitleTextView = view.findViewById(R.id.subtitle);
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString() + " '" + titleTextView.getText() + "'";
        }
    }
}
