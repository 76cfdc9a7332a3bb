/*
 * Shows one feed category page. Categories of type webpage get a web view, others get the feed
 * list, and with no category an error layout is shown and the main activity is restarted. The
 * category and its group travel in the fragment arguments, so a recreated fragment restores them
 * in onCreate. Rendering is handed to a FeedPageController that onCreateView creates on first
 * need. Becoming visible sets up the feed only once loaded is true, and pausing stops the loading
 * shimmer.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.mvp.FeedAdapter;

import java.util.ArrayList;

public class FeedFragment extends Fragment {
    protected Category category;
    protected ArrayList<Category> categories;
    public FeedAdapter adapter;
    View view;
    FeedPageController presenter;
    Activity activity;
    private boolean loaded;
    boolean featureEnabled = false;

    static FeedFragment newInstance(Category category, ArrayList<Category> categories) {

        FeedFragment fragment = new FeedFragment();
        Bundle extras = new Bundle();
        // These keys must match the ones onCreate reads back.
        extras.putParcelable("category", category);
        extras.putParcelableArrayList("categoriesGroup", categories);
        fragment.setArguments(extras);
        return fragment;
    }

    private void inflateFeedView(LayoutInflater inflater, ViewGroup container) {
        // The cast requires the layout's root to be a LinearLayout.
        view = (LinearLayout) inflater.inflate(R.layout.feedfragmentview, container, false);
        // Re-read on every inflation, so the flag follows the current app configuration.
        if (AppConfig.getInstance(getActivity()).settings.feedOptions.enabled)
            featureEnabled = true;
        else
            featureEnabled = false;
        if (presenter != null)
            presenter.initViews(view, activity, category,loaded,getUserVisibleHint());
    }

    public void updateSavedArticles(ArrayList<String> savedArticleIds) {
        try {
            // Marks the given ids in the adapter and redraws the list; any failure, such as no
            // presenter yet, is printed and ignored.
            presenter.adapter.setReadIds(savedArticleIds);
            presenter.adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores from the arguments only when category is still unset, so the fragment needs
        // arguments as newInstance sets them.
        if (category == null) {
            category = getArguments().getParcelable("category");
            categories = getArguments().getParcelableArrayList("categoriesGroup");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        this.activity = getActivity();
        if (presenter == null) {
            presenter = new FeedPageController();
        }
        if (category != null) {
            if(category.type.equalsIgnoreCase("webpage")){
                view = inflater.inflate(R.layout.feedfragmentwebview, container, false);
                if(presenter != null) {
                    presenter.bindWebView(inflater,container,view,category,activity);
                }
            }else {
                inflateFeedView(inflater,container);
            }
        } else {
            view = inflater.inflate(R.layout.no_internet_goto_saved_article, container, false);
            TextView errorText = (TextView) view.findViewById(R.id.errorTV);
            errorText.setText("Some thing went wrong");
            if (presenter != null) {
                presenter.restartMainActivity(activity);
            }
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // Skipped in saved mode or when no shimmer layout exists.
            if(presenter != null && !presenter.savedMode && presenter.shimmerLayout!= null)
            if(presenter.shimmerLayout.isShimmerStarted()){
                presenter.shimmerLayout.stopShimmer();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The system can call this before onCreateView, while presenter is still null.
        if (presenter != null) {
            if (isVisibleToUser && loaded)
                presenter.setupFeed(activity, category);
        }
    }
}
