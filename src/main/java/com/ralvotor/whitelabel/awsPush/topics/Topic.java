/*
 * Holds an unchanging name and ARN plus a subscribed flag, which TopicManager in the same package
 * sets after a subscribe succeeds.
 */
package com.ralvotor.whitelabel.awsPush.topics;

/**
 * A push topic: a menu category with an SNS topic ARN.
 */
public class Topic {
    private final String name;
    private final String topicArn;
    boolean subscribed;

    public Topic(String name, String topicArn, boolean subscribed) {
        this.name = name;
        this.topicArn = topicArn;
        this.subscribed = subscribed;
    }

    public String getName() {
        return name;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
