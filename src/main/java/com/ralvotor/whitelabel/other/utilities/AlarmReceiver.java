/*
 * Schedules and fires the daily reminder, and provides notify, which MyFirebaseMessagingService
 * also uses for post pushes. schedule and onReceive are linked by one broadcast PendingIntent with
 * request code 0, so calling schedule again replaces the earlier alarm instead of adding one. All
 * notifications share the "popular_news" channel and differ only by id.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;

import java.util.Calendar;

/**
 * Daily popular-news reminder: schedule sets a repeating alarm at hour:minute, and each alarm
 * posts a notification that opens PopularNewsActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {
    static final String CHANNEL = "popular_news";

    public void schedule(Context context, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // a time already past today starts tomorrow
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // Example: when schedule is called at 09:30 for 08:00, the first alarm fires at 08:00
            // the next day. A time exactly equal to now also moves a day ahead.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at wall-clock time. Repeating alarms are inexact on newer
        // Android versions, and a reboot clears them, so schedule must run again after one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // NEW_TASK is required to start an activity from a receiver's context.
        Intent open = new Intent(context, PopularNewsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Id 1 means each day's reminder replaces the previous one if it is still showing.
        notify(context, 1, context.getString(R.string.app_name), "Today's popular news", contentIntent);
    }

    /**
     * Posts a notification on the app's channel (created on API 26 and up).
     */
    public static void notify(Context context, int id, String title, String text, PendingIntent contentIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so repeating this
            // on every notify keeps a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "News", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // setAutoCancel removes the notification once it is tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.splash_text)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
