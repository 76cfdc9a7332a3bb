package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.model.BannerAdSettings;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.models.config.AdConfig;
import com.ralvotor.whitelabel.model.config.AdPlacementConfig;
import com.ralvotor.whitelabel.models.config.LayoutConfig;
import com.ralvotor.whitelabel.mvp.FeedAdapter;
import com.ralvotor.whitelabel.mvp.GridSpanCalculator;
import com.ralvotor.whitelabel.mvp.PageLoader;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.SavedArticleStore;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

class FeedPageController implements PageLoader.FeedView {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout loadMoreLayout;
    private LinearLayout freshLayout;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout noInternetLayout;
    private TextView errorText;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private Handler handler =  new Handler();
    /**
     * Starts at 1. Setup and swipe refresh reset it to 1, and the scroll listener increments it.
     */
    private int pageNumber = 1;
    private Snackbar snackbar;
    private boolean isLoadingPage = false;

    private AdPlacementConfig adConfig;
    private BannerAdSettings bannerSettings;
    private AdConfig.AdSettings adStatus;

    private Boolean isRefreshing;
    public ShimmerFrameLayout shimmerLayout;
    private LinearLayout headerContainer;

    ArrayList<Category> categories = new ArrayList<>();

    public FeedAdapter adapter;
    /**
     * items is the list ads are inserted into and the adapter was built on. itemsCopy is what each
     * refresh hands to setFilteredSections. Both hold one list per category.
     */
    ArrayList<ArrayList<Article>> items;
    ArrayList<ArrayList<Article>> itemsCopy;
    public boolean savedMode = false;

    private SavedArticleStore savedArticleStore;
    private int lastLoadTriggerCount = 0;


    private ArrayList<String> savedArticleIds = new ArrayList<>();
    private boolean topAdAdded;
    /**
     * Ad placement state is carried across pages so each new page continues the spacing of the
     * previous one. reloadFeed resets all six to these starting values.
     */
    int adSlotCounter = 1;
    int itemPosition = 0;
    int insertIndex = 0;

    int bannerCounter = 1;
    int bannerPosition = 0;
    int bannerPageIndex = 0;

    private String defaultLanguage="";


    /**
     * Runs on the main thread after a page's data has been fetched.
     * Merges the page data into [items] and [itemsCopy] unless [isRefresh] is set,
     * notifies the adapter on the UI thread and then inserts ads.
     *
     * @param isRefresh  true when called from the swipe-to-refresh flow (data already reset)
     * @param data  list of pages returned by the PageLoader (index 0 is the current page)
     * @param page  the page index being loaded
     * @param saved flag passed on by the loader; clears the page before merging
     * @param act   current activity
     * @return always true
     */
    private Boolean loadPageData(boolean isRefresh, ArrayList data, int page, boolean saved, Activity act) throws Exception {
        // With isRefresh set, data is never read, so reloadFeed can pass null.
        if (!isRefresh)
            updatePage(data, page, saved, act);
        // On the UI thread this runs at once, so the adapter is notified before the ads are in.
        // refreshAdapter notifies again once the task completes.
        act.runOnUiThread(() -> notifyAdapter(isRefresh));
        // savedMode is passed here, not isRefresh, so a swipe refresh still gets ads and the saved tab
        // never does.
        loadAdsForPage(items, page, savedMode, act);
        return true;
    }

    /**
     * Inserts a "top ad" placeholder item at the very beginning of [al].
     * Does nothing in saved-articles mode or when no top ad is enabled.
     * If a top ad was already added in a previous call, replaces index 0 instead.
     *
     * @param act current activity (used to build a new Article instance)
     * @param al  the article list to prepend the ad placeholder to
     * @return the modified list (same reference, also mutated in place)
     */
    private ArrayList<Article> insertTopAd(Activity act, ArrayList<Article> al) {
        if(adConfig.topAd!=null) {
            if (adConfig.topAd.settings != null) {
                if (adConfig.topAd.settings.isEnabled() && !savedMode) {
                    // topAdAdded makes repeated calls overwrite index 0 instead of stacking
                    // another top ad. Only reloadFeed clears it. While it is set, the list must
                    // already have an item at index 0, or set throws.
                    if (topAdAdded) {
                        Article topAd = new Article(act);
                        topAd.type = "topAds";
                        al.set(0, topAd);
                    } else {
                        Article topAd = new Article(act);
                        topAd.type = "topAds";
                        al.add(0, topAd);
                        topAdAdded = true;
                    }
                }
            }
        }
        return al;
    }

    /**
     * Hides all loading indicators: the shimmer placeholder (outside saved mode),
     * the progress bar, the swipe-refresh spinner and the load-more / load-fresh bars.
     */
    private void hideLoadingViews() {
        if(!savedMode) {
            if(shimmerLayout!=null) {
                shimmerLayout.setVisibility(View.GONE);
                if (shimmerLayout.isShimmerStarted()) {
                    shimmerLayout.stopShimmer();
                }
            }
        }
        progressBar.setVisibility(View.GONE);
        // onLoadingChanged(false) clears isLoadingPage, which lets the scroll listener request
        // another page.
        swipeRefresh.setRefreshing(false);
        adapter.onLoadingChanged(false);
        loadMoreLayout.setVisibility(View.GONE);
        freshLayout.setVisibility(View.GONE);
    }

    /**
     * Interleaves two ad types (native and banner) throughout the article list,
     * inserting [nativeType] every [nativeInterval] articles and [bannerType] every [bannerInterval] articles. When the
     * next slot of the leading ad type runs past the list, the list (with a top ad)
     * is stored and the position recorded so the next page can continue from there.
     *
     * @param page     the page index being processed
     * @param act      current activity
     * @param nativeInterval       interval for the first ad type (native)
     * @param bannerInterval       interval for the second ad type (banner)
     * @param data     master article list (all pages)
     * @param nativeType      type tag for the first ad type
     * @param bannerType      type tag for the second ad type
     */
    private void interleaveAds(int page, Activity act, int nativeInterval, int bannerInterval, ArrayList<ArrayList<Article>> data, String nativeType, String bannerType) {
        ArrayList<Article> innerList = data.get(page);
        // Whichever ad type has the shorter interval drives the loop and decides when the page is
        // exhausted. The other type is placed alongside each of its slots.
        if(nativeInterval <= bannerInterval) {
            for (int i = insertIndex; i < data.get(page).size(); i++) {
                // Same slot rule as insertAdsAt. Native slots step from itemPosition with
                // adSlotCounter, and banner slots keep their own counter and bannerPosition.
                int nativeSlot = adSlotCounter++ * nativeInterval + itemPosition;
                if (nativeSlot < data.get(page).size()) {
                    itemPosition = nativeSlot;
                    Article nativeAd = new Article(act);
                    nativeAd.type = nativeType;
                    // A native ad is not stacked onto a slot that already holds a banner ad. The
                    // counter still advances, so that native slot is skipped, not moved.
                    if (!innerList.get(itemPosition).type.equalsIgnoreCase(bannerType)) {
                        innerList.add(itemPosition, nativeAd);
                    }
                    int bannerSlot = bannerCounter++ * bannerInterval + bannerPosition;
                    if (bannerSlot < data.get(page).size()) {
                        bannerPosition = bannerSlot;
                        Article bannerAd = new Article(act);
                        bannerAd.type = bannerType;
                        innerList.add(bannerPosition, bannerAd);
                    }
                    else{
                        // Steps the banner counter back so the banner slot that did not fit is
                        // retried on the next page.
                        bannerCounter--;
                    }
                } else {
                    items.clear();
                    ArrayList<Article> newList = insertTopAd(act, innerList);
                    items.add(page, newList);
                    insertIndex =  newList.size();
                    adSlotCounter--;
                    break;
                }
            }
        }
        else{
            for (int i = bannerPageIndex; i < data.get(page).size(); i++) {
                int bannerSlot = bannerCounter++ * bannerInterval + bannerPosition;
                if (bannerSlot < data.get(page).size()) {
                    bannerPosition = bannerSlot;
                    Article bannerAd = new Article(act);
                    bannerAd.type = bannerType;
                    // In this branch, a banner landing on a native ad replaces it instead of being
                    // inserted next to it.
                    if (innerList.get(bannerPosition).type.equalsIgnoreCase(nativeType)) {
                        innerList.set(bannerPosition,bannerAd);
                    }else{
                        innerList.add(bannerPosition,bannerAd);
                    }

                    int nativeSlot = adSlotCounter++ * nativeInterval + itemPosition;
                    if (nativeSlot < data.get(page).size()) {
                        itemPosition = nativeSlot;
                        Article nativeAd = new Article(act);
                        nativeAd.type = nativeType;
                        innerList.add(itemPosition, nativeAd);
                    }
                    else{
                        adSlotCounter--;
                    }
                }
                else{
                    items.clear();
                    ArrayList<Article> newList = insertTopAd(act, innerList);
                    items.add(page, newList);
                    // The banner-led branch keeps its resume point in bannerPageIndex, separate
                    // from the insertIndex used by the native-led branch and by insertAdsAt.
                    bannerPageIndex=newList.size();
                    bannerCounter--;
                    break;
                }
            }
        }
    }

    /**
     * Inserts a single ad type at intervals of [interval] throughout the article list for [page].
     * Stops and records position when the list is exhausted so the next pagination
     * call can resume. Used by [loadAdsForPage] when only native OR only banner ads are enabled.
     *
     * @param page  the page index being processed
     * @param act   current activity
     * @param interval     insertion interval (one ad every [interval] articles)
     * @param data  master article list (all pages)
     * @param adType    type tag for the ad to insert (e.g. "nativeAds", "bannerAds")
     */
    private void insertAdsAt(int page, Activity act, int interval, ArrayList<ArrayList<Article>> data, String adType) {
        ArrayList<Article> innerList = data.get(page);
        for (int i = insertIndex; i < data.get(page).size(); i++) {
            // Each slot sits adSlotCounter times interval past the previous slot, so with interval = 5 and fresh
            // counters ads land at 5, 15 and 30. innerList is the same list the loop bound reads,
            // so every insert lengthens the range and later slots count the ads already added.
            int slot = adSlotCounter++ * interval + itemPosition;
            if (slot < data.get(page).size()) {
                itemPosition = slot;
                Article item = new Article(act);
                item.type = adType;
                innerList.add(itemPosition, item);
            }
            else {
                // Reached once the next slot falls past the end. After the clear, add(page, ...)
                // works only for page 0; any higher index throws IndexOutOfBoundsException on the
                // now empty list.
                items.clear();
                ArrayList<Article> newList = insertTopAd(act, innerList);
                items.add(page, newList);
                // insertIndex carries the list length into the next call, so that call's loop only
                // runs for items added after this point. adSlotCounter is stepped back so the slot
                // that did not fit is retried with the same multiplier.
                insertIndex= newList.size();
                adSlotCounter--;
                break;
            }
        }
    }

    /**
     * Executes [loadPageData] on the main thread, where the adapter reads the
     * lists it changes, and then refreshes the adapter with the result.
     *
     * @param page      page index to load
     * @param act       current activity
     * @param isRefresh      true when the swipe-refresh flow triggered the load
     * @param data      list of pages returned by [PageLoader]
     * @param saved     flag passed on by the loader
     */
    private void loadPageAsync(int page, Activity act, boolean isRefresh, ArrayList data, boolean saved){
        Observable.fromCallable(() -> loadPageData(isRefresh,data, page, saved,act))
                    .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((s)->{
                            refreshAdapter(isRefresh,s);
                    });
    }

    /**
     * Appends or filters incoming articles into the current working lists.
     * When the page already holds data, only new articles are added; otherwise
     * the page is filled from [al] (in saved mode, from this tab's slice).
     *
     * @param al  articles returned by the loader for this page
     * @param pos page index where data should be merged
     * @param act current activity
     */
    private void appendItems(ArrayList<Article> al, int pos, Activity act) {
        if(al== null || al.size()<=0|| items.get(pos).size()<=0 ) {
            if(savedMode){
                replaceItems(al, pos, itemsCopy, true);
                replaceItems(al, pos, items, false);
            }else{
                // addAll copies references into the two separate lists made by initPageLists,
                // unlike the first-fill path in updatePage, which shares one list.
                items.get(pos).addAll(al);
                itemsCopy.get(pos).addAll(al);
            }
        } else{
            if(savedMode){
                Category ctr = categories.get(pos);//currentCategory
                // items takes this tab's articleCount entries from the tab's startIndex. itemsCopy
                // takes al.size() entries from the same start.
                mergeNewArticles(al, pos, ctr, ctr.articleCount, items);
                mergeNewArticles(al, pos, ctr, al.size(), itemsCopy);
            } else{
                addUniqueArticles(al, pos, items);
                addUniqueArticles(al, pos, itemsCopy);
            }
        }
    }

    /**
     * Merges only newly-arrived articles into [arr], skipping duplicates.
     * Iterates over the range [ctr.startIndex, ctr.startIndex+len) in [al].
     * An article is a duplicate if its [id] or [link] matches an existing entry.
     *
     * @param al  full list of articles returned by the API
     * @param pos page index in [arr]
     * @param ctr category tab that owns this slice (provides the start index)
     * @param len number of articles to take from [al]
     * @param arr target list to merge into
     */
    private void mergeNewArticles(ArrayList<Article> al, int pos, Category ctr, int len, ArrayList<ArrayList<Article>> arr) {
        // Each incoming article's id and link are compared case-insensitively against every entry
        // already on the page, so the cost grows with page size times incoming count.
        for(int i=ctr.startIndex; i<ctr.startIndex+len;i++){
            Article newArt = al.get(i);
            boolean exists = false;
            for (Article existing : arr.get(pos)) {
                if (existing != null && ((existing.id != null && existing.id.equalsIgnoreCase(newArt.id))
                        || (existing.link != null && existing.link.equalsIgnoreCase(newArt.link))))
                    exists = true;
            }
            if(!exists){
                arr.get(pos).add(newArt);
            }
        }
    }

    /**
     * Adds articles from [al] into [arr] at the target page unless they are
     * judged already present by a matching [id] or [link]; an ad entry (typed
     * nativeAds, bannerAds or topAds) is never a match.
     *
     * @param al  source list of articles to add
     * @param pos page index in [arr]
     * @param arr target list (either [items] or [itemsCopy])
     */
    private void addUniqueArticles(ArrayList<Article> al, int pos, ArrayList<ArrayList<Article>> arr) {
        for (Article newArt : al) {
            boolean exists = false;
            for (int i=0; i<arr.get(pos).size();i++) {
                Article existing = arr.get(pos).get(i);
                boolean ad = existing != null && existing.type != null && (existing.type.equalsIgnoreCase("nativeAds")
                        || existing.type.equalsIgnoreCase("bannerAds") || existing.type.equalsIgnoreCase("topAds"));
                if (existing != null && !ad && ((existing.id != null && !existing.id.equalsIgnoreCase("")&& existing.id.equalsIgnoreCase(newArt.id))
                        || (existing.link != null && existing.link.equalsIgnoreCase(newArt.link))))
                    exists = true;
            }
            if(!exists){
                arr.get(pos).add(newArt);
            }
        }
    }

    /**
     * Replaces all articles at [pos] in [arr] with a slice of [al] starting at
     * the category's start index: [al].size() items when [wholeList] is true,
     * otherwise the category's article count. Out-of-range items are skipped.
     *
     * @param al        full response list
     * @param pos       page index in [arr]
     * @param arr       target list (either [items] or [itemsCopy])
     * @param wholeList true to take [al].size() items; false to take this tab's count
     */
    private void replaceItems(ArrayList<Article> al, int pos, ArrayList<ArrayList<Article>> arr, boolean wholeList){
        // The page is emptied before the slice is read.
        arr.get(pos).clear();
        Category ctr = categories.get(pos);
        int len = wholeList ? al.size(): ctr.articleCount;
        // Reading past the end of al throws and is swallowed, so the slice just ends early. For
        // example, startIndex 10 with al.size() 15 and wholeList copies only indices 10 to 14.
        for(int i=ctr.startIndex; i<ctr.startIndex+len;i++){
            try {
                arr.get(pos).add(al.get(i));
            }catch (Exception ex){

            }
        }
    }

    /**
     * Dispatches to [appendItems] when the page slot already exists, or adds a
     * new slot when the page is being loaded for the first time. When [saved]
     * is set, an existing page is cleared first.
     *
     * @param pageData   full list of pages returned by [PageLoader]
     * @param page       index of the page to update
     * @param saved      true to clear the existing page first
     * @param act        current activity
     */
    private void updatePage(ArrayList<ArrayList<Article>> pageData, int page, boolean saved, Activity act) {
        // Clearing first makes appendItems see an empty page and take its fill or replace branch
        // instead of merging.
        if(saved && items.size()>page){
            items.get(page).clear();
        }
        // initPageLists creates one slot per category, so this branch is the usual one. The else
        // path only adds a slot when page is not yet covered.
        if(items.size() > page && items.get(page)!=null) {
            appendItems(pageData.get(0), page, act);
        } else{
            if(saved){
                replaceItems(pageData.get(0), page, itemsCopy, true);
                replaceItems(pageData.get(0), page, items, false);
            }else{
                // The same list object goes into both items and itemsCopy, so ads later inserted
                // into items also appear in itemsCopy for this page.
                items.add(page, pageData.get(0));
                itemsCopy.add(page,pageData.get(0));
            }
        }
    }

    /**
     * Initiates a page load via [PageLoader] and wires up success and error
     * callbacks. On success: hides spinners, kicks off an async update, and
     * dismisses the snackbar. On failure at page 1 with empty data: shows the
     * no-data overlay (online mode) or a "No Internet Connection" Snackbar (saved mode).
     * Scrolls to top when loading page 1.
     *
     * @param getFreshFeed flag passed on to the loader
     * @param act          current activity (passed to loader and callbacks)
     */
    private void loadFeed(boolean getFreshFeed, Activity act){
        PageLoader.getInstance(act).loadPage(getFreshFeed,pageNumber, categories, new PageLoader.PageLoadListener() {
            @Override
            public void onPageLoaded(ArrayList<ArrayList<Article>> pageData, int page, boolean saved) {
                hideLoadingViews();
                loadPageAsync(page,act, false, pageData, saved);
                noInternetLayout.setVisibility(RelativeLayout.GONE);
                if (snackbar != null)
                    snackbar.dismiss();
            }
        }, new PageLoader.PageErrorListener() {
            @Override
            public void onError(){
                hideLoadingViews();
                if(!getFreshFeed)
                    adapter.onLoadingChanged(false);
                // This relies on initPageLists having created slot 0. Only a failed first page
                // with nothing shown gets the overlay or snackbar; later page failures just hide
                // the spinners.
                if(pageNumber == 1 &&(items.get(0)==null||items.get(0).size()<=0)){
                    if(!savedMode) {
                        noInternetLayout.setVisibility(RelativeLayout.VISIBLE);
                        if(Helper.isNetworkAvailable(act))
                            errorText.setText("No data found. Meanwhile, you can read your saved articles");
                    }else {
                        if (!Helper.isNetworkAvailable(act)) {
                            snackbar = Snackbar.make(act.findViewById(android.R.id.content),
                                    "No Internet Connection",
                                    Snackbar.LENGTH_INDEFINITE);
                            // Clicking a Snackbar action dismisses the bar, so the empty listener
                            // gives an OK button that only closes it.
                            snackbar.setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                            snackbar.show();
                        }
                    }
                }
                // A later page that failed is asked for again on the next scroll.
                if (pageNumber > 1) {
                    pageNumber--;
                    adapter.setSelectedIndex(pageNumber);
                }
            }
        }, this, savedMode,false);
        // This runs right after the request is issued, not after data arrives. scrollToTop posts
        // the scroll 200 ms later.
        if(pageNumber==1) {
            scrollToTop();
        }
    }

    /**
     * Called on the main thread after [loadPageData] finishes.
     * Clears the adapter's seen sections when [isRefresh] is true, then hands
     * [itemsCopy] to the adapter and refreshes it.
     *
     * @param isRefresh true when triggered by the swipe-refresh flow
     * @param p      result of the background task (unused)
     */
    private void refreshAdapter(boolean isRefresh, Boolean p) throws Exception{
        if (isRefresh)
            adapter.seenSections.clear();
        adapter.setFilteredSections(itemsCopy);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true if [c] is the saved-articles tab (id "0").
     *
     * @param c category to test
     * @return true if the category id equals "0"
     */
    private boolean isDefaultCategory(Category c) {
        return c.id.equalsIgnoreCase("0");
    }
    
    /**
     * Scrolls the RecyclerView to position 0 after a 200 ms delay.
     */
    private void scrollToTop(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }, 200L);
    }

    /**
     * Performs a swipe-to-refresh reload: fetches page 1, replaces the existing
     * data in both [items] and [itemsCopy], resets all ad position counters, and
     * re-inserts ads. On failure shows a toast if the device is offline.
     *
     * @param act current activity
     */
    private void reloadFeed(Activity act){
        //load data async
        PageLoader.getInstance(act).loadPage(false, 1, categories, new PageLoader.PageLoadListener() {
            private void resetPage(ArrayList<ArrayList<Article>> pageData, int page, ArrayList<ArrayList<Article>> store, boolean wholeList){
                if(store.get(page).size()>0){
                    store.get(page).clear();
                }
                if(savedMode){
                    replaceItems(pageData.get(0), page, store, wholeList);
                }else
                    store.get(page).addAll(pageData.get(0));
            }
            @Override
            public void onPageLoaded(ArrayList<ArrayList<Article>> pageData, int page, boolean saved) {
                 hideLoadingViews();
                // A refresh only replaces data for a page that already has a slot. Otherwise the
                // lists and ad counters are left as they were.
                if( items.size()>page && items.get(page)!=null) {
                    // In saved mode, items gets this tab's slice and itemsCopy gets the whole
                    // response from the tab's start.
                    resetPage(pageData,page, items,false);
                    if( itemsCopy.size()>page && itemsCopy.get(page)!=null) {
                        resetPage(pageData,page, itemsCopy,true);
                    }
                    //reset ads
                    adSlotCounter = 1;
                    itemPosition = 0;
                    insertIndex=0;
                    topAdAdded=false;

                    bannerCounter = 1;
                    bannerPosition = 0;
                    bannerPageIndex=0;
                    // isRefresh = true skips updatePage, since resetPage has already placed the data.
                    // It also makes the adapter drop its seen sections.
                    loadPageAsync(page,act, true, null,saved);
                }
                noInternetLayout.setVisibility(RelativeLayout.GONE);
                if (snackbar != null)
                    snackbar.dismiss();
            }

        }, new PageLoader.PageErrorListener() {
            @Override
            public void onError(){
                if(!Helper.isNetworkAvailable(act)) {
                    AppConfig.init(act);
                    Toast.makeText(act, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                }
                hideLoadingViews();
            }
        }, this, savedMode,true);
    }

    /**
     * Selects and executes the correct ad-insertion strategy for a given [page]
     * based on which ad types are enabled in the current ad config:
     * - Only native enabled → [insertAdsAt] with native tag
     * - Only banner enabled → [insertAdsAt] with banner tag
     * - Both enabled → [interleaveAds] alternating native and banner
     * - Neither enabled → insert top ad if enabled
     * Nothing is inserted when [skipAds] is true.
     *
     * @param pageData master article list (all pages)
     * @param page     page index to apply ads to
     * @param skipAds     true in saved-articles mode
     * @param act      current activity
     */
    private void loadAdsForPage(ArrayList<ArrayList<Article>> pageData, int page, boolean skipAds, Activity act) {
        if(adConfig!=null) {
            if (adConfig.nativeAdsEnabled && !adConfig.bannerAdsEnabled && !skipAds) {
                insertAdsAt(page, act, adConfig.nativeAdInterval, pageData, "nativeAds");
            } else if (adConfig.nativeAdsEnabled && adConfig.bannerAdsEnabled && !skipAds) {
                interleaveAds(page, act, adConfig.nativeAdInterval, bannerSettings.interval, pageData, "nativeAds", "bannerAds");
            } else if (!adConfig.nativeAdsEnabled && adConfig.bannerAdsEnabled && !skipAds) {
                insertAdsAt(page, act, bannerSettings.interval, pageData, "bannerAds");
            } else if (!adConfig.nativeAdsEnabled && !adConfig.bannerAdsEnabled && !skipAds) {
                if (adConfig.topAd != null) {
                    if (adConfig.topAd.settings.isEnabled()) {
                        // The same page 0 rule as the ad insertion methods applies: items is
                        // cleared before the list is added back at page.
                        ArrayList<Article> al = insertTopAd(act, pageData.get(page));
                        items.clear();
                        items.add(page, al);
                    }
                }
            }
        }
    }

    /**
     * Same steps as refreshAdapter. loadPageData calls it on the UI thread before ads are
     * inserted.
     */
    private void notifyAdapter(boolean isRefresh){
        if (isRefresh)
            adapter.seenSections.clear();
        adapter.setFilteredSections(itemsCopy);
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates one empty [items] and [itemsCopy] list pair per category tab.
     * Must be called before [loadFeed] so that [updatePage] can index into
     * these lists by page number.
     *
     * @param act current activity (unused)
     */
    private void initPageLists(Activity act){
        items = new ArrayList<>();
        itemsCopy = new ArrayList<>();
        int len = categories.size();
        for(int i=0;i<len; i++){
            items.add(new ArrayList<>());
            itemsCopy.add(new ArrayList<>());
        }
    }

    /**
     * Loads the ids of saved articles from [SavedArticleStore] and passes
     * them to the adapter. Clears the existing list before reloading.
     *
     * @param act current activity
     */
    private void loadSavedArticleIds(Activity act){
        try {
            if (savedArticleStore == null)
                savedArticleStore = SavedArticleStore.getInstance(act);

            // If the store call throws, the exception is swallowed and savedArticleIds stays
            // empty.
            savedArticleIds.clear();
            savedArticleIds = savedArticleStore.getSavedArticleIds(act);
            adapter.setReadIds(savedArticleIds);
        }catch (Exception ex){}
    }

    /**
     * Calculates how many of the 2 grid columns the item at [position] should span.
     * On phones every item spans the full width. On tablets the column count of the
     * category's layout decides, except for items that are shown full width: in saved
     * mode non-carousel view types and the first item of a featured section; otherwise
     * the first item (and the second one when a featured layout and an enabled ad exist).
     *
     * @param position adapter item position
     * @param act      current activity
     * @param ctr      category whose LayoutConfig drives the column math
     * @return span count in grid columns
     */
    public int getSpanForPosition(int position, Activity act, Category ctr) {
        LayoutConfig config = GridSpanCalculator.resolveLayout(act, ctr.type.equalsIgnoreCase("photos") ? AppConfig.getInstance().uiConfig.photosLayout :
                        ctr.type.equalsIgnoreCase("videos") ? AppConfig.getInstance().uiConfig.videosLayout
                                : AppConfig.getInstance().uiConfig.newsLayout,
                ctr.id);
        int columnCount = GridSpanCalculator.getColumnCount(config);
        // 2 equals the grid's column count set in initViews, so this span is a full-width row.
        int span = 2;
        //for tablets
        if (Helper.isTablet(act, act.getWindowManager())) {
            if(savedMode){
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        LayoutConfig lc = null;
                        int sectionColumnCount = 1;
                        int positionInCategory = 0;
                        try {
                            GridSpanCalculator spanCalculator = GridSpanCalculator.getInstance(act, categories, items, savedMode);
                            int idxCategory = spanCalculator.getCategoryIndex(position, items);
                            Category category = categories.get(idxCategory);
                            // This is the position within the item's own category, used to find
                            // the first item of a featured section.
                            positionInCategory = position - spanCalculator.getCategoryStart(category) - 1;
                            lc = spanCalculator.getCategoryLayout(idxCategory);
                            sectionColumnCount = GridSpanCalculator.getColumnCount(lc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (lc != null && lc.featuredStyle != null && lc.featuredStyle.enabled) {
                            if (positionInCategory == 0) return span;
                            else return 2 / sectionColumnCount;
                        }
                        // Non-featured sections in saved mode use the tab's column count after the
                        // switch, not their own layout.
                        break;
                    case 22:
                        return span;
                    default:
                        return span;
                }
            } else {
                boolean fullSpan;
                if (config.featuredStyle != null) {
                    // With an enabled ad, featured layouts show the first two items full width;
                    // otherwise only the first.
                    fullSpan = adStatus != null && adStatus.isEnabled() ? position == 0 || position == 1 : position == 0;
                } else {
                    fullSpan = adStatus != null && adStatus.isEnabled() && position == 0;
                }
                if (fullSpan) {
                    return span;
                }
            }
            // Integer division: a layout with 2 columns gives span 1, so two items share a row,
            // and 1 column gives the full span of 2.
            span = 2 / columnCount;
        }
        return span;
    }

    void restartMainActivity(Activity act) {
        Intent intent = new Intent(act, MainActivityNewDesign.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
        // finishAffinity closes this task's activities, including the current one, after the new
        // MainActivityNewDesign start is requested.
        act.finishAffinity();
    }

    void setupFeed(Activity act, Category ctr) {
        Logger.debug("inload", " currentCategory Name- " + ctr.name);
        // The page lists must exist before the adapter is built on items and before loadFeed
        // writes into them. initViews fills categories before this runs.
        initPageLists(act);

        adapter = new FeedAdapter(items, savedMode, categories, act, true) {
            @Override
            public void onSectionClicked(Category category) {
                ((MainActivityNewDesign) act).openCategoryFromTab(category);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                isLoadingPage = isLoading;
            }
        };

        adapter.setHeaderContainer(headerContainer);
        adapter.setWindowManager(act.getWindowManager());
        loadSavedArticleIds(act);

        loadFeed(true, act);

        isRefreshing = false;
        //reset
        pageNumber = 1;
        adapter.setSelectedIndex(pageNumber);

        if(!savedMode) {

            // loads the next page once the list is scrolled to its end
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls can request the next page.
                    if (dy > 0) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleItemCount = recyclerView.getChildCount();
                        totalItemCount = gridLayoutManager.getItemCount();
                        firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                        int visibleItem = firstVisibleItem + visibleItemCount;
                        // visibleItem equal to totalItemCount means the last item is on screen.
                        // lastLoadTriggerCount remembers that count so the same end position fires only
                        // once; scrolling up resets it below.
                        if (!isLoadingPage && (visibleItem == totalItemCount)
                                && loadMoreLayout.getVisibility() !=View.VISIBLE && lastLoadTriggerCount!=visibleItem) {
                            lastLoadTriggerCount = visibleItem;
                            if (Helper.isNetworkAvailable(act)) {
                                // This marks a load in flight through isLoadingPage.
                                // hideLoadingViews later clears it and hides loadMoreLayout, which
                                // re-arms this check.
                                adapter.onLoadingChanged(true);
                                //FetchData
                                pageNumber++;
                                adapter.setSelectedIndex(pageNumber);
                                loadMoreLayout.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadFeed(false, act);
                                    }
                                }, 500L);
                            } else {
                                Toast.makeText(act, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    if (dy < 0) {
                        lastLoadTriggerCount = 0;
                    }
                }
            });
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Initialises the [WebView] in [v] and loads [ctr]'s URL.
     * The view is cleared first: with [WebView.clearView] below API 18,
     * otherwise by loading "about:blank".
     * Mailto links are handed to an external app; other links load in the WebView.
     * A progress bar is shown during load and hidden once [WebViewClient.onPageFinished] fires.
     *
     * @param inflater  layout inflater (unused)
     * @param container parent view group (unused)
     * @param v         inflated page view that contains [R.id.web_view] and [R.id.progress_bar]
     * @param ctr       category whose URL is loaded
     * @param act       current activity
     */
    void bindWebView(LayoutInflater inflater, ViewGroup container, View v, Category ctr, Activity act) {
        final WebView webView = (WebView) v.findViewById(R.id.web_view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        WebViewClient client = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean ret = false;

                if (url.startsWith("mailto")) {
                    openUrl(url, act);
                    ret = true;
                } else {
                    webView.loadUrl(url);
                    ret = true;
                }
                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the WebView's layout space while the spinner shows.
                webView.setVisibility(View.INVISIBLE);
            }

        };
        webView.setWebViewClient(client);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(ctr.url);
    }

    void initViews(View v, Activity act, Category ctr, boolean lazyLoad, boolean isVisibleToUser) {
        //init ad config
        if (adConfig == null) {
            try {
                adConfig = AppConfig.getInstance().appSettings.adPlacement;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(bannerSettings==null) {
            try {
                // If adConfig is still null, the exception here is swallowed and bannerSettings
                // stays null.
                bannerSettings = adConfig.bannerSettings;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        noInternetLayout = (RelativeLayout) v.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.INVISIBLE);
        //init header_container
        headerContainer = (LinearLayout) v.findViewById(R.id.inflatedLL);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.itemsRecyclerView);
        loadMoreLayout = (LinearLayout) v.findViewById(R.id.ll_load_more);
        freshLayout = (LinearLayout) v.findViewById(R.id.ll_load_fresh);
        progressBar = (ProgressBar) v.findViewById(R.id.pw_spinner);
        shimmerLayout = (ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container);
        errorText = (TextView) v.findViewById(R.id.errorTV);

        recyclerView.setBackgroundColor(Color.parseColor(AppConfig.getInstance().uiConfig.listBackgroundColor));
        v.setBackgroundColor(Color.parseColor(AppConfig.getInstance().uiConfig.backgroundColor));

        gridLayoutManager = new GridLayoutManager(act,2, RecyclerView.VERTICAL, false);

        swipeRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Helper.isNetworkAvailable(act)) {
                    isRefreshing = true;
                    pageNumber = 1;
                    adapter.setSelectedIndex(pageNumber);
                    // The pull spinner is turned off at once and the load-fresh bar is shown
                    // instead. reloadFeed runs 500 ms later.
                    swipeRefresh.setRefreshing(false);
                    freshLayout.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadFeed(act);
                        }
                    }, 500L);
                } else {
                    hideLoadingViews();
                    AppConfig.init(act);
                    Toast.makeText(act, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSpanForPosition(position,act, ctr);
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        // savedMode is decided after the span lookup is attached. The lookup reads it on every
        // call, so it sees this value.
        savedMode = isDefaultCategory(ctr);
        if (savedMode) {
            try{
                recyclerView.setBackgroundColor(Color.parseColor(AppConfig.getInstance().uiConfig.savedSection.backgroundColor));
            }catch (Exception ex){}
            // categories is appended to, not replaced, and initPageLists sizes items from it.
            if(AppConfig.getInstance().uiConfig.savedSection.categories!=null && AppConfig.getInstance().uiConfig.savedSection.categories.size()>0)
                categories.addAll(AppConfig.getInstance().uiConfig.savedSection.categories);
            else categories.add(ctr);
        } else {
            try{
                // Other category types keep a white background. A bad colour string makes
                // parseColor throw IllegalArgumentException, which is swallowed and leaves the
                // list colour set earlier.
                String backgroundColor ="#FFFFFF";
                LayoutConfig lc;
                if(ctr.type.equalsIgnoreCase("news") ) {
                    lc = AppConfig.getInstance().uiConfig.newsLayout;
                    backgroundColor = lc.backgroundColor;
                }else if(ctr.type.equalsIgnoreCase("photos")){
                    lc = AppConfig.getInstance().uiConfig.photosLayout;
                    backgroundColor = lc.backgroundColor;
                }else if(ctr.type.equalsIgnoreCase("videos")){
                    lc = AppConfig.getInstance().uiConfig.videosLayout;
                    backgroundColor = lc.backgroundColor;
                }
                recyclerView.setBackgroundColor(Color.parseColor(backgroundColor));
            }catch (Exception e){}
            categories.add(ctr);
        }

        if (!savedMode) {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        // When lazyLoad is set without isVisibleToUser, the views are prepared but no adapter is created
        // and nothing is loaded.
        if (lazyLoad && !isVisibleToUser)
            Logger.debug("inload", "not visible- currentCategory Name- " + ctr.name);
        else setupFeed(act, ctr);
    }

    @Override
    public void setLoading(boolean isRefreshing) {
        try {
            // Grid mode follows the same flag as the load-fresh bar, and seen sections are dropped
            // either way.
            freshLayout.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
            if (adapter != null) {
                if (isRefreshing)
                    adapter.setGridMode(true);
                else
                    adapter.setGridMode(false);

                adapter.seenSections.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openUrl(String url, Activity act) {
        if (url != null && !TextUtils.isEmpty(url))
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
