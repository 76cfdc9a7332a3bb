/*
 * Tests the polls screen and the polls card against the news server. FeedDatabase holds the shared
 * record of votes. stored() seeds it before the screen opens, which decides which polls count as
 * already voted, and votes() reads it back after a submit. Each test first sets a fixed
 * ANDROID_ID. Pages and their option rows are reached through the pager adapter's cached
 * fragments, so they exist only after open() has waited for the tabs and idled.
 */
package com.ralvotor.whitelabel.polls;

import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabase;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The polls screen (active / your polls, option limit, vote and results) and the polls card. */
public class PollsActivityTest extends TestSupport {
    private FeedDatabase db;

    @Before
    public void setUp() {
        // Set before the database and screen are created, so anything reading the device id sees
        // the same value in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        db = FeedDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private void stored(String... pollIds) {
        db.beginTransaction();
        // Each seeded vote stores its option list as poll id plus "1, "; for example, poll "2"
        // stores "21, ". Writes sit inside a transaction.
        for (String id : pollIds) db.saveVotedPoll(id, id + "1, ");
        db.commitTransaction();
    }

    private ArrayList<PollAnswer> votes() {
        db.beginTransaction();
        // Reads are wrapped in a transaction like the writes; the tests index into the result
        // expecting seeded votes first and the new vote last.
        ArrayList<PollAnswer> votes = db.getPollVotes("VotedPolls");
        db.commitTransaction();
        return votes;
    }

    private PollsActivity open() {
        final PollsActivity activity = Robolectric.buildActivity(PollsActivity.class).setup().get();
        // The tab bar turns visible once the polls have loaded; the extra 100 ms lets the pager
        // lay out its first pages.
        waitFor(() -> activity.findViewById(R.id.tabLL).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The option rows of the page at position in the pager with the given id. */
    private RecyclerView options(PollsActivity activity, int pagerId, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        PollsActivity.PollPagerAdapter adapter = (PollsActivity.PollPagerAdapter) pager.getAdapter();
        // getCachedFragment only has fragments for pages the pager has built; an unbuilt page
        // would make this line throw.
        return (RecyclerView) adapter.getCachedFragment(position).getView().findViewById(R.id.optionsRV);
    }

    @Test
    public void pollsAreSplitIntoActiveAndYourPollsByStoredVotes() {
        // Storing a vote for poll "1" moves it out of the active pager and under "Your polls".
        stored("1");
        PollsActivity activity = open();

        // With one poll already voted, three remain active.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pollVP)).getAdapter().getCount());
        assertEquals("Which fruits do you like?", text(activity, R.id.questionTV));
        activity.findViewById(R.id.yourPollTV).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yourPollLL).getVisibility());
        // The submit button is hidden under "Your polls", where nothing can be voted.
        assertEquals(View.GONE, activity.findViewById(R.id.submitVoteTV).getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.yourPollVP)).getAdapter().getCount());
        assertEquals("Who will win the football league this season?", text(activity, R.id.yourQuestionTV));
    }

    @Test
    public void optionSelectionStopsAtThePollsLimit() {
        PollsActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.pollVP)).setCurrentItem(2);
        // Idling lets the pager settle on page 2 before its question is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Pick two topics you want more of", text(activity, R.id.questionTV));

        RecyclerView rows = options(activity, R.id.pollVP, 2);
        // Three taps on a pick-two poll: the third must be refused while two are selected.
        for (int i = 0; i < 3; i++) rows.getChildAt(i).performClick();
        assertTrue(rows.getChildAt(0).isSelected());
        assertTrue(rows.getChildAt(1).isSelected());
        assertFalse(rows.getChildAt(2).isSelected());
        // deselecting one frees a choice again
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();
        // Once a choice is freed, the third option can be picked.
        assertTrue(rows.getChildAt(2).isSelected());
    }

    @Test
    public void submittingWithNothingSelectedSendsNothing() {
        PollsActivity activity = open();
        // With nothing selected, the tap only shows a toast and the spinner stays hidden.
        activity.findViewById(R.id.submitVoteTV).performClick();
        assertEquals("Please select the option", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // an option picked on one poll is not sent for the next one
        options(activity, R.id.pollVP, 0).getChildAt(0).performClick();
        ((ViewPager) activity.findViewById(R.id.pollVP)).setCurrentItem(1);
        // The pick made on page 0 must not carry over to page 1, so this submit is refused too,
        // giving the second toast and storing no vote.
        activity.findViewById(R.id.submitVoteTV).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(votes().isEmpty());
    }

    @Test
    public void withNoPollsTheScreenAndTheCardStopTheirSpinners() {
        // the vote address answers a plain GET with a false status
        AppConfig.POLLS_URL = AppConfig.POLL_VOTE_URL;
        PollsActivity activity = Robolectric.buildActivity(PollsActivity.class).setup().get();
        // With no polls to show, the screen must reveal its empty message and hide its spinner.
        waitFor(() -> activity.findViewById(R.id.noPollTV).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        View card = LayoutInflater.from(activity).inflate(R.layout.frag_polls, null);
        // Bound with null, the card makes its own request to the same address and must hide both
        // its spinner and the whole card.
        new PollsCardController(activity).bind(card, null);
        waitFor(() -> card.findViewById(R.id.pollsPB).getVisibility() == View.GONE);
        assertEquals(View.GONE, card.findViewById(R.id.cardLayout).getVisibility());
    }

    @Test
    public void optionRowsMatchWholeOptionIds() throws Exception {
        TestSupport.Host host = Robolectric.setupActivity(TestSupport.Host.class);
        // Ids 2, 12 and 5 are chosen so that plain substring matching would go wrong, because "2"
        // lies inside "12" and "5" inside "15".
        PollQuestion poll = new PollQuestion(new JSONObject("{\"id\": \"9\", \"options\": [{\"id\": \"2\"}, {\"id\": \"12\"}, {\"id\": \"5\"}]}"));
        PollAnswer vote = new PollAnswer();
        vote.setPollId("8");
        vote.setOptionId("15, ");
        ArrayList<PollAnswer> votes = new ArrayList<>();
        votes.add(vote);
        final String[] sent = {null};
        // The lambda keeps the last option-id string the adapter reports. The stored vote belongs
        // to poll "8", not to this poll "9".
        PollOptionsAdapter adapter = new PollOptionsAdapter(host, poll.options, false, 3, ids -> sent[0] = ids, votes, "9", new ArrayList<>(), 0);
        PollOptionsAdapter.OptionViewHolder[] rows = new PollOptionsAdapter.OptionViewHolder[3];
        for (int i = 0; i < 3; i++) {
            // Holders are created and bound directly, outside any RecyclerView, so clicks reach
            // the adapter's listeners without layout.
            rows[i] = adapter.createOptionViewHolder(new FrameLayout(host), 0);
            adapter.bindOption(rows[i], i);
        }
        // a stored "15, " marks no option 5
        assertEquals(Color.BLACK, rows[2].optionText.getCurrentTextColor());
        // deselecting 2 leaves 12 whole
        rows[1].optionLayout.performClick();
        // Row 1 (id 12) is selected, then row 0 (id 2) is selected and deselected. Removing "2, "
        // must leave "12, " whole.
        rows[0].optionLayout.performClick();
        rows[0].optionLayout.performClick();
        assertEquals("12, ", sent[0]);
        // the selected row of 12, bound again for 5, shows 5 unselected
        adapter.bindOption(rows[1], 2);
        assertFalse(rows[1].optionLayout.isSelected());
    }

    @Test
    public void theActivePagerHasItsPagesHeightOnItsFirstLayout() {
        stored("2");
        // Only create runs here, so the listener is attached before the first layout pass.
        ActivityController<PollsActivity> screen = Robolectric.buildActivity(PollsActivity.class).create();
        final int[] height = {-1};
        screen.get().findViewById(R.id.pollVP).addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Only the first layout's height is recorded; later passes are ignored.
            if (height[0] < 0) height[0] = b - t;
        });
        screen.start().postCreate(null).resume().visible();
        waitFor(() -> height[0] >= 0);
        // A zero height would mean the pager's first layout happened before its pages had content.
        assertTrue(height[0] > 0);
    }

    @Test
    public void voteIsPostedStoredAndServerResultsShownWithBothTabsFilled() throws Exception {
        // Poll "2" is already voted, so poll "1" comes first among the active polls.
        stored("2");
        PollsActivity activity = open();
        assertEquals("Who will win the football league this season?", text(activity, R.id.questionTV));

        final RecyclerView rows = options(activity, R.id.pollVP, 0);
        // Picks the second option, whose id the stored "12, " below shows.
        rows.getChildAt(1).performClick();
        activity.findViewById(R.id.submitVoteTV).performClick();
        // The seeded vote plus the new one make two rows; the new one is at index 1.
        waitFor(() -> votes().size() == 2);
        assertEquals("12, ", votes().get(1).getOptionId());
        // After a vote, submit stays disabled for that poll.
        assertFalse(activity.findViewById(R.id.submitVoteTV).isEnabled());

        // Expected percentages come from the server's result for poll 1. Each value loses its last
        // character and gains " %", so "40%" must appear as "40 %".
        JSONObject result = served("poll/result/" + AppConfig.getInstance().appId + "/pid/1");
        JSONArray counted = result.getJSONArray("options");
        for (int i = 0; i < 3; i++) {
            String percentage = counted.getJSONObject(i).getString("vote_percentage");
            final int position = i;
            final String shown = percentage.substring(0, percentage.length() - 1) + " %";
            waitFor(() -> shown.equals(text(rows.findViewHolderForAdapterPosition(position).itemView, R.id.percentageTV)));
        }

        // the poll voted before shows its results under "Your polls"
        activity.findViewById(R.id.yourPollTV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final RecyclerView yourRows = options(activity, R.id.yourPollVP, 0);
        // The previously voted poll must show four option rows with their percentages visible.
        waitFor(() -> yourRows.getChildCount() == 4
                && yourRows.getChildAt(0).findViewById(R.id.percentageTV).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aVotedPollStaysClosedAfterSwipingAwayAndBack() {
        // Two seeded votes give "Your polls" two pages, so that pager can be moved to its second
        // page.
        stored("2", "3");
        PollsActivity activity = open();
        // a swipe under "Your polls" leaves the vote with the active poll shown
        activity.findViewById(R.id.yourPollTV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ViewPager) activity.findViewById(R.id.yourPollVP)).setCurrentItem(1);
        // Back on the active tab, the vote must go to the active poll shown, not to the page
        // chosen in the other pager.
        activity.findViewById(R.id.activePollTV).performClick();
        options(activity, R.id.pollVP, 0).getChildAt(0).performClick();
        activity.findViewById(R.id.submitVoteTV).performClick();
        waitFor(() -> votes().size() == 3);
        // The new vote is the third row and must belong to poll "1".
        assertEquals("1", votes().get(2).getPollId());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pollVP);
        // Moving away and back rebinds the page; the submit button must still be disabled for the
        // voted poll.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        assertFalse(activity.findViewById(R.id.submitVoteTV).isEnabled());
    }
}
