/*
 * Parses a poll's result from a JSON object: the question text and image, the total vote count,
 * and one PollResultOption per entry of the "options" array. All counts and percentages stay the
 * strings the JSON gives. A null object leaves every field null and the option list empty; a
 * parsing exception is printed and keeps whatever was already set.
 */
package com.ralvotor.whitelabel.polls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollResult {
    private String question;
    private String questionImage;
    private String totalVotes;
    /**
     * Package-private, so code in this package reads the parsed options directly; empty when
     * "options" is missing or empty.
     */
    ArrayList<PollResultOption> options = new ArrayList<>();

    /**
     * Leaves all fields null and the option list empty.
     */
    public PollResult(){

    }

    /**
     * Read keys: "ques", "ques_img", "total_votes" and "options".
     */
    PollResult(JSONObject jsonObject){
        try {
            if(jsonObject != null) {
                setQuestion(jsonObject.optString("ques"));
                setQuestionImage(jsonObject.optString("ques_img"));
                setTotalVotes(jsonObject.optString("total_votes"));
                JSONArray opt =jsonObject.optJSONArray("options");
                if(opt!=null&&opt.length()>0) {
                    for (int i = 0; i < opt.length(); i++) {
                        options.add(new PollResultOption(opt.optJSONObject(i)));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionImage(String questionImage) {
        this.questionImage = questionImage;
    }

    public void setTotalVotes(String totalVotes) {
        this.totalVotes = totalVotes;
    }

    /**
     * An inner class with package-private fields read from "id", "val", "img", "vote_count" and
     * "vote_percentage"; only the percentage has a getter.
     */
    public  class PollResultOption{
        String id, value, image, voteCount, votePercentage;

        PollResultOption(JSONObject jsonObject){
            try {
                if(jsonObject != null) {
                    setId(jsonObject.optString("id"));
                    setValue(jsonObject.optString("val"));
                    setImage(jsonObject.optString("img"));
                    setVoteCount(jsonObject.optString("vote_count"));
                    setVotePercentage(jsonObject.optString("vote_percentage"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public String getVotePercentage() {
            return votePercentage;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setVoteCount(String voteCount) {
            this.voteCount = voteCount;
        }

        public void setVotePercentage(String votePercentage) {
            this.votePercentage = votePercentage;
        }
    }
}
