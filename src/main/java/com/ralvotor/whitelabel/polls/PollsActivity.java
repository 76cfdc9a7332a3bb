/*
 * Screen that fetches polls, splits them into unanswered ("activePoll") and answered ("yourPoll")
 * lists, and shows each list in its own ViewPager of PollFragments. loadPolls reads stored votes,
 * sorts each poll by whether its id is among them, then sets up one or both pagers. A page change
 * rebinds the question header and tracks the current fragment. Option taps arrive through
 * onOptionSelected. The Submit tap posts the selected ids for activePolls.get(currentPage). On a
 * true status with a result type of "always" or "after_voting", it stores the vote, refreshes the
 * fragment and disables Submit.
 */
package com.ralvotor.whitelabel.polls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rd.PageIndicatorView;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabase;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkManager;
import com.ralvotor.whitelabel.other.utilities.MeasuredViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for its own buttons and as the option listener passed down to every
 * PollOptionsAdapter.
 */
public class PollsActivity extends BaseActivity implements View.OnClickListener, PollOptionsAdapter.OptionSelectListener {

    private LinearLayout pollsLayout, tabLayout, activePollLayout,yourPollLayout;
    private Context context;
    private ProgressBar progressBar;
    private TextView activePollText, yourPollText, submitVoteText,noPollText;
    private PageIndicatorView pageIndicator;
    private ImageView activeQuestionImage,yourQuestionImage;
    private TextView questionText, yourQuestionText;
    private MeasuredViewPager activePollPager,yourPollPager;
    private PollPagerAdapter pagerAdapter;
    private CardView activeCard,yourCard;
    /**
     * Filled once by loadPolls. The pager adapters keep these same lists.
     */
    private ArrayList<PollQuestion> activePolls = new ArrayList<>(), votedPolls = new ArrayList<>();
    private ArrayList<PollAnswer> votedPollIds = new ArrayList<>();
    /**
     * A per-poll flag, rewritten for each poll while loadPolls sorts it.
     */
    private boolean hasVotedPoll = false;
    /**
     * Remember each tab's indicator position so switching tabs restores it.
     */
    public int activePosition = 0,yourPosition = 0;
    /**
     * Latest selection string, "id, " entries with a trailing separator; Submit does nothing but a
     * toast while it is empty.
     */
    private String selectedOption;
    private PollFragment currentFragment;
    /**
     * Index into activePolls that submitVote sends and saves the vote for.
     */
    private int currentPage;

    /**
     * Fills the header of one tab: "activePoll" updates the active question, image and Submit
     * state, and any other type updates the answered tab's question and image.
     */
    private void bindPoll(int position, ArrayList<PollQuestion> polls,String pollType) {

        if (pollType.equalsIgnoreCase("activePoll")) {

            questionText.setText(polls.get(position).getQuestion());

            if (Helper.isNotEmpty(polls.get(position).getQuestionImage())) {
                activeCard.setVisibility(View.VISIBLE);
                Picasso.with(context).load(polls.get(position).getQuestionImage()).placeholder(R.drawable.placeholder_default_image).into(activeQuestionImage);
            }else {
                activeCard.setVisibility(View.GONE);
            }

            // A poll without its own label gets the default Submit text.
            if (Helper.isNotEmpty(polls.get(position).getVoteButtonLabel())) {
                submitVoteText.setText(polls.get(position).getVoteButtonLabel());
            }else {
                submitVoteText.setText("Submit your vote");
            }

            // Votes are reloaded first, so a vote stored since the last bind counts.
            loadVotedPolls();
            // With no stored votes, Submit's enabled state is left as it is.
            if (votedPollIds!=null && votedPollIds.size()>0) {
                if (votedPollIds.size()>0) {
                    // Every stored vote is compared with this poll's id, case-insensitively.
                    boolean voted = false;
                    for (int i = 0; i < votedPollIds.size(); i++) {
                        if (votedPollIds.get(i).getPollId().equalsIgnoreCase(polls.get(position).getId()))
                            voted = true;
                    }
                    // Submit is dimmed to half alpha when disabled and restored to full when
                    // enabled.
                    if (voted) {
                        // Disabling Submit button
                        submitVoteText.setEnabled(false);
                        submitVoteText.setAlpha(0.5f);
                    }else {
                        submitVoteText.setEnabled(true);
                        submitVoteText.setAlpha(1f);
                    }
                }
            }

        } else {

            yourQuestionText.setText(polls.get(position).getQuestion());

            if (Helper.isNotEmpty(polls.get(position).getQuestionImage())) {
                yourCard.setVisibility(View.VISIBLE);
                Picasso.with(context).load(polls.get(position).getQuestionImage()).placeholder(R.drawable.placeholder_default_image).into(yourQuestionImage);
            }else {
                yourCard.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Same two-colour gradient as the option rows, fading over the left half of the view's width.
     */
    private void applyGradient(final TextView view, String[] colors) {
        List<String> colorList = Arrays.asList(colors);
        if (colorList != null && colorList.size() > 1) {
            final int startColor = Color.parseColor(colorList.get(0));
            final int endColor = Color.parseColor(colorList.get(1));
            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    return new LinearGradient(0, 0, view.getWidth(), 0, new int[]{startColor, endColor}, new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
                }
            };
            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(shaderFactory);
            view.setBackground(paint);
        }
    }

    private void setCurrentFragment(PollFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Builds a pager for one list and binds its first page's header. Both calls reset currentPage
     * to 0.
     */
    private void setupPager(final ArrayList<PollQuestion> polls, final String pollType) {
        currentPage = 0;
        bindPoll(currentPage, polls, pollType);
        // Each pager keeps its own adapter; the field holds the active one, which submitVote uses.
        final PollPagerAdapter pagerAdapter = new PollPagerAdapter(getSupportFragmentManager(), context, polls, votedPollIds);
        // The listener is set before setAdapter, so fragments created by the pager already receive
        // it.
        pagerAdapter.setOptionListener(this);
        if (pollType.equalsIgnoreCase("activePoll")) {
            this.pagerAdapter = pagerAdapter;
            activePollPager.setAdapter(pagerAdapter);
            // Each page change rebinds the header, records the shown fragment and hands it the
            // shared vote list.
            activePollPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    bindPoll(currentPage, polls,pollType);
                    // The selected page has been through instantiateItem, so the adapter's cache
                    // holds its fragment.
                    PollFragment fragment = (PollFragment) pagerAdapter.getCachedFragment(position);
                    setCurrentFragment(fragment);
                    fragment.setAnswers(votedPollIds);
                    // The selection to send is the one made on this page.
                    selectedOption = fragment.adapter.selectedIdsText;
                    // Pages run from 0 to size minus one, so the modulo leaves position unchanged;
                    // with 3 polls, page 2 gives 2.
                    activePosition = position % polls.size();
                    pageIndicator.setSelection(activePosition);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {

            yourPollPager.setAdapter(pagerAdapter);
            yourPollPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // currentPage stays the active pager's page, the one a vote is sent for.
                    bindPoll(position, polls,pollType);
                    PollFragment fragment = (PollFragment) pagerAdapter.getCachedFragment(position);
                    setCurrentFragment(fragment);
                    fragment.setAnswers(votedPollIds);
                    // Kept apart from activePosition so each tab's indicator position survives tab
                    // switches.
                    yourPosition = position % polls.size();
                    pageIndicator.setSelection(yourPosition);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Looks up every view and wires the clicks. It must run before loadPolls, whose callbacks use
     * these fields and context.
     */
    private void bindViews() {

        // Set first, since the views' setup and later network and database calls use it.
        context = this;

        ImageView backImageView = (ImageView) findViewById(R.id.backIV);
        submitVoteText = (TextView) findViewById(R.id.submitVoteTV);
        activePollText = (TextView) findViewById(R.id.activePollTV);
        yourPollText = (TextView) findViewById(R.id.yourPollTV);
        noPollText = (TextView) findViewById(R.id.noPollTV);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        pollsLayout = (LinearLayout) findViewById(R.id.pollsLL);
        tabLayout = (LinearLayout) findViewById(R.id.tabLL);
        pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        activeQuestionImage = (ImageView) findViewById(R.id.questionIV);
        questionText = (TextView) findViewById(R.id.questionTV);
        activePollPager = (MeasuredViewPager) findViewById(R.id.pollVP);
        activeCard = (CardView) findViewById(R.id.cardLayout);

        activePollLayout = (LinearLayout) findViewById(R.id.activePollLL);
        yourQuestionImage = (ImageView) findViewById(R.id.yourQuestionIV);
        yourQuestionText = (TextView) findViewById(R.id.yourQuestionTV);
        yourPollPager = (MeasuredViewPager) findViewById(R.id.yourPollVP);
        yourCard = (CardView) findViewById(R.id.yourCardLayout);
        yourPollLayout = (LinearLayout) findViewById(R.id.yourPollLL);

        backImageView.setOnClickListener(this);
        submitVoteText.setOnClickListener(this);
        activePollText.setOnClickListener(this);
        yourPollText.setOnClickListener(this);

        // Applying gradient to submit vote text view
        String colors[] = {"#e57373", "#f06292"};
        // Applied once here. applyGradient reads the width only when the shader is built, so the
        // text view need not be laid out yet.
        applyGradient(submitVoteText, colors);
    }

    /**
     * Fetches polls with the stored token appended to the URL. The reply's "status" and "data"
     * fields decide whether pagers or the no-poll text are shown.
     */
    private void loadPolls() {

        String token = AppConfig.getInstance(this).token;
        String url = AppConfig.POLLS_URL + token;

        NetworkManager.getInstance(context).makeJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                if (object.optBoolean("status")) {
                    JSONArray pollsArray = object.optJSONArray("data");
                    if (pollsArray != null && pollsArray.length() > 0) {

                        // Stored votes are loaded before sorting, so each poll can be checked
                        // against them.
                        loadVotedPolls();

                        for (int index = 0; index < pollsArray.length(); index++) {
                            try {
                                PollQuestion pollQuestion = new PollQuestion(pollsArray.getJSONObject(index));
                                // A pass ends with hasVotedPoll true only when it broke on a
                                // match. With no stored votes the loop doesn't run and the flag
                                // stays false, so every poll is active. With a vote stored for
                                // poll "7", poll "7" goes to votedPolls and poll "9" to
                                // activePolls.
                                for (int i = 0; i < votedPollIds.size(); i++) {
                                    if (votedPollIds.get(i).getPollId().equalsIgnoreCase(pollQuestion.getId())) {
                                        votedPolls.add(pollQuestion);
                                        hasVotedPoll = true;
                                        break;
                                    } else
                                        hasVotedPoll = false;
                                }

                                if (!hasVotedPoll) {
                                    activePolls.add(pollQuestion);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        progressBar.setVisibility(View.GONE);
                        pollsLayout.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);
                        // The indicator is shown only for two or more active polls.
                        if (activePolls!=null && activePolls.size()>1) {
                            pageIndicator.setVisibility(View.VISIBLE);
                            pageIndicator.setCount(activePolls.size()); // specify total count of indicators
                            pageIndicator.setSelection(activePosition);
                        }

                        if (activePolls!=null && activePolls.size()>0){
                            submitVoteText.setVisibility(View.VISIBLE);
                            activePollLayout.setVisibility(View.VISIBLE);
                        }else {
                            noPollText.setVisibility(View.VISIBLE);
                        }

                        // A pager is set up only for each non-empty list, and the active one
                        // first.
                        if (activePolls != null && activePolls.size() > 0 && votedPolls!=null && votedPolls.size()>0) {
                            setupPager(activePolls, "activePoll");
                            setupPager(votedPolls,"yourPoll");
                        } else if (activePolls != null && activePolls.size() > 0) {
                            setupPager(activePolls, "activePoll");
                        } else if (votedPolls!=null && votedPolls.size()>0) {
                            setupPager(votedPolls, "yourPoll");
                        }
                        // Returning here keeps the no-poll fallback below from running after a
                        // successful load.
                        return;
                    }
                }
                // A false status or no polls at all: the no-poll text in place of the spinner.
                progressBar.setVisibility(View.GONE);
                noPollText.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only hides the spinner; the poll views stay hidden.
                progressBar.setVisibility(View.GONE);
            }
        }, false);
    }

    /**
     * Posts the current selection for the active page's poll. The spinner is shown until the reply
     * or an early failure.
     */
    private void submitVote() {

        progressBar.setVisibility(View.VISIBLE);

        String token = AppConfig.getInstance(this).token;

        String url = AppConfig.POLL_VOTE_URL + token;

        HashMap<String, String> params = new HashMap<>();

        try {
            // Drop the trailing ", " separator from the selected ids
            String selectedIds = selectedOption.substring(0,selectedOption.length()-2);
            // Sent as "did" beside the poll id "pid" and the option ids "oid".
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            params.put("pid", activePolls.get(currentPage).getId());
            params.put("oid",selectedIds);
            params.put("did", androidId);
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            return;
        }

        NetworkManager.getInstance(context).postRequest(url, params, new NetworkManager.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                if (response.optBoolean("status")){
                    // Only these result types refresh results and store the vote; for any other
                    // type a true status just hides the spinner.
                    if (activePolls.get(currentPage).getResultType().equalsIgnoreCase("always") ||
                            activePolls.get(currentPage).getResultType().equalsIgnoreCase("after_voting")){
                        // The fragment shown in the active pager gets the refreshed results.
                        PollFragment adapterFragment = (PollFragment) pagerAdapter.getCachedFragment(activePollPager.getCurrentItem());
                        adapterFragment.fetchResult();
                        FeedDatabase feedDatabase = FeedDatabase.getInstance(context);
                        feedDatabase.beginTransaction();
                        // The vote is saved with its trailing separator, the "id, " shape that
                        // PollOptionsAdapter's matching expects.
                        feedDatabase.saveVotedPoll(activePolls.get(currentPage).getId(), selectedOption);
                        feedDatabase.commitTransaction();
                        // The shared list is refilled before the fragment gets it, so its rows see
                        // the new vote.
                        loadVotedPolls();
                        adapterFragment.setAnswers(votedPollIds);
                        submitVoteText.setEnabled(false);
                        submitVoteText.setAlpha(0.5f);
                    }
                }
            }
        });
    }

    /**
     * Refills the one list that adapters and fragments were given, so they all see the stored votes.
     */
    private void loadVotedPolls() {
        // Clearing first keeps earlier entries from piling up when votes are loaded again.
        votedPollIds.clear();
        FeedDatabase feedDatabase = FeedDatabase.getInstance(context);
        feedDatabase.beginTransaction();
        votedPollIds.addAll(feedDatabase.getPollVotes("VotedPolls"));
        feedDatabase.commitTransaction();
    }

    @Override
    public void onOptionSelected(String selectedIds) {
        // Stores the adapter's whole selection string; submitVote strips its trailing separator
        // before sending.
        this.selectedOption = selectedIds;
    }

    @Override
    public void onClick(View v) {

        // The two tab labels swap visibility and colours, Submit sends a vote, and back closes the
        // screen.
        switch (v.getId()) {
            case R.id.activePollTV:

                // The answered tab is hidden before the active one is shown.
                yourPollLayout.setVisibility(View.GONE);
                if (activePolls!=null && activePolls.size()>0) {
                    noPollText.setVisibility(View.GONE);
                    submitVoteText.setVisibility(View.VISIBLE);
                    activePollLayout.setVisibility(View.VISIBLE);
                }else {
                    noPollText.setVisibility(View.VISIBLE);
                }
                if (activePolls!=null && activePolls.size()>1){
                    pageIndicator.setVisibility(View.VISIBLE);
                    pageIndicator.setCount(activePolls.size());
                    pageIndicator.setSelection(activePosition);
                }else {
                    pageIndicator.setVisibility(View.GONE);
                }

                // The chosen tab gets white text on the accent colour, and the other tab gets the
                // reverse.
                activePollText.setTextColor(getResources().getColor(R.color.white));
                activePollText.setBackgroundColor(Color.parseColor("#f06292"));
                yourPollText.setBackgroundColor(getResources().getColor(R.color.white));
                yourPollText.setTextColor(Color.parseColor("#f06292"));
                break;

            case R.id.yourPollTV:

                // Submit belongs to the active tab only, so it is hidden here.
                submitVoteText.setVisibility(View.GONE);
                activePollLayout.setVisibility(View.GONE);
                if (votedPolls!=null && votedPolls.size()>0) {
                    noPollText.setVisibility(View.GONE);
                    yourPollLayout.setVisibility(View.VISIBLE);
                }else {
                    noPollText.setVisibility(View.VISIBLE);
                }
                if (votedPolls!=null && votedPolls.size()>1){
                    pageIndicator.setVisibility(View.VISIBLE);
                    pageIndicator.setCount(votedPolls.size());
                    pageIndicator.setSelection(yourPosition);
                }else {
                    pageIndicator.setVisibility(View.GONE);
                }

                yourPollText.setTextColor(getResources().getColor(R.color.white));
                yourPollText.setBackgroundColor(Color.parseColor("#f06292"));
                activePollText.setTextColor(Color.parseColor("#f06292"));
                activePollText.setBackgroundColor(getResources().getColor(R.color.white));
                break;

            case R.id.submitVoteTV:

                // An empty or missing selection shows a toast in place of a request.
                if (Helper.isNotEmpty(selectedOption)) {
                   submitVote();
                } else {
                    Toast.makeText(context, "Please select the option", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.backIV:
                finish();
                break;
        }
    }

    /**
     * Builds a PollFragment for each poll and caches the live fragments by position, so the
     * activity can reach the one on screen.
     */
    public class PollPagerAdapter extends FragmentStatePagerAdapter {

        private Context context;
        private ArrayList<PollQuestion> polls;
        private ArrayList<PollAnswer> votedPolls;
        private PollOptionsAdapter.OptionSelectListener optionListener;
        SparseArray<Fragment> fragments = new SparseArray<>();

        PollPagerAdapter(FragmentManager fm, Context context, ArrayList<PollQuestion> polls, ArrayList<PollAnswer> votedPolls) {
            super(fm);
            this.context = context;
            this.polls = polls;
            this.votedPolls = votedPolls;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is given the full list, its index, the shared vote list and the option
            // listener set before the pager asked for it.
            return PollFragment.newInstance(context, polls, position, votedPolls, optionListener);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            // Caching here covers both new fragments and ones the manager restored, since both
            // pass through this method.
            fragments.put(position, createdFragment);
            return createdFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the entry keeps the cache limited to pages the pager still holds.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public void setOptionListener(PollOptionsAdapter.OptionSelectListener listener) {
            this.optionListener = listener;
        }

        @Override
        public int getCount() {
            // One page per poll in the list this adapter was built with.
            return polls.size();
        }

        /**
         * Returns null for a position whose fragment isn't currently instantiated.
         */
        public Fragment getCachedFragment(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews looks up its views, and loadPolls runs last
        // because its callbacks use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polls);

        bindViews();
        loadPolls();
    }
}
