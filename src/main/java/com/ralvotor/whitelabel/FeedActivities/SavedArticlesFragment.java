/*
 * Loads the bookmarks from FeedDatabase in each onResume and shows them as one group in a new
 * FeedAdapter under a synthetic "saved" section. The views are looked up once in onCreateView.
 * Each resume builds a new adapter instead of updating the old one, and shows a message when there
 * are no bookmarks.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.mvp.FeedAdapter;

import java.util.ArrayList;

/**
 * The bookmarked posts, reloaded on every resume so a bookmark removed in the detail screen drops out.
 */
public class SavedArticlesFragment extends Fragment {
    private RecyclerView list;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_articles, container, false);
        list = (RecyclerView) view.findViewById(R.id.savedList);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<Article> posts = FeedDatabase.getInstance(getActivity()).getBookmarks();
        // The list stays in place when empty; only the message's visibility changes.
        emptyText.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);

        // FeedAdapter takes a list of post groups and a matching list of sections. Here each has
        // exactly one entry.
        ArrayList<ArrayList<Article>> groups = new ArrayList<>();
        groups.add(posts);
        ArrayList<Category> sections = new ArrayList<>();
        sections.add(BaseActivity.feed("saved", "Saved Articles"));
        // Section clicks and loading changes do nothing on this screen.
        FeedAdapter adapter = new FeedAdapter(groups, false, sections, getActivity(), false) {
            @Override
            public void onSectionClicked(Category section) {
            }

            @Override
            public void onLoadingChanged(boolean loading) {
            }
        };
        // The window manager is given to the adapter before the adapter is attached to the list.
        adapter.setWindowManager(getActivity().getWindowManager());
        list.setAdapter(adapter);
    }
}
