/*
 * Models menu categories and home sections from the config. fromConfig reads sectionType and
 * builds the matching subclass. The JSON constructor passes each subCategories entry through
 * fromConfig, so nested entries get their own classes too, and listFromConfig builds a top-level
 * list the same way. Sorting uses position, which callers set after parsing; the JSON constructor
 * leaves it at 0. Parcelling writes and reads the fields in a fixed order that both sides must
 * keep in step.
 */
package com.ralvotor.whitelabel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvotor.whitelabel.models.config.CarouselSection;
import com.ralvotor.whitelabel.models.config.CricketSection;
import com.ralvotor.whitelabel.models.config.CustomCategorySection;
import com.ralvotor.whitelabel.models.config.EpaperSection;
import com.ralvotor.whitelabel.models.config.HoroscopeSection;
import com.ralvotor.whitelabel.models.config.MiscSection;
import com.ralvotor.whitelabel.models.config.NativeAdSection;
import com.ralvotor.whitelabel.models.config.PollsSection;
import com.ralvotor.whitelabel.models.config.TopAdSection;
import com.ralvotor.whitelabel.models.config.WeatherSection;
import com.ralvotor.whitelabel.models.config.WebViewSection;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A menu category, or a home section read from the config. Ordered by position (the home-tab
 * index). A parcel carries only the fields below, so a section comes back as a plain Category.
 */
public class Category implements Parcelable, Comparable<Category> {
    public String id;
    public String name;
    public String type;
    public String icon;
    public String url;
    public String topicArn;
    public String color;
    public String parentId;
    public String contentType;
    public String sectionType = "";
    /**
     * Never null after the JSON constructor; the plain constructors keep whatever list they are
     * given.
     */
    public ArrayList<Category> subCategories;
    // saved (home) mode: this section's slice of the loaded page
    public int articleCount;
    /**
     * Both slice numbers default to 0 when the config lacks them, which gives an empty slice.
     */
    public int startIndex;
    /**
     * Boxed so compareTo can use Integer.compareTo; no constructor except the parcel one changes
     * it from 0.
     */
    private Integer position = 0;
    private int subPosition = 0;

    public Category(String id, String name, String type, String icon, ArrayList<Category> subCategories, String url) {
        this.id = id;
        this.name = name;
        this.type = type;
        // contentType starts equal to type, and the JSON constructor may then override it.
        this.contentType = type;
        this.icon = icon;
        this.subCategories = subCategories;
        this.url = url;
    }

    public Category(String id, String name, String type, String icon, ArrayList<Category> subCategories, String url, String topicArn) {
        this(id, name, type, icon, subCategories, url);
        this.topicArn = topicArn;
    }

    /** Reads a config entry; sections use fromConfig to get their own class. */
    public Category(JSONObject o) {
        this(o.optString("id"), o.optString("name"), o.optString("type"), o.optString("icon"), new ArrayList<Category>(), o.optString("url"));
        // Falls back to type. For example, {"type":"news"} with no contentType gives contentType
        // "news".
        contentType = o.optString("contentType", type);
        sectionType = o.optString("sectionType");
        color = o.optString("color");
        parentId = o.optString("parentId");
        articleCount = o.optInt("articleCount");
        startIndex = o.optInt("startIndex");
        JSONArray subs = o.optJSONArray("subCategories");
        // subs may be absent, so the null check sits in the loop condition. Each child goes
        // through fromConfig, so a nested "weather" entry becomes a WeatherSection.
        for (int i = 0; subs != null && i < subs.length(); i++) {
            subCategories.add(fromConfig(subs.optJSONObject(i)));
        }
    }

    /** The config's sectionType picks the class FeedAdapter draws it with. */
    public static Category fromConfig(JSONObject o) {
        // optString gives "" for a missing sectionType, which falls through to the default plain
        // Category.
        switch (o.optString("sectionType")) {
            case "weather":
                return new WeatherSection(o);
            case "horoscope":
                return new HoroscopeSection(o);
            case "cricket":
                return new CricketSection(o);
            case "epaper_collection":
                return new EpaperSection(o);
            case "polls":
                return new PollsSection(o);
            case "carousel":
                return new CarouselSection(o);
            case "misc":
                return new MiscSection(o);
            case "topad":
                return new TopAdSection(o);
            case "webview":
                return new WebViewSection(o);
            // A "nativead" entry becomes a NativeAdItem with no banner fields, while the six
            // banner-like types below all share NativeAdSection.
            case "nativead":
                return new NativeAdItem(o);
            case "web_link_banner":
            case "epaper":
            case "livetv":
            case "notification_hub":
            case "horoscope_banner":
            case "popularPost":
                return new NativeAdSection(o);
            case "custom_cat":
                return new CustomCategorySection(o);
            case "banner":
                return new BannerSection(o);
            // Unknown or missing types, including "category_detail", become a plain Category.
            default:
                return new Category(o);
        }
    }

    public static ArrayList<Category> listFromConfig(JSONArray a) {
        ArrayList<Category> list = new ArrayList<>();
        // A null array yields an empty list rather than an exception.
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(fromConfig(a.optJSONObject(i)));
        }
        return list;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public int getSubPosition() {
        return subPosition;
    }

    public void setSubPosition(int subPosition) {
        this.subPosition = subPosition;
    }

    @Override
    public int compareTo(Category other) {
        // Ascending by position, so a section at 2 sorts before one at 5; equal positions compare
        // as 0.
        return getPosition().compareTo(other.getPosition());
    }

    protected Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        icon = in.readString();
        url = in.readString();
        topicArn = in.readString();
        color = in.readString();
        parentId = in.readString();
        contentType = in.readString();
        sectionType = in.readString();
        // createTypedArrayList rebuilds each child with this CREATOR, so nested sections also come
        // back as plain Category.
        subCategories = in.createTypedArrayList(CREATOR);
        articleCount = in.readInt();
        startIndex = in.readInt();
        // Autoboxed into the Integer field. These four ints must stay in the same order as in
        // writeToParcel.
        position = in.readInt();
        subPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(topicArn);
        dest.writeString(color);
        dest.writeString(parentId);
        dest.writeString(contentType);
        dest.writeString(sectionType);
        // Pairs with createTypedArrayList in the parcel constructor.
        dest.writeTypedList(subCategories);
        dest.writeInt(articleCount);
        dest.writeInt(startIndex);
        dest.writeInt(position);
        dest.writeInt(subPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
