/*
 * Parses one poll question from a JSON object into string fields and a list of PollOption entries
 * built from its "options" array. A null object leaves every field null and the option list empty.
 * optString gives an empty string for a missing key, so keys absent from a non-null object become
 * "" rather than null. Any exception during parsing is printed and stops the fill, so fields
 * already set keep their values.
 */
package com.ralvotor.whitelabel.polls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollQuestion {

    private String id;
    private String question;
    private String questionImage;
    private String multipleChoiceAllowed;
    private String numberOfChoices;
    private String resultType;
    private String voteButtonLabel;
    private String startDate;
    private String endDate;
    /**
     * Public and filled only by the constructor, in the order of the JSON array; empty when the
     * array is missing or has no entries.
     */
    public ArrayList<PollOption> options= new ArrayList<>();

    /**
     * Read keys: "id", "sdt", "edt", "ques", "ques_img", "mc_alwd", "no_of_choices", "res_type",
     * "vb_lbl" and "options".
     */
    PollQuestion(JSONObject jsonObject){
        try {
            if(jsonObject != null) {
                setId(jsonObject.optString("id"));
                setStartDate(jsonObject.optString("sdt"));
                setEndDate(jsonObject.optString("edt"));
                setQuestion(jsonObject.optString("ques"));
                setQuestionImage(jsonObject.optString("ques_img"));
                setMultipleChoiceAllowed(jsonObject.optString("mc_alwd"));
                setNumberOfChoices(jsonObject.optString("no_of_choices"));
                setResultType(jsonObject.optString("res_type"));
                setVoteButtonLabel(jsonObject.optString("vb_lbl"));
                // optJSONObject returns null for an entry that is not an object, which gives a
                // PollOption whose fields all stay null.
                JSONArray opt =jsonObject.optJSONArray("options");
                if(opt!=null&&opt.length()>0) {
                    for (int i = 0; i < opt.length(); i++) {
                        options.add(new PollOption(opt.optJSONObject(i)));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An inner, non-static class, so each option holds a reference to the PollQuestion that made
     * it and needs one to be created.
     */
    public class PollOption{

        String id, value, image;

        /**
         * Reads "id", "val" and "img"; a null object leaves all three null.
         */
        PollOption(JSONObject jsonObject){
            try {
                if(jsonObject != null) {
                    setId(jsonObject.optString("id"));
                    setValue(jsonObject.optString("val"));
                    setImage(jsonObject.optString("img"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public void setQuestionImage(String questionImage) {
        this.questionImage = questionImage;
    }

    public String getMultipleChoiceAllowed() {
        return multipleChoiceAllowed;
    }

    public void setMultipleChoiceAllowed(String multipleChoiceAllowed) {
        this.multipleChoiceAllowed = multipleChoiceAllowed;
    }

    public String getNumberOfChoices() {
        return numberOfChoices;
    }

    public void setNumberOfChoices(String numberOfChoices) {
        this.numberOfChoices = numberOfChoices;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getVoteButtonLabel() {
        return voteButtonLabel;
    }

    public void setVoteButtonLabel(String voteButtonLabel) {
        this.voteButtonLabel = voteButtonLabel;
    }

    /**
     * The start and end dates are stored as raw strings; the class offers setters but no getters
     * for them.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
