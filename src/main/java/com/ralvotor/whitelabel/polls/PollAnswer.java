/*
 * Holds one recorded vote as a pair of string ids: the poll it belongs to and the option chosen in
 * it.
 */
package com.ralvotor.whitelabel.polls;

public class PollAnswer {
    private String pollId;
    private String optionId ;

    public String getPollId() {
        return pollId;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }
}
