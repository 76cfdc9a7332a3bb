/*
 * Holds the views of one feed row, looked up once when the holder is created so that binding can
 * reuse them. The viewType picks which group of fields is filled, and every other field stays
 * null. The adapter must therefore touch only the fields that belong to the row type it created.
 * Card types 3 to 7 and 11 share one set of ids, while types 22 and 23 take only images and the ad
 * types only their containers.
 */
package com.ralvotor.whitelabel.FeedActivities.holders;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.FeedActivities.CarouselPostsLayout;
import com.ralvotor.whitelabel.FeedActivities.HorizontalScrollPostsLayout;
import com.ralvotor.whitelabel.mathrubhumi.R;

/**
 * One holder for every feed row; only the views of its view type are looked up.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {
    // 0: section header
    public RelativeLayout headerLayout;
    public TextView headerTitle, moreText, moreButton;
    public View headerSpacer, headerDivider;
    public ImageView headerIcon;
    // 1, 2: whole-section rows
    public CarouselPostsLayout carousel;
    public HorizontalScrollPostsLayout horizontalScroll;
    // cards
    public CardView card;
    public View divider, actionBar, bookmarkBar, bookmarkButton, shareButton, liveBadge;
    public TextView titleView, metaView, categoryView, sourceLabel, bylineView, labelView;
    public ImageView imageView, frontImage, videoIcon, bookmarkIcon, shareIcon;
    /**
     * The live badge's background, kept as Animatable so the binder can start and stop its
     * animation.
     */
    public Animatable liveIndicator;
    // 23: double image row
    public ImageView leftImage, rightImage;
    // ads
    public ViewGroup nativeAdContainer, bannerAdContainer, topAdContainer;

    /**
     * An unknown viewType matches no case, so only the root view is held.
     */
    public FeedViewHolder(Activity activity, View v, int viewType) {
        super(v);
        switch (viewType) {
            case 0:
                headerLayout = v.findViewById(R.id.headerLayout);
                headerTitle = v.findViewById(R.id.headerTitle);
                moreText = v.findViewById(R.id.moreText);
                moreButton = v.findViewById(R.id.moreButton);
                headerSpacer = v.findViewById(R.id.headerSpacer);
                headerDivider = v.findViewById(R.id.headerDivider);
                headerIcon = v.findViewById(R.id.headerIcon);
                break;
            case 1:
                carousel = v.findViewById(R.id.carousel);
                break;
            case 2:
                horizontalScroll = v.findViewById(R.id.horizontalScroll);
                break;
            // Every layout of these types must contain liveBadge, because its background is read
            // at once. Any other id missing from a layout just leaves that field null.
            case 3: case 4: case 5: case 11: case 6: case 7:
                card = v.findViewById(R.id.card);
                divider = v.findViewById(R.id.divider);
                titleView = v.findViewById(R.id.title);
                metaView = v.findViewById(R.id.meta);
                categoryView = v.findViewById(R.id.category);
                sourceLabel = v.findViewById(R.id.sourceLabel);
                imageView = v.findViewById(R.id.image);
                frontImage = v.findViewById(R.id.frontImage);
                liveBadge = v.findViewById(R.id.liveBadge);
                // Throws ClassCastException if the badge's background drawable is not Animatable.
                liveIndicator = (Animatable) liveBadge.getBackground();
                videoIcon = v.findViewById(R.id.videoIcon);
                labelView = v.findViewById(R.id.label);
                actionBar = v.findViewById(R.id.actionBar);
                bylineView = v.findViewById(R.id.byline);
                bookmarkBar = v.findViewById(R.id.bookmarkBar);
                bookmarkIcon = v.findViewById(R.id.bookmarkIcon);
                shareIcon = v.findViewById(R.id.shareIcon);
                bookmarkButton = v.findViewById(R.id.bookmarkButton);
                shareButton = v.findViewById(R.id.shareButton);
                break;
            // Type 22 takes only the card and image, so the text and action fields stay null.
            case 22:
                card = v.findViewById(R.id.card);
                imageView = v.findViewById(R.id.image);
                break;
            case 23:
                leftImage = v.findViewById(R.id.leftImage);
                rightImage = v.findViewById(R.id.rightImage);
                break;
            case 20:
                nativeAdContainer = v.findViewById(R.id.nativeAdContainer);
                break;
            // Types 28 and 31 both fill both ad containers; a layout lacking one of them leaves
            // that field null.
            case 28: case 31:
                bannerAdContainer = v.findViewById(R.id.bannerAdContainer);
                topAdContainer = v.findViewById(R.id.topAdContainer);
                break;
        }
    }
}
