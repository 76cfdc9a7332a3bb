package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvotor.whitelabel.FeedActivities.ArticleDetailActivity;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    private static Article post(Activity a, String json) throws Exception {
        return new Article(a, new JSONObject(json));
    }

    @Test
    public void openDetailRoutesVideoAndPhotoPosts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Article> posts = new ArrayList<>();
        posts.add(post(activity, "{\"id\":\"1\",\"post_type\":\"videos\",\"video_url\":\"http://x/v.mp4\",\"is_live\":true}"));
        posts.add(post(activity, "{\"id\":\"2\",\"post_type\":\"photos\",\"title\":\"Hills\"}"));

        Helper.openDetail(activity, posts, 0, 2, null, 0);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeVideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://x/v.mp4", video.getStringExtra("video_url"));
        assertEquals("live", video.getStringExtra("videoType"));

        Helper.openDetail(activity, posts, 1, 2, null, 0);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Hills", gallery.getStringExtra("title"));
    }

    @Test
    public void pushLaunchOpensItsPostOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putParcelable("post", post(activity, "{\"id\":\"7\",\"post_type\":\"news\",\"title\":\"Pushed\"}"));
        Helper.handleLaunchExtras(activity, extras);
        assertFalse(Helper.getBoolean(activity, Helper.class.getName(), "action_taken_for_push", true));

        Helper.handlePendingPushAction(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", ((Article) opened.getParcelableExtra("post")).id);
        assertTrue(Helper.getBoolean(activity, Helper.class.getName(), "action_taken_for_push", false));

        Helper.handlePendingPushAction(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
