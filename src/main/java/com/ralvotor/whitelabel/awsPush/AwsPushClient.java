/*
 * A process-wide holder created by init and read by getInstance, which returns null until init has
 * run. It builds one SNS client for the configured endpoint and shares it with the TopicManager.
 * registerDevice creates the platform endpoint for a push token and stores its ARN in
 * AwsPushConfig, where TopicManager.subscribe reads it.
 */
package com.ralvotor.whitelabel.awsPush;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.ralvotor.whitelabel.awsPush.topics.TopicManager;
import com.ralvotor.whitelabel.models.AppConfig;

/**
 * Holds the SNS client, pointed at the SNS endpoint of the news server. Its calls block, so they
 * run off the main thread.
 */
public class AwsPushClient {
    private static AwsPushClient instance;
    private final AmazonSNSClient snsClient;
    private final TopicManager topicManager;
    private final String platformApplicationArn;

    private AwsPushClient(Context context) {
        AppConfig config = AppConfig.getInstance(context);
        // the news server does not check request signatures
        snsClient = new AmazonSNSClient(new BasicAWSCredentials("app", "app"));
        snsClient.setEndpoint(config.sns.endpoint);
        platformApplicationArn = config.sns.platformApplicationArn;
        // The application context keeps the manager from holding on to whichever activity called
        // init.
        topicManager = new TopicManager(context.getApplicationContext(), snsClient);
    }

    /**
     * Synchronized so that two first calls create only one client; later calls and their contexts
     * are ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AwsPushClient(context);
        }
    }

    public static AwsPushClient getInstance() {
        return instance;
    }

    public TopicManager getTopicManager() {
        return topicManager;
    }

    /**
     * Creates (or finds) this device's platform endpoint for the push token and keeps its ARN.
     */
    public String registerDevice(String token) {
        // The ARN goes into static state before returning, so subscriptions made afterwards use
        // this endpoint.
        AwsPushConfig.deviceEndpoint = snsClient.createPlatformEndpoint(new CreatePlatformEndpointRequest()
                .withPlatformApplicationArn(platformApplicationArn).withToken(token)).getEndpointArn();
        return AwsPushConfig.deviceEndpoint;
    }
}
