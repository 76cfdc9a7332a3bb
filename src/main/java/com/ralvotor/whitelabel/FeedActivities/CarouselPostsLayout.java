/*
 * A ViewPager that shows one section post per page. Each page is built with
 * HorizontalScrollPostsLayout.tile, so carousel tiles look and click like row tiles. The read ids
 * and the pass-on list are read only when a page is created. Setting them later does not restyle
 * pages that already exist. Every bind installs a new adapter whose pages are plain views, added
 * to and removed from the container.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.models.config.LayoutConfig;

import java.util.ArrayList;

/**
 * A home section shown as a pager of post tiles, one post a page.
 */
public class CarouselPostsLayout extends ViewPager {
    /**
     * Starts empty so pages can be built before setAllReadIds is called.
     */
    private ArrayList<String> readIds = new ArrayList<>();
    private ArrayList<Article> storiesToPass;
    private ArrayList<Article> posts;

    public CarouselPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllReadIds(ArrayList<String> readIds) {
        this.readIds = readIds;
    }

    public void setToBePassStories(ArrayList<Article> stories) {
        this.storiesToPass = stories;
    }

    /** The posts the carousel was last bound to. */
    public ArrayList<Article> getPosts() {
        return posts;
    }

    /**
     * layout and gridMode are not read. The adapter captures this posts list, so its page count
     * follows that list; a different list needs another bind.
     */
    public void bind(final ArrayList<Article> posts, LayoutConfig layout, final Activity activity, boolean gridMode, final Category category) {
        this.posts = posts;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return posts.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the views themselves, so an identity check matches a page to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = HorizontalScrollPostsLayout.tile(activity, container, posts, position, storiesToPass, readIds, category);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
