/*
 * Builds one of three views in onCreateView from the category and hands the work to a
 * FeedPageController (presenter), which owns the single feed's adapter and shimmer. refresh,
 * updateCity and updateSavedArticles forward into that controller or into the current tab's
 * FeedFragment. Tab changes report the subcategory and a "parent/child" screen name to
 * AnalyticsTracker. Most public update methods catch and print exceptions, so a call that fails,
 * for example before the view exists, has no effect.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * Category page. It shows a tabbed pager of FeedFragments when subcategories exist, a single feed
 * otherwise, and a web view for link-like types.
 */
public class CategoryFeedFragment extends Fragment {
    Category category;
    ArrayList<Category> categories;
    View view;
    /**
     * Created in onCreateView only when absent, so the same controller is reused when the view is
     * rebuilt. Only the web and single-feed paths bind it.
     */
    FeedPageController presenter;
    Activity activity;
    /**
     * Set only in the tabbed path, so it stays null for the web and single-feed views.
     */
    public CategoryPagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    ArrayList<Category> tempCategories = new ArrayList<>();

    /**
     * Set as plain fields, not arguments. After the system recreates this fragment, category is
     * null and onCreateView shows the error layout.
     */
    public static CategoryFeedFragment newInstance (Category category, ArrayList<Category> categories){
        CategoryFeedFragment fragment = new CategoryFeedFragment();
        fragment.category = category;
        fragment.categories = categories;
        return fragment;
    }

    private void setupTabbedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The layout's root must be a LinearLayout for this cast.
        view = (LinearLayout) inflater.inflate(R.layout.feed_fragment_subcategory_view, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager makes the tab fragments belong to this fragment and be saved
        // with it.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        // Detaches any earlier adapter before attaching the new one.
        viewPager.setAdapter(null);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        applyTabColors();
        try {
            // An exception anywhere in this block, such as missing tab config, skips only the
            // sizing. The tabs keep their default text size and height.
            int textSize = AppConfig.getInstance(activity).settings.layout.tabs.textSize;
            DisplayMetrics metrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // For example, scaledDensity 2.625 with textSize 14 gives 36 px.
            int calculatedPix = (int) (metrics.scaledDensity * textSize);
            tabStrip.setTextSize(calculatedPix);
            // The config height is in dp and is converted to pixels for the layout params.
            tabStrip.getLayoutParams().height = (int) Helper.dpToPx(activity,AppConfig.getInstance(activity).settings.layout.tabs.height);
            tabStrip.requestLayout();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Registered on the tab strip, which passes pager events on. ViewPager does not call
        // onPageSelected for the page it first shows, only for later changes. Those changes
        // include swipes, tab taps and selectSubCategory.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes subCategories, the same list used by getCount and getPageTitle.
                // This call sits outside the try, so its exceptions propagate.
                AnalyticsTracker.getInstance(activity).trackCategory(category.subCategories.get(position));
                try{
                    // Screen name has the form "parent/child", for example "News/Sports".
                    String customName =  category.name +"/"+category.subCategories.get(position).name;
                    AnalyticsTracker.getInstance(activity).trackScreen(customName);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised string. This method
     * runs outside setupTabbedView's try, so one bad configured color aborts building the view.
     */
    private void applyTabColors() {
        tabStrip.setBackgroundColor(Color.parseColor(AppConfig.getInstance(getActivity()).settings.layout.tabs.backgroundColor));
        // For this package the category's own color replaces the config background.
        if (getActivity().getPackageName().equalsIgnoreCase("com.thestatesman.news"))
            tabStrip.setBackgroundColor(Color.parseColor(category.color));
        tabStrip.setTextColor(Color.parseColor(AppConfig.getInstance(getActivity()).settings.layout.tabs.textColor));
        tabStrip.setIndicatorColor(Color.parseColor(AppConfig.getInstance(getActivity()).settings.layout.tabs.indicatorColor));
        // Applied after the config colors, so for this package white wins.
        if (getActivity().getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }
    }

    private void setupSingleFeedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = (LinearLayout) inflater.inflate(R.layout.feedfragmentview, container, false);
        // The controller draws the feed into this view and keeps the adapter that refresh,
        // updateCity and the single-feed branch of updateSavedArticles use.
        presenter.initViews(view, activity, category ,false,getUserVisibleHint());
    }

    public void refresh(){
        try{
            // Only the single-feed path called initViews on this presenter. In the tabbed view,
            // the tab fragments own their feeds and are not refreshed by this call.
            presenter.adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posted to the calling thread's looper and run after 100 ms. Does nothing when only the
     * single-feed view was built.
     */
    public void selectSubCategory(final int index){
        // viewPager is assigned only in setupTabbedView. ViewPager clamps an out-of-range index to
        // the first or last page.
        if(viewPager != null){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(index);
                }
            }, 100);
        }
    }

    public void updateCity(String city){
        try {
            // Reaches only the single feed's adapter. Tab fragments are not given the city here.
            presenter.adapter.setCity(city);
            presenter.adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateSavedArticles(ArrayList<String> savedArticleIds) {
        try {
            // Uses the same subcategory test as onCreateView, so the branch matches whether the
            // tabbed or the single-feed view was built.
            if(category.subCategories != null && category.subCategories.size() > 0){
                // Tabbed case. The current page's fragment is the one the pager shows, not a new one
                // from the adapter's cache, and is assumed to be a FeedFragment.
                FeedFragment current = (FeedFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                current.updateSavedArticles(savedArticleIds);
            }else{
                // Single-feed case updates the presenter's own adapter.
                this.presenter.adapter.setReadIds(savedArticleIds);
                this.presenter.adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    public void setActive(boolean visible){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because the setup methods and the analytics listener read this field.
        this.activity = getActivity();
        // Reusing an existing controller keeps its state across view rebuilds. Only a new fragment
        // instance gets a new one.
        if (presenter == null)
            presenter = new FeedPageController();
        if(category != null){
            // Four type strings route to the web view, compared case-insensitively.
            if(category.type.equalsIgnoreCase("webpage") ||category.type.equalsIgnoreCase("weblink") || category.type.equalsIgnoreCase("link") || category.type.equalsIgnoreCase("url")){
                view = inflater.inflate(R.layout.feedfragmentwebview, container, false);
                presenter.bindWebView(inflater,container,view,category,activity);
            }else {
                if(category.subCategories != null && category.subCategories.size() > 0){
                    setupTabbedView(inflater,container,savedInstanceState);
                }else{
                    setupSingleFeedView(inflater,container,savedInstanceState);
                }
            }
        }else {
            // Reached when category is null. The message text is set directly, and the controller
            // is asked to restart the main activity.
            view = inflater.inflate(R.layout.no_internet_goto_saved_article, container, false);
            TextView errorText = (TextView)view.findViewById(R.id.errorTV); errorText.setText("Some thing went wrong");
            presenter.restartMainActivity(activity);
        }
        // Fallback if no branch produced a view.
        if(view == null){
            presenter.restartMainActivity(activity);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // savedMode and shimmerLayout belong to the controller. The shimmer is stopped only if
            // it is running, and any failure is logged so onPause always completes.
            if(!presenter.savedMode && presenter.shimmerLayout != null)
                if(presenter.shimmerLayout.isShimmerStarted()){
                    presenter.shimmerLayout.stopShimmer();
                }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Builds one FeedFragment per subcategory and keeps them in a small LRU cache keyed by
     * position.
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Per-position fragments, built on demand by the LruCache.
         */
        private final FragmentCache fragmentCache;

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
            // Holds at most 2 fragments; older entries are evicted.
            this.fragmentCache = new FragmentCache(2);
        }

        /**
         * On a miss, LruCache.get calls create and stores the result, so getItem returns a
         * fragment for every position.
         */
        private class FragmentCache extends LruCache<Integer, Fragment> {

            public FragmentCache(int maxSize) {
                super(maxSize);
            }

            @Override
            protected Fragment create(Integer key) {
                return createFragment(key);
            }
        }

        private Fragment createFragment(Integer key) {
            // Each tab gets its own subcategory plus the full subcategory list.
            return  FeedFragment.newInstance(category.subCategories.get(key), category.subCategories);
        }


        @Override
        public Fragment getItem(int position) {
            // Worked example: after tabs 0, 1 and 2 are created in turn, only 1 and 2 remain
            // cached, and asking for 0 again builds a new FeedFragment. FragmentStatePagerAdapter
            // calls getItem only when it holds no fragment for that position.
            return this.fragmentCache.get(position);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns the fragment it already holds for a live position
            // and calls getItem only otherwise. updateSavedArticles relies on this to reach the
            // page on screen.
            return (Fragment) super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the cached entry so a later getItem builds a fresh fragment for that position.
            this.fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {

            // Dereferences subCategories, so this adapter must only be used in the tabbed path,
            // where the list is non-empty.
            return category.subCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are upper-cased with the default locale.
            return category.subCategories.get(position).name.toUpperCase();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
