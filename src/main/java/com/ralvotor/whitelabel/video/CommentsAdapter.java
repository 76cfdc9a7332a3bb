/*
 * Shows a list of comment strings in a RecyclerView, one inflated row per string with a single
 * TextView holding the text. RecyclerView's create and bind callbacks forward to createHolder and
 * bindHolder. addComment appends to the same list the caller passed in and refreshes every row.
 */
package com.ralvotor.whitelabel.video;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotor.whitelabel.mathrubhumi.R;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter {


    private ArrayList<String> items;
    /**
     * Cached row count. It is taken from the list at construction (0 for a null or empty list) and
     * refreshed only by addComment, so items added to the list elsewhere stay hidden until the
     * next addComment.
     */
    private int itemCount = 0;

    public CommentsAdapter(ArrayList<String> items) {
        this.items = items;
        if (this.items != null && !this.items.isEmpty()) {
            itemCount = this.items.size();
        }
    }

    public CommentHolder createHolder(ViewGroup vg, int i) {
        View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.list_items_comments, vg, false);
        return new CommentHolder(v);
    }

    public void bindHolder(CommentHolder holder, int i) {
        Log.d("CommentsLiveTvAdapter", "Element " + i + " set.");
        holder.getNameView().setText(items.get(i));
    }

    public void addComment(String comment) {
        // Null or empty text is ignored; otherwise the whole data set is redrawn, not just the new
        // row.
        if (!TextUtils.isEmpty(comment)) {
            items.add(comment);
            itemCount = items.size();
            notifyDataSetChanged();
        }
    }
    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((CommentHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public CommentHolder(View v) { // itemView is the inflated XML layout
            super(v);
            v.setClickable(false);
            nameView = (TextView) v.findViewById(R.id.nameTV);
            nameView.setClickable(false);
        }

        public TextView getNameView() {
            return nameView;
        }

    }

}
