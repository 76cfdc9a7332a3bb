/*
 * Supplies the image pages of the polls card: each page loads its question's image, plays an
 * entrance animation and opens PollsActivity when tapped. When a page's animation ends, the
 * adapter asks its PageSelectedListener to move to currentPage, which the owner updates through
 * setCurrentPage, so each finished animation steps the pager on. The animation is a zoom when the
 * type is "zoomAnimation" (case ignored) and a fade otherwise.
 */
package com.ralvotor.whitelabel.polls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

import java.util.ArrayList;

public class PollPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PollQuestion> questions;
    private PageSelectedListener listener;
    /**
     * Page the next finished animation asks the pager to move to; starts at 1 so the first page's
     * animation leads on to page 1.
     */
    private int currentPage = 1;
    private String animationType;

    PollPagerAdapter(String animationType, Context context, ArrayList<PollQuestion> questions, PageSelectedListener pageSelectedListener) {
        this.context = context;
        this.questions = questions;
        this.animationType = animationType;
        this.listener = pageSelectedListener;
    }

    /**
     * Builds one page view and returns it, or returns null if inflating the layout throws.
     */
    private View createItemView(final int position, ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView;
        try {
            customView = inflater.inflate(R.layout.poll_item_layout, container, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        final ImageView pollIV = (ImageView) customView.findViewById(R.id.pollIV);
        // The image is loaded as a bitmap with every cache form kept on disk, and set on the view
        // once ready.
        Glide.with(context).load(questions.get(position).getQuestionImage())
                .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        pollIV.setImageDrawable(new BitmapDrawable(context.getResources(), resource));
                    }
                });

        Animation animation;
        // Any value other than "zoomAnimation" (case ignored) falls back to the fade animation.
        if(animationType.equalsIgnoreCase("zoomAnimation")) {
            animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        }
        pollIV.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads currentPage when the animation ends, not when it started, so a
                // setCurrentPage call made in between is the page used.
                if (currentPage > 0) {
                    listener.onPageSelected(currentPage);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Tapping a page's image logs the "poll_card" event and then opens PollsActivity.
        pollIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance(context).logEvent("poll_card");
                context.startActivity(new Intent(context, PollsActivity.class));
            }
        });

        return customView;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    /**
     * The page view itself is the key returned to the pager, which is why isViewFromObject
     * compares by identity and destroyItem casts the key back to a View.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createItemView(position, container);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    interface PageSelectedListener{
        void onPageSelected(int position);
    }

    /**
     * The owner calls this on each page change so the next finished animation moves to the page
     * after it.
     */
    void setCurrentPage(int page){
        currentPage = page;
    }
}
