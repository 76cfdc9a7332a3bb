/*
 * Builds a list of image and caption pages once in onCreate and shows them in a ViewPager whose
 * adapter inflates a fresh tile per page. Pages come from GalleryHelper's grouped photos when that
 * list agrees with the intent's post at pos. Otherwise they come from the post's "photos" JSON
 * array, or from the post itself as a single page when that JSON can't be read. The pager then
 * opens at pos.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.FeedActivities.GalleryHelper;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.Article;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Photos in a pager, starting at "pos". When photos are grouped (GalleryHelper holds the section's
 * photo posts) each page is one post; otherwise each page is one photo of the post ("photos" in
 * the post JSON).
 */
public class PhotoGalleryActivity extends BaseActivity {
    /**
     * Each entry is {image URL, caption}, filled before the adapter is set and never changed
     * after.
     */
    final ArrayList<String[]> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        Article post = (Article) getIntent().getExtras().get("post");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        ArrayList<Article> grouped = GalleryHelper.getPhotos();
        // pos is both the index checked in the grouped list and the page the pager opens on.
        int pos = getIntent().getIntExtra("pos", 0);
        // the intent's post is a copy, so it is matched by id
        if (grouped != null && pos >= 0 && pos < grouped.size() && grouped.get(pos).id.equals(post.id)) {
            for (Article a : grouped)
                pages.add(new String[]{a.imageUrl, a.title});
        } else {
            try {
                // Any exception here, such as newsObject not being JSON or having no "photos"
                // array, sends control to the catch.
                JSONArray photos = new JSONObject(post.newsObject).getJSONArray("photos");
                for (int i = 0; i < photos.length(); i++)
                    pages.add(new String[]{photos.getJSONObject(i).optString("image"), photos.getJSONObject(i).optString("caption")});
            } catch (Exception e) {
                // The fallback shows the post's own image and title as one page.
                pages.add(new String[]{post.imageUrl, post.title});
            }
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = LayoutInflater.from(PhotoGalleryActivity.this).inflate(R.layout.post_tile, container, false);
                ((TextView) v.findViewById(R.id.title)).setText(pages.get(position)[1]);
                // A null or empty URL skips Picasso, so the tile keeps its layout's image.
                if (pages.get(position)[0] != null && !pages.get(position)[0].isEmpty())
                    Picasso.with(PhotoGalleryActivity.this).load(pages.get(position)[0]).into((ImageView) v.findViewById(R.id.image));
                // The view is added and returned as the page key, because isViewFromObject matches
                // pages by identity.
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // In the non-grouped case pos may exceed the page count; ViewPager then clamps it to the
        // last page.
        pager.setCurrentItem(pos);
    }
}
