/*
 * Shows the post passed in the "post" extra and marks it read in FeedDatabase as soon as the
 * screen is created. The bookmark label is always read back from the database, never from a local
 * flag, so it matches what is stored. Every toggle replaces the activity result with RESULT_OK and
 * the post. If no toggle happens, the result is never set.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

/**
 * One post: title, image and text. Opening it marks the story read; toggling the bookmark sets
 * result data so the opener (request code 2) refreshes its saved ids.
 */
public class ArticleDetailActivity extends BaseActivity {
    Article post;
    FeedDatabase database;
    TextView bookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // The extras bundle must exist and hold an Article under "post". Otherwise this line
        // throws before anything is shown.
        post = (Article) getIntent().getExtras().get("post");
        database = FeedDatabase.getInstance(this);
        database.markStoryRead(post);
        ((TextView) findViewById(R.id.title)).setText(post.title);
        ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(post.content));
        if (Helper.isNotEmpty(post.imageUrl))
            Picasso.with(this).load(post.imageUrl).placeholder(R.drawable.placeholder_default_image).into((ImageView) findViewById(R.id.image));
        bookmark = (TextView) findViewById(R.id.bookmarkButton);
        showBookmark();
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state comes from the database, so the toggle is still correct if the
                // bookmark was changed on another screen.
                if (database.isBookmarked(post.id))
                    database.removeBookmark(post.id);
                else
                    database.addBookmark(post);
                showBookmark();
                setResult(RESULT_OK, new Intent().putExtra("post", post));
            }
        });
    }

    private void showBookmark() {
        bookmark.setText(database.isBookmarked(post.id) ? R.string.feed_bookmarked : R.string.feed_bookmark);
    }
}
