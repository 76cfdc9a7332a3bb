/*
 * A plain mutable holder for a subscribed category's name and its topic ARN. Both fields start
 * null, and only the ARN can be read back.
 */
package com.ralvotor.whitelabel.subscription;

/**
 * A push topic the device is subscribed to, as stored in SubscribedTopicArn.
 */
public class TopicSubscription {
    private String categoryName;
    private String topicArn;

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public void setTopicArn(String topicArn) {
        this.topicArn = topicArn;
    }
}
