/*
 * Static state shared by registration and topic subscription; each process starts with null.
 */
package com.ralvotor.whitelabel.awsPush;

/**
 * Push registration state: the SNS platform endpoint ARN of this device, set when the push token
 * is registered (null until then).
 */
public class AwsPushConfig {
    public static String deviceEndpoint;
}
