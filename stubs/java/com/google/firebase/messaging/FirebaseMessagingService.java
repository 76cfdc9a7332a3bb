// Stand-in for Firebase Cloud Messaging's service base (Firebase can't be had here): a plain Service;
// no push server calls it here, so subclasses' callbacks run only when called directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
