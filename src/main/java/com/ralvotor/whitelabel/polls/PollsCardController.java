/*
 * Drives the polls card: bind attaches the views, applies size, margins and corner radius from a
 * PollsSection config, and requests the question list. On a good response the questions are
 * parsed, the card is shown and a pager is set up whose pages are wrapped in InfinitePagerAdapter.
 * Each page change maps the pager position back to a question index, shows that question with its
 * first word in color, and sets the page the pager adapter moves to after the next animation. A
 * failed request, a false status or a list with no parsed questions hides the card and its
 * spinner.
 */
package com.ralvotor.whitelabel.polls;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.models.config.PollsSection;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.other.Textviews.PollExtraBoldTextView;
import com.ralvotor.whitelabel.other.network.NetworkManager;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CustomViewPager;
import com.ralvotor.whitelabel.other.utilities.InfinitePagerAdapter;
import com.ralvotor.whitelabel.other.utilities.ZoomAnimationViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollsCardController {

    private Activity activity;
    private ZoomAnimationViewPager viewPager;
    private PollExtraBoldTextView questionText;
    private ArrayList<PollQuestion> questions = new ArrayList<>();
    private PollsSection cardLayoutConfig;
    private CardView cardView;
    /**
     * Passed to the pager adapter and checked when moving pages; "zoomAnimation" selects the zoom
     * entry and a true flag to moveToPage.
     */
    private String animationType = "zoomAnimation";
    private PollPagerAdapter pagerAdapter;
    private ProgressBar progressBar;

    public PollsCardController() {
    }

    /**
     * The context is cast to Activity, so it must be one.
     */
    public PollsCardController(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * Does nothing when no PollsSection was given; the card's layout params must be RelativeLayout
     * params, since they are cast to that type.
     */
    private void applyCardLayout(){
        if(cardLayoutConfig != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            // margins is read as left, top, right, bottom, the order setMargins takes, and needs
            // at least four entries; each float is cut to an int.
            params.setMargins((int) cardLayoutConfig.margins[0],(int) cardLayoutConfig.margins[1],(int) cardLayoutConfig.margins[2],(int) cardLayoutConfig.margins[3]);
            params.height = cardLayoutConfig.height;
            cardView.setRadius(cardLayoutConfig.cornerRadius);
            cardView.requestLayout();
        }
    }

    // highlights the first word of the question and fades the text in
    private void showQuestion(int page){
        String questionName = questions.get(page).getQuestion();
        if(Helper.isNotEmpty(questionName)) {
            // Splitting at the first space only, "Who will win today" gives "<font
            // color='#FF2600'>Who</font> will win today"; a single word gets a trailing space.
            String questionParts[] = questionName.split(" ", 2);
            questionName = "<font color='#FF2600'>" + questionParts[0] + "</font>";
            questionName += " " + (questionParts.length > 1 ? questionParts[1] : "");
            questionText.setText(Html.fromHtml(questionName));

            ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(questionText, "alpha", 0f, 1f);
            // The text fades from transparent to fully opaque over 3000 ms; an empty question
            // leaves the old text and skips the fade.
            fadeInAnimation.setDuration(3000);
            fadeInAnimation.start();
        }
    }

    private void bindViews(View rootView){
        progressBar = (ProgressBar) rootView.findViewById(R.id.pollsPB);
        cardView = (CardView) rootView.findViewById(R.id.cardLayout);
        viewPager = (ZoomAnimationViewPager) rootView.findViewById(R.id.zoomVP);
        questionText = (PollExtraBoldTextView) rootView.findViewById(R.id.pollTV);
    }

    /**
     * bindViews must run first, since this uses progressBar and cardView.
     */
    private void loadQuestions(){
        progressBar.setVisibility(View.VISIBLE);
        String pollUrl = AppConfig.POLLS_URL + AppConfig.getInstance(activity).appId;
        NetworkManager.getInstance(activity).makeJsonRequest(pollUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // An entry that is not a JSON object throws here and is skipped,
                                // so the others still load.
                                PollQuestion pollQuestion = new PollQuestion(jsonArray.getJSONObject(i));
                                questions.add(pollQuestion);
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        }

                        // The spinner is hidden and the pager set up only when at least one
                        // question was parsed.
                        if (questions != null && questions.size() > 0) {
                            progressBar.setVisibility(View.GONE);
                            cardView.setVisibility(View.VISIBLE);
                            setupPager();
                        }
                    }
                }
                // A false status, or no poll that parses: the card is hidden with its spinner.
                if (!response.optBoolean("status") || questions.isEmpty()) {
                    cardView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cardView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }, false);
    }

    /**
     * Called only once questions holds at least one entry; the modulo in onPageSelected needs a
     * size above zero.
     */
    private void setupPager() {
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setOffscreenPageLimit(0);

        PollPagerAdapter.PageSelectedListener listener = new PollPagerAdapter.PageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // The boolean passed to moveToPage is true only for the zoom animation type.
                if(animationType.equalsIgnoreCase("zoomAnimation")) {
                    viewPager.moveToPage(position, true);
                } else {
                    viewPager.moveToPage(position, false);
                }
            }
        };
        // pagerAdapter is kept after wrapping so setCurrentPage can still reach it; the pager
        // itself ends up with the wrapped adapter set second.
        pagerAdapter = new PollPagerAdapter(animationType, activity, questions, listener);
        viewPager.setAdapter(pagerAdapter);

        InfinitePagerAdapter wrappedAdapter = new InfinitePagerAdapter(pagerAdapter);
        viewPager.setAdapter(wrappedAdapter);

        viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // map the pager position to a question index
                int index = position % questions.size();
                showQuestion(index);
                // With 3 questions, position 7 shows question 7 % 3 = 1 and sets the next page to
                // 8.
                pagerAdapter.setCurrentPage(position + 1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shows the first question at once, before any page change event arrives.
        showQuestion(0);
    }

    /**
     * Order matters: views are looked up before the layout is applied and before the request,
     * since both use them.
     */
    public void bind(View rootView, Category category) {
        try {
            if (category instanceof PollsSection) {
                cardLayoutConfig = (PollsSection) category;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        bindViews(rootView);
        applyCardLayout();
        loadQuestions();
    }
}
