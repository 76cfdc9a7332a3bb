/*
 * Shows one poll question as a page: its options are listed through PollOptionsAdapter, and the
 * prompt text and the maximum number of choices are worked out from the question's settings. The
 * fields read by onCreateView (context, questions, position, answers, listener) are filled only by
 * newInstance, so pages must be made through it. Results are fetched from the poll result endpoint
 * when the page is visible, either always or only once the user has an answer for this poll,
 * depending on the question's result type. setAnswers pushes a newer answer list into the adapter
 * after the view exists.
 */
package com.ralvotor.whitelabel.polls;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.other.Textviews.PollSemiBoldTextView;
import com.ralvotor.whitelabel.other.network.NetworkManager;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONObject;

public class PollFragment extends Fragment {

    private Context context;
    private int position;
    private ArrayList<PollQuestion> questions;
    private PollOptionsAdapter.OptionSelectListener listener;
    PollOptionsAdapter adapter;
    private ArrayList<PollAnswer> answers;
    /**
     * True when at least one option of this question has a non-empty image; passed to the adapter
     * when it is built.
     */
    private boolean hasImages = false;
    private ProgressBar progressBar;
    private View rootView;
    /**
     * Result list handed to the adapter at construction; fetchResult empties and refills this same
     * object rather than assigning a new list.
     */
    private ArrayList<PollResult> results= new ArrayList<>();
    /**
     * Index of the result to show; 0 when the adapter is built, and 0 again after each fetch since
     * the list then holds one entry.
     */
    private int resultIndex;

    public PollFragment() {
        // Required empty public constructor
    }

    /**
     * Fills the fields straight on the new instance; position is an index into questions and picks
     * the question this page shows.
     */
    public static Fragment newInstance(Context context, ArrayList<PollQuestion> questions, int position, ArrayList<PollAnswer> answers, PollOptionsAdapter.OptionSelectListener listener) {
        PollFragment fragment = new PollFragment();
        fragment.context = context;
        fragment.position = position;
        fragment.questions = questions;
        fragment.answers = answers;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Requires onCreateView to have run, since it uses progressBar and adapter. Each response with
     * a true status replaces the result shown (the adapter reads index 0). A failed or
     * false-status response only hides the spinner.
     */
    public void fetchResult(){
        progressBar.setVisibility(View.VISIBLE);
        // The URL is the result base URL, then the app id, then "/pid/" and this question's id.
        String resultUrl = AppConfig.POLL_RESULT_URL + AppConfig.getInstance(context).appId + "/pid/" + questions.get(position).getId();
        NetworkManager.getInstance(context).makeJsonRequest(resultUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // optBoolean yields false when "status" is missing, so such a response is treated
                // like a failure.
                if (response.optBoolean("status")) {
                    JSONObject jsonObject = response.optJSONObject("data");
                    PollResult result= new PollResult(jsonObject);
                    // Clearing before adding keeps at most one result in the list, so a repeat
                    // fetch replaces the earlier one instead of piling up.
                    results.clear();
                    results.add(result);
                    // After clear and add the size is 1, so this always sets resultIndex to 0.
                    resultIndex = results.size()-1;
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
            }
        }, false);
    }

    /**
     * Before onCreateView the adapter is null, so the call does nothing and the answers field also
     * keeps its old value.
     */
    public void setAnswers(ArrayList<PollAnswer> answers) {
        if(adapter != null) {
            this.answers = answers;
            adapter.setVotedPolls(answers);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.polls_layout, container, false);

        // checks if any of the option has image
        for (int i=0; i<questions.get(position).options.size(); i++){
            if(Helper.isNotEmpty(questions.get(position).options.get(i).getImage())){
                hasImages = true;
                break;
            }else {
                hasImages = false;
            }
        }

        // select options text
        PollSemiBoldTextView selectOptionTV = (PollSemiBoldTextView) rootView.findViewById(R.id.selectOptionTV);
        // With "yes" and "all" and 4 options the prompt reads "Select your options (4)"; any
        // answer other than "yes" gives the singular prompt; "yes" with "2" reads "Select your
        // options (2)".
        if(questions.get(position).getMultipleChoiceAllowed().equalsIgnoreCase("yes") && questions.get(position).getNumberOfChoices().equalsIgnoreCase("all")){
            selectOptionTV.setText("Select your options (" + questions.get(position).options.size() + ")");
        } else if (!questions.get(position).getMultipleChoiceAllowed().equalsIgnoreCase("yes")){
            selectOptionTV.setText("Select your option");
        } else {
            selectOptionTV.setText("Select your options (" + questions.get(position).getNumberOfChoices() + ")");
        }

        // maximum number of choices allowed
        int maxAllowedCount = 1;
        // An empty choice count keeps the limit at 1; "all" uses the option count, e.g. 5 options
        // give 5. This does not look at whether multiple choice is allowed.
        if(Helper.isNotEmpty(questions.get(position).getNumberOfChoices())) {
            if(questions.get(position).getNumberOfChoices().equalsIgnoreCase("all")){
                maxAllowedCount = questions.get(position).options.size();
            }else {
                // Any value other than "all" must be a decimal integer string here, or parseInt
                // throws.
                maxAllowedCount = Integer.parseInt(questions.get(position).getNumberOfChoices());
            }
        }

        // initializing progressbar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        // initializing options recyclerview
        RecyclerView optionsRV = (RecyclerView) rootView.findViewById(R.id.optionsRV);
        optionsRV.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the answers so it can tell which polls were voted, and the question id
        // so it can match them.
        adapter = new PollOptionsAdapter(context, questions.get(position).options, hasImages, maxAllowedCount, listener, answers, questions.get(position).getId(), results,resultIndex);
        optionsRV.setAdapter(adapter);

        // Only the page that is currently visible fetches when its view is built; other pages
        // fetch later through setUserVisibleHint.
        if(rootView != null && this.getUserVisibleHint()) {
            if(questions.get(position).getResultType().equalsIgnoreCase("always") ){
                fetchResult();

            }else if(questions.get(position).getResultType().equalsIgnoreCase("after_voting")){
                // For "after_voting" a fetch happens only if some answer's poll id matches this
                // question's id, ignoring case; the first match fetches once and stops the loop.
                if(answers != null && answers.size()>0) {
                    for (int j = 0; j < answers.size(); j++) {
                        if(answers.get(j).getPollId().equalsIgnoreCase(questions.get(position).getId())) {
                            fetchResult();
                            break;
                        }
                    }
                }
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView is null before onCreateView, so hints that arrive earlier fetch nothing. Each
        // visible hint triggers another fetch, which replaces the result.
        if(rootView != null && isVisibleToUser) {
            if(questions.get(position).getResultType().equalsIgnoreCase("always") ){
                fetchResult();

            }else if(questions.get(position).getResultType().equalsIgnoreCase("after_voting")){
                if(answers != null && answers.size()>0) {
                    for (int j = 0; j < answers.size(); j++) {
                        if(answers.get(j).getPollId().equalsIgnoreCase(questions.get(position).getId())) {
                            fetchResult();
                            break;
                        }
                    }
                }
            }
        }
    }
}
