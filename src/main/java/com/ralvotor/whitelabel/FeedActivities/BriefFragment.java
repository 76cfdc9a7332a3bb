/*
 * Loads page 1 of one category through PageLoader and shows its posts as swipeable pages, with ad
 * pages placed among them by position arithmetic. refresh refills the single shared posts list and
 * notifies the adapter. The adapter maps each pager position to either an ad or a post index.
 * Every BriefPageFragment holds that same list, not a copy. Because getItemPosition returns
 * POSITION_NONE, each notify rebuilds every page from the new contents.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.data.config.CategoryLayout;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.mvp.PageLoader;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Brief layout of a category: one post per page in a pager, with a native ad page after every
 * layout.adInterval posts (0: no ads). It shows the category's first page.
 */
public class BriefFragment extends Fragment {
    private final ArrayList<Article> posts = new ArrayList<>();
    private Category category;
    private CategoryLayout categoryLayout;
    private ViewPager pager;
    private BriefPagerAdapter adapter;

    /**
     * The categories argument is ignored. Values are kept in fields, not arguments, so they are
     * lost if the system recreates the fragment.
     */
    public static BriefFragment newInstance(Category category, ArrayList<Category> categories, CategoryLayout categoryLayout) {
        BriefFragment fragment = new BriefFragment();
        fragment.category = category;
        fragment.categoryLayout = categoryLayout;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = (ViewPager) inflater.inflate(R.layout.fragment_brief, container, false);
        adapter = new BriefPagerAdapter();
        pager.setAdapter(adapter);
        refresh();
        return pager;
    }

    /**
     * Reloads the first page, as the feed loads its pages.
     */
    public void refresh() {
        // The one category is wrapped in a list because loadPage takes a list of categories. Its
        // posts then arrive as pageData.get(0).
        PageLoader.getInstance(getActivity()).loadPage(true, 1, new ArrayList<>(Arrays.asList(category)), new PageLoader.PageLoadListener() {
            @Override
            public void onPageLoaded(ArrayList<ArrayList<Article>> pageData, int page, boolean saved) {
                // The callback can arrive after the fragment has left its activity. Returning here
                // keeps it from touching a dead pager.
                if (getActivity() == null) {
                    return;
                }
                // Clear-then-add keeps the same list instance, which page fragments already built
                // also reference.
                posts.clear();
                posts.addAll(pageData.get(0));
                adapter.notifyDataSetChanged();
            }
        }, new PageLoader.PageErrorListener() {
            // Load errors are ignored, so the pager keeps the posts it had, or stays empty on the
            // first load.
            @Override
            public void onError() {
            }
        }, null, false, false);
    }

    private int adInterval() {
        // A null layout means no ad pages.
        return categoryLayout != null ? categoryLayout.layout.adInterval : 0;
    }

    private class BriefPagerAdapter extends FragmentStatePagerAdapter {
        BriefPagerAdapter() {
            super(getChildFragmentManager());
        }

        // Example: interval 3 gives post, post, post, ad, post ...
        @Override
        public int getCount() {
            // Worked example: 7 posts with interval 3 give 7 + 7/3 = 9 pages, with ads at
            // positions 3 and 7.
            int interval = adInterval();
            return interval > 0 ? posts.size() + posts.size() / interval : posts.size();
        }

        @Override
        public Fragment getItem(int position) {
            int interval = adInterval();
            // Every (interval+1)-th position is an ad. With interval 3 that is positions 3, 7, 11
            // and so on.
            if (interval > 0 && (position + 1) % (interval + 1) == 0) {
                return NativeAdFragment.newInstance(position, AppConfig.getInstance().adSettings.nativeAdPlacements.briefPlacement);
            }
            BriefPageFragment fragment = new BriefPageFragment();
            fragment.posts = posts;
            // Subtracts the ad pages before this position. Position 5 with interval 3 gives 5 -
            // 5/4 = 4, which is the fifth post. Position 8 gives 8 - 2 = 6.
            fragment.index = interval > 0 ? position - position / (interval + 1) : position;
            fragment.category = category;
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and recreate every page on notifyDataSetChanged, so posts and
            // ad slots are remapped after each refresh.
            return POSITION_NONE;
        }
    }

    /**
     * One post: image, title and text; a tap opens it.
     */
    public static class BriefPageFragment extends Fragment {
        ArrayList<Article> posts;
        int index;
        Category category;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.brief_page, container, false);
            // index comes from the adapter's mapping into the shared list, so it must still be in
            // range when the page is created.
            Article post = posts.get(index);
            ((TextView) view.findViewById(R.id.briefTitle)).setText(post.title);
            ((TextView) view.findViewById(R.id.briefContent)).setText(Html.fromHtml(post.content == null ? "" : post.content));
            if (Helper.isNotEmpty(post.imageUrl)) {
                Picasso.with(getActivity()).load(post.imageUrl).into((ImageView) view.findViewById(R.id.briefImage));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole list and this post's index, not just the post, so the
                    // detail opener gets the list. The 2 is the request code that
                    // ArticleDetailActivity's result is set for.
                    Helper.openDetail(getActivity(), posts, index, 2, category, 0);
                }
            });
            return view;
        }
    }
}
