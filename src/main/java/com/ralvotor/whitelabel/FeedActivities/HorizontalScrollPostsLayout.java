/*
 * A sideways-scrolling row that removes and rebuilds all its tiles on every bind, one per post.
 * The static tile builder is shared with CarouselPostsLayout. It inflates post_tile, sets the
 * title and image, applies read styling from the read ids, and wires a tap that opens the detail
 * screen. The read ids and the pass-on list are read during bind, so they must be set before bind
 * to affect the tiles.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.models.config.LayoutConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A home section shown as one row of post tiles that scrolls sideways.
 */
public class HorizontalScrollPostsLayout extends HorizontalScrollView {
    /**
     * A HorizontalScrollView can host only one direct child, so every tile goes into this row.
     */
    private final LinearLayout row;
    private ArrayList<Article> posts;
    private ArrayList<Article> storyToPass;
    private ArrayList<String> readIds = new ArrayList<>();

    public HorizontalScrollPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAllReadIds(ArrayList<String> readIds) {
        this.readIds = readIds;
    }

    public void setStoryToPass(ArrayList<Article> storyToPass) {
        this.storyToPass = storyToPass;
    }

    public ArrayList<Article> getPosts() {
        return posts;
    }

    public void bind(ArrayList<Article> posts, LayoutConfig layout, Activity activity, Category category) {
        this.posts = posts;
        // Clears the old tiles so a rebind replaces them instead of appending.
        row.removeAllViews();
        for (int i = 0; i < posts.size(); i++)
            row.addView(tile(activity, row, posts, i, storyToPass, readIds, category));
    }

    /**
     * A tile with the post's image and title; a tap opens the post within the list the section
     * passes on (or within posts when it is not there).
     */
    static View tile(final Activity activity, ViewGroup parent, final ArrayList<Article> posts, final int i,
                     final ArrayList<Article> toPass, ArrayList<String> readIds, final Category category) {
        final Article post = posts.get(i);
        View v = LayoutInflater.from(activity).inflate(R.layout.post_tile, parent, false);
        TextView title = (TextView) v.findViewById(R.id.title);
        ImageView image = (ImageView) v.findViewById(R.id.image);
        title.setText(post.title);
        Helper.applyReadState(image, null, title, null, post, activity, readIds);
        if (Helper.isNotEmpty(post.imageUrl))
            Picasso.with(activity).load(post.imageUrl).placeholder(R.drawable.placeholder_default_image).into(image);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // indexOf compares with equals. Worked example: if the post sits at index 5 in
                // toPass, the detail opens at 5 within toPass. If it is absent or toPass is null,
                // the detail opens at i within posts.
                int index = toPass != null ? toPass.indexOf(post) : -1;
                if (index >= 0)
                    Helper.openDetail(activity, toPass, index, 2, category, 0);
                else
                    Helper.openDetail(activity, posts, i, 2, category, 0);
            }
        });
        return v;
    }
}
