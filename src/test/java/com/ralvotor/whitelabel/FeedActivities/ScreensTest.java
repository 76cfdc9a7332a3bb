/*
 * Checks the screens that list posts from the server: popular, notifications, personal feed,
 * search, bookmarks and recently read. The feed screens host a CategoryFeedFragment in
 * R.id.container. posts waits for its adapter and drops ad rows from presenter list 0, and
 * assertListsAndOpens compares the ids in order with what served(path) returns. It then clicks the
 * first post's row, and assertOpens checks the "post" extra of the started intent. The saved and
 * recent screens are filled by writing to FeedDatabase and then launching the screens, which read
 * the stored rows.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.Article;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The screens that list posts: each shows its posts and a tap opens the post. */
public class ScreensTest extends TestSupport {

    static CategoryFeedFragment feed(AppCompatActivity activity) {
        // Idling the main looper first lets pending fragment transactions commit; the result is
        // null when no feed fragment was added, as in search before a query.
        shadowOf(Looper.getMainLooper()).idle();
        return (CategoryFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the screen's feed and returns its posts (without the ad rows). */
    static ArrayList<Article> posts(AppCompatActivity activity) throws InterruptedException {
        CategoryFeedFragment fragment = feed(activity);
        waitFor(() -> fragment.presenter.adapter != null && fragment.presenter.adapter.getItemCount() > 0);
        ArrayList<Article> posts = new ArrayList<>();
        for (Article a : fragment.presenter.items.get(0))
            if (!a.type.endsWith("Ads"))
                posts.add(a);
        return posts;
    }

    /** Checks the screen lists what BASE + path serves and that a tap opens the first post. */
    static void assertListsAndOpens(AppCompatActivity activity, String path) throws Exception {
        ArrayList<Article> shown = posts(activity);
        JSONArray expected = served(path);
        // At most 10 posts of a page are expected: 12 served gives 10, 7 served gives 7.
        assertEquals(Math.min(10, expected.length()), shown.size());
        for (int i = 0; i < shown.size(); i++)
            assertEquals(expected.getJSONObject(i).getString("id"), shown.get(i).id);
        CategoryFeedFragment fragment = feed(activity);
        // The position comes from the unfiltered list, ad rows included, because it is used as the
        // row index in the RecyclerView.
        assertOpens(activity, (RecyclerView) fragment.getView().findViewById(R.id.itemsRecyclerView),
                fragment.presenter.items.get(0).indexOf(shown.get(0)), shown.get(0));
    }

    static void assertOpens(Activity activity, RecyclerView list, int position, Article post) {
        row(list, position).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent's "post" extra is read as an Article and matched by id.
        assertEquals(post.id, ((Article) started.getExtras().get("post")).id);
    }

    @Test
    public void popularNotificationsAndPersonalFeedsListTheServersPosts() throws Exception {
        assertListsAndOpens(Robolectric.buildActivity(PopularNewsActivity.class).setup().get(), "category/popular/page/1");
        assertListsAndOpens(Robolectric.buildActivity(NotificationHubActivity.class).setup().get(), "category/notifications/page/1");
        assertListsAndOpens(Robolectric.buildActivity(UserPersonalFeedActivity.class).setup().get(), "category/personal/page/1");
    }

    @Test
    public void searchRefusesAnEmptyQueryAndListsMatches() throws Exception {
        SearchActivityNew search = Robolectric.buildActivity(SearchActivityNew.class).setup().get();
        // Searching with an empty field shows a toast and adds no feed fragment.
        search.findViewById(R.id.searchButton).performClick();
        assertEquals("Please enter something to search", ShadowToast.getTextOfLatestToast());
        assertNull(feed(search));

        ((EditText) search.findViewById(R.id.searchField)).setText("metro line");
        search.findViewById(R.id.searchButton).performClick();
        assertListsAndOpens(search, "category/search:metro%20line/page/1");
    }

    static RecyclerView savedList(AppCompatActivity screen) {
        return (RecyclerView) ((Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.container)).getView().findViewById(R.id.savedList);
    }

    @Test
    public void savedAndRecentScreensListTheStoredPosts() throws Exception {
        AppCompatActivity saved = Robolectric.buildActivity(BookmarkedPostsActivity.class).setup().get();
        TextView empty = (TextView) saved.findViewById(R.id.emptyText);
        // Before anything is bookmarked, the screen shows its empty text.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No saved articles yet", empty.getText().toString());

        FeedDatabase db = FeedDatabase.getInstance(saved);
        // The first two posts served for popular page 1 become the bookmarked and the read story.
        Article bookmarked = new Article(saved, TestSupport.<JSONArray>served("category/popular/page/1").getJSONObject(0));
        Article read = new Article(saved, TestSupport.<JSONArray>served("category/popular/page/1").getJSONObject(1));
        db.addBookmark(bookmarked);
        db.markStoryRead(read);

        // The screen is launched again so that it lists the bookmark now stored.
        saved = Robolectric.buildActivity(BookmarkedPostsActivity.class).setup().get();
        assertEquals(View.GONE, saved.findViewById(R.id.emptyText).getVisibility());
        assertEquals(1, savedList(saved).getAdapter().getItemCount());
        assertOpens(saved, savedList(saved), 0, bookmarked);

        // The recent screen is read through posts, so it also hosts a CategoryFeedFragment in
        // container, and it lists only the read story.
        ArrayList<Article> recent = posts(Robolectric.buildActivity(RecentReadStoryActivity.class).setup().get());
        assertEquals(1, recent.size());
        assertEquals(read.id, recent.get(0).id);
    }
}
