/*
 * Holds one feed item. The JSON constructor copies a server post field by field and keeps the
 * whole post as text in newsObject. The parcel constructor and writeToParcel must agree on order:
 * seventeen strings in one array, then live as an int. type is never read from JSON, so it stays
 * "" unless a caller sets it; that is what tells a post from an ad placeholder.
 */
package com.ralvotor.whitelabel.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A news post, or an ad placeholder in a feed (type "topAds", "nativeAds", "bannerAds"; "" for
 * posts). newsObject keeps the post JSON it was read from (stored for bookmarks). Equality is
 * identity.
 */
public class Article implements Parcelable {
    public String id = "";
    public String type = "";
    public String postType = "";
    public String contentType = "";
    public String title = "";
    public String link = "";
    public String imageUrl = "";
    public String thumbnailUrl = "";
    public String bannerImageUrl = "";
    public String videoUrl = "";
    public String categoryName = "";
    public String categoryId = "";
    public String byline = "";
    public String sourceName = "";
    public String content = "";
    public String date = "";
    public String newsObject = "";
    private boolean live;

    public Article(Context context) {
    }

    public Article(Context context, JSONObject json) {
        // optString gives "" for a missing key, so a parsed post with absent keys still has no
        // null string fields.
        id = json.optString("id");
        title = json.optString("title");
        link = json.optString("link");
        imageUrl = json.optString("image");
        thumbnailUrl = json.optString("thumbnail");
        bannerImageUrl = json.optString("banner_image");
        videoUrl = json.optString("video_url");
        categoryName = json.optString("category_name");
        categoryId = json.optString("category_id");
        byline = json.optString("byline");
        sourceName = json.optString("source");
        postType = json.optString("post_type");
        contentType = json.optString("content_type");
        // optBoolean gives false when is_live is absent.
        live = json.optBoolean("is_live");
        content = json.optString("content");
        date = json.optString("date");
        // The parsed object is serialised whole, so keys this class ignores are kept and the post
        // can be fed to this constructor again later.
        newsObject = json.toString();
    }

    public boolean isLive() {
        return live;
    }

    protected Article(Parcel in) {
        // Indices must follow the array order in writeToParcel. A new field needs the same index
        // on both sides, and it must stay inside the array, because live is read after it.
        String[] s = in.createStringArray();
        id = s[0];
        type = s[1];
        postType = s[2];
        contentType = s[3];
        title = s[4];
        link = s[5];
        imageUrl = s[6];
        thumbnailUrl = s[7];
        bannerImageUrl = s[8];
        videoUrl = s[9];
        categoryName = s[10];
        categoryId = s[11];
        byline = s[12];
        sourceName = s[13];
        content = s[14];
        date = s[15];
        newsObject = s[16];
        // live is outside the string array, so it travels as 1 or 0.
        live = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{id, type, postType, contentType, title, link, imageUrl, thumbnailUrl,
                bannerImageUrl, videoUrl, categoryName, categoryId, byline, sourceName, content, date, newsObject});
        dest.writeInt(live ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
