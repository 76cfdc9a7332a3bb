/*
 * Shows a poll's options as RecyclerView rows and tracks which ones the user picks. Each tap on a
 * row toggles its selection. The selection is kept as one string of "id, " entries in
 * selectedIdsText, and selectedCount caps the picks at maxSelections. Every change sends the whole
 * string to the OptionSelectListener. Binding restyles a recycled row from that string, shows vote
 * percentages when results hold entries for pollIndex, and marks options found in stored answers,
 * disabling the rows of a poll that was already answered.
 */
package com.ralvotor.whitelabel.polls;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row positions index options and, when results are present, results.get(pollIndex).options in
 * parallel, so both lists must share order and length.
 */
public class PollOptionsAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<PollQuestion.PollOption> options;
    private boolean showImages;
    private ArrayList<PollAnswer> votedPolls;
    private ArrayList<PollResult> results;
    /**
     * Only the first two entries are used, as the gradient's start and end colours.
     */
    private String[] gradientColors = {"#e57373", "#f06292"};
    /**
     * selectedCount goes up by one on each select and down by one on each deselect. It is not
     * rebuilt from selectedIdsText when rows are bound.
     */
    private int maxSelections,selectedCount = 0,pollIndex;
    private OptionSelectListener listener;
    private String pollId;
    /**
     * Package-private so the activity can read the current page's selection. Each entry ends in ",
     * ", and an empty string means nothing is selected.
     */
    String selectedIdsText = "";

    /**
     * The lists are kept as the caller's own references, so entries the caller later adds to or
     * clears from votedPolls show up at the next bind.
     */
    PollOptionsAdapter(Context context, ArrayList<PollQuestion.PollOption> options, boolean showImages, int maxSelections, OptionSelectListener listener,ArrayList<PollAnswer> votedPolls,String pollId,ArrayList<PollResult> results, int pollIndex) {
        this.context = context;
        this.options = options;
        this.showImages = showImages;
        this.maxSelections = maxSelections;
        this.votedPolls = votedPolls;
        this.pollId = pollId;
        this.results = results;
        this.pollIndex = pollIndex;
        this.listener = listener;
    }

    /**
     * Gives the view a rectangle background whose horizontal gradient spans the view's current
     * width.
     */
    private void applyGradient(final View view, String[] colors) {
        List<String> colorList = Arrays.asList(colors);
        // Arrays.asList never returns null, so only the size matters here; fewer than two colours
        // leaves the background as it was.
        if (colorList != null && colorList.size() > 1) {
            final int startColor = Color.parseColor(colorList.get(0));
            final int endColor = Color.parseColor(colorList.get(1));
            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    // With stops 0 and 0.5, a view 200 px wide fades from start to end colour over
                    // x 0 to 100 and stays the end colour from 100 to 200.
                    return new LinearGradient(0, 0, view.getWidth(), 0, new int[]{startColor, endColor}, new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
                }
            };
            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(shaderFactory);

            view.setBackground(paint);
        }
    }

    /**
     * Tapping a row toggles its selection while under the limit; at the limit a tap can only
     * deselect. With maxSelections 2 and two rows picked, tapping a third row does nothing, and
     * tapping a picked row frees a slot.
     */
    private void setupSelection(final RelativeLayout layout, final TextView optionText, final TextView percentageText, final ProgressBar progressBar, final int position) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With maxSelections 0 this test never passes, so no row can be selected.
                if (selectedCount < maxSelections) {
                    if (!layout.isSelected()) {
                        // The id is appended with its separator, so picking 12 then 15 gives "12,
                        // 15, ". The listener always receives the whole string, not just the new
                        // id.
                        selectedIdsText = selectedIdsText + options.get(position).getId() + ", ";
                        listener.onOptionSelected(selectedIdsText);
                        applyGradient(layout, gradientColors);
                        layout.setSelected(true);
                        optionText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        percentageText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_bar_selected));
                        // The count is raised only after the row is styled; the next tap compares
                        // against this new value.
                        selectedCount += 1;
                    } else {
                        deselectOption(layout, optionText, percentageText, progressBar, position);
                    }
                } else {
                    if (layout.isSelected()) {
                        deselectOption(layout, optionText, percentageText, progressBar, position);
                    }
                }
            }
        });
    }

    /** True when the "id, " entries of ids hold this id whole, so "12, 15, " holds 15 but not 5. */
    private static boolean holdsId(String ids, String id) {
        // Prefixing ", " gives the first entry the same leading separator as the rest, which works
        // because every entry, the last included, ends in ", ".
        return (", " + ids).contains(", " + id + ", ");
    }

    /**
     * Undoes a selection, both in the id string and in the row's look, then tells the listener the
     * reduced string.
     */
    private void deselectOption(RelativeLayout layout, TextView optionText, TextView percentageText, ProgressBar progressBar, int position) {
        // The removed text must match a whole "id, " entry, so "2, " leaves "12, " whole.
        selectedIdsText = (", " + selectedIdsText).replace(", " + options.get(position).getId() + ", ", ", ").substring(2);
        listener.onOptionSelected(selectedIdsText);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        layout.setSelected(false);
        optionText.setTextColor(ContextCompat.getColor(context, R.color.black));
        percentageText.setTextColor(ContextCompat.getColor(context, R.color.black));
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_bar_horizontal));
        // Paired with the increment in setupSelection, so the count and the selected rows stay in
        // step.
        selectedCount -= 1;
    }

    /**
     * The row is inflated without attaching, since RecyclerView adds it to the parent itself.
     */
    public OptionViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.options_layout, parent, false);
        return new OptionViewHolder(view);
    }

    /**
     * The steps run in a set order: reset from the current selection, then results, then image,
     * then stored answers, then the click handler. A later step's styling overrides an earlier
     * one.
     */
    public void bindOption(OptionViewHolder holder, int position) {
        holder.optionText.setText(options.get(position).getValue());
        // A recycled row starts plain, or selected when its option is in the current selection.
        boolean selected = holdsId(selectedIdsText, options.get(position).getId());
        holder.optionLayout.setSelected(selected);
        // A recycled holder may have been disabled for an answered poll, so each bind enables it
        // first.
        holder.optionLayout.setEnabled(true);
        if (selected) {
            applyGradient(holder.optionLayout, gradientColors);
        } else {
            holder.optionLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.optionText.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.black));
        holder.percentageText.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.black));
        holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, selected ? R.drawable.progress_bar_selected : R.drawable.progress_bar_horizontal));

        // Percentages show only when results is non-empty and its entry at pollIndex has options;
        // otherwise both views are hidden.
        if (results != null && results.size()>0 && results.get(pollIndex).options!=null && results.get(pollIndex).options.size() >0) {
            holder.percentageText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            String percentage = results.get(pollIndex).options.get(position).getVotePercentage();
            // For a value such as "45.00", cutting three characters leaves "45" for the bar. The
            // animator starts from the bar's current progress. Text of another shape can throw
            // NumberFormatException here.
            ObjectAnimator.ofInt(holder.progressBar, "progress", Integer.parseInt(percentage.substring(0,percentage.length()-3))).start();
            // The same "45.00" is shown as "45.0 %" by dropping one character.
            holder.percentageText.setText(percentage.substring(0,percentage.length()-1) + " %");
        } else {
            holder.percentageText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        if (showImages) {
            holder.optionImage.setVisibility(View.VISIBLE);
            // An option with an empty image leaves the view visible with no load started.
            if (Helper.isNotEmpty(options.get(position).getImage())) {
                Picasso.with(context).load(options.get(position).getImage()).placeholder(R.drawable.placeholder_default_image).into(holder.optionImage);
            }
        } else {
            holder.optionImage.setVisibility(View.GONE);
        }

        // The stored option id is the whole selection string, so every whole "id, " entry of it is
        // marked. For example, "12, 15, " marks 15 but not 5.
        if (votedPolls!=null && votedPolls.size()>0){
            for (int index=0; index<votedPolls.size(); index++) {
                if (holdsId(votedPolls.get(index).getOptionId(), options.get(position).getId())) {
                    applyGradient(holder.optionLayout,gradientColors);
                    holder.optionText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.percentageText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_bar_selected));
                }
                // Any stored answer whose poll id matches this adapter's pollId, ignoring case,
                // disables the row. A disabled view ignores taps, so the choice can't be changed.
                if (votedPolls.get(index).getPollId().equalsIgnoreCase(pollId)){
                    holder.optionLayout.setEnabled(false);
                }
            }
        }

        // The handler is reattached on every bind so it captures this row's current position and
        // views.
        setupSelection(holder.optionLayout, holder.optionText, holder.percentageText, holder.progressBar, position);
    }

    /**
     * Replaces the answer list; rows pick it up at their next bind.
     */
    void setVotedPolls(ArrayList<PollAnswer> votedPolls) {
        this.votedPolls = votedPolls;
    }

    public PollOptionsAdapter() {
    }

    public interface OptionSelectListener {
        /**
         * Receives the full "id, " string after every select or deselect, and an empty string once
         * all options are deselected.
         */
        void onOptionSelected(String selectedIds);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from createOptionViewHolder, so the cast holds.
        bindOption((OptionViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionViewHolder(parent,viewType);
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder so bindOption doesn't search the row's views on each bind.
         */
        TextView optionText, percentageText;
        ImageView optionImage;
        RelativeLayout optionLayout;
        ProgressBar progressBar;

        public OptionViewHolder(View itemView) {
            super(itemView);
            optionText = (TextView) itemView.findViewById(R.id.optionTV);
            percentageText = (TextView) itemView.findViewById(R.id.percentageTV);
            optionImage = (ImageView) itemView.findViewById(R.id.optionIV);
            optionLayout = (RelativeLayout) itemView.findViewById(R.id.optionLL);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
