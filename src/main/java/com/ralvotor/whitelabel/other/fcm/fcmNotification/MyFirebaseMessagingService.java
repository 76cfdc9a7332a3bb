/*
 * Handles incoming Firebase pushes and token refreshes. Each data map goes one of two ways: a
 * stored timestamp plus a local broadcast, or a system notification. Each new token is handed to
 * AwsPushClient. The breaking branch posts no notification. The preference file named after this
 * class holds the timestamp.
 */
package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.awsPush.AwsPushClient;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;

import java.util.Map;

/**
 * Push messages. data "type" = "breaking": the time is saved as breaking_sent_on and the main
 * screen is told through the "breaking_news" broadcast to reload its ticker. Any other message
 * is a post: a notification ("title", "message") opening the main screen with the post JSON as the
 * "post" extra, which Helper.handleLaunchExtras keeps for the main screen to open.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Calling equalsIgnoreCase on the literal means a missing "type" (null) does not throw;
        // the message goes to the notification branch.
        if ("breaking".equalsIgnoreCase(data.get("type"))) {
            Helper.saveString(this, MyFirebaseMessagingService.class.getName(), "breaking_sent_on", String.valueOf(System.currentTimeMillis()));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("breaking_news"));
        } else {
            Intent intent = new Intent(this, MainActivityNewDesign.class)
                    .putExtra("post", data.get("post"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent,
            // whose "post" extra is overwritten by the latest message.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Id 2 keeps post notifications apart from the daily reminder's id 1, so a new post
            // replaces the previous post notification instead of adding another.
            AlarmReceiver.notify(this, 2, data.get("title"), data.get("message"), contentIntent);
        }
    }

    /**
     * Registers the new token as this device's SNS endpoint. Firebase calls this off the main
     * thread.
     */
    @Override
    public void onNewToken(String token) {
        try {
            // init has to run before getInstance. Any failure is only printed, and the token is
            // not retried here.
            AwsPushClient.init(getApplicationContext());
            AwsPushClient.getInstance().registerDevice(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
