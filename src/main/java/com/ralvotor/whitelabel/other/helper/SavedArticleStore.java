/*
 * A lazily created singleton. On every call it asks FeedDatabase for the bookmarked articles and
 * returns just their ids, in the database's order. Nothing is cached between calls.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import com.ralvotor.whitelabel.FeedActivities.FeedDatabase;
import com.ralvotor.whitelabel.models.Article;

import java.util.ArrayList;

/**
 * Ids of the saved (bookmarked) articles kept by FeedDatabase.
 */
public class SavedArticleStore {
    private static SavedArticleStore instance;

    public static synchronized SavedArticleStore getInstance(Context context) {
        if (instance == null) {
            instance = new SavedArticleStore();
        }
        return instance;
    }

    public ArrayList<String> getSavedArticleIds(Context context) {
        // A new list is built each call; it is empty when there are no bookmarks.
        ArrayList<String> ids = new ArrayList<>();
        for (Article article : FeedDatabase.getInstance(context).getBookmarks()) {
            ids.add(article.id);
        }
        return ids;
    }
}
