/*
 * Combines two sources: subscription ARNs stored in the database and the menu JSON cached in
 * preferences under "menu". getTopics walks the menu tree, collects every category with a
 * non-empty topic_arn, and marks those already stored. subscribe calls SNS first and stores the
 * ARN afterwards. It therefore needs a registered device endpoint and, because the SNS call
 * blocks, a background thread.
 */
package com.ralvotor.whitelabel.awsPush.topics;

import android.content.Context;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabase;
import com.ralvotor.whitelabel.awsPush.AwsPushConfig;
import com.ralvotor.whitelabel.other.helper.PreferenceStore;
import com.ralvotor.whitelabel.subscription.TopicSubscription;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Push topics come from the topic_arn of the categories in the cached menu; subscriptions are
 * kept in FeedDatabase's SubscribedTopicArn table.
 */
public class TopicManager {
    private static final String TABLE = "SubscribedTopicArn";
    private final Context context;
    private final AmazonSNSClient snsClient;

    public TopicManager(Context context, AmazonSNSClient snsClient) {
        this.context = context;
        this.snsClient = snsClient;
    }

    /**
     * Topics keyed by ARN, each marked subscribed when its ARN is stored. Empty until a menu has
     * been cached.
     */
    public Map<String, Topic> getTopics() {
        ArrayList<String> stored = new ArrayList<>();
        FeedDatabase db = FeedDatabase.getInstance(context).beginTransaction();
        for (TopicSubscription subscription : db.getTopicArns(TABLE)) {
            stored.add(subscription.getTopicArn());
        }
        db.commitTransaction();
        // LinkedHashMap keeps menu order; a repeated ARN keeps its first position but takes the
        // later category's name.
        Map<String, Topic> topics = new LinkedHashMap<>();
        try {
            // The empty default makes the JSONObject constructor throw, which is caught, so
            // getTopics returns an empty map.
            String menu = PreferenceStore.getInstance(context, "AppConfig").getString("menu", "");
            addTopics(new JSONObject(menu).optJSONArray("data"), stored, topics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topics;
    }

    private void addTopics(JSONArray categories, ArrayList<String> stored, Map<String, Topic> topics) {
        // Depth-first: each category is added before its sub categories. A missing topic_arn reads
        // as "" and is skipped, but its children are still visited.
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            String arn = category.optString("topic_arn");
            if (!arn.isEmpty()) {
                topics.put(arn, new Topic(category.optString("name"), arn, stored.contains(arn)));
            }
            addTopics(category.optJSONArray("sub_category"), stored, topics);
        }
    }

    /**
     * Subscribes this device's endpoint to the topic and stores the ARN. group names the
     * subscription set; the app uses only "default".
     */
    public void subscribe(Topic topic, String group) {
        // If SNS throws, nothing is stored and the subscribed flag stays unchanged.
        snsClient.subscribe(topic.getTopicArn(), "application", AwsPushConfig.deviceEndpoint);
        FeedDatabase db = FeedDatabase.getInstance(context).beginTransaction();
        db.saveTopicArn(topic.getName(), topic.getTopicArn());
        db.commitTransaction();
        topic.subscribed = true;
    }
}
