/*
 * Posts and clears this app's notification through a wrapped context. The constructor picks the
 * platform NotificationManager with a low-importance channel on API 26 and above, or
 * NotificationManagerCompat on older versions, so exactly one of the two manager fields gets set.
 * createNotif and cancelNotifs both use whichever field is non-null and skip the other.
 */
package com.zenbevex.stephetmarion.comptearebours;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtils extends ContextWrapper {

    // channel for Oreo or above, as well as notification ID
    public static final String ANDROID_CHANNEL_ID = "com.example.timer.ANDROID";
    NotificationManager notificationManager = null;
    NotificationManagerCompat old_notification_manager = null;
    /**
     * Every notification uses this id, so a new one replaces the previous one rather than
     * stacking.
     */
    public static final int NOTIFICATION_ID = 0;

    public NotificationUtils(Context c) {
        super(c);
        createChannels();
    }

    // manage notification for Oreo and older
    private void createChannels(){
        // Channels exist only from API 26; creating one with an id that already exists keeps the
        // existing channel, so repeated construction still leaves a single channel.
        if(Build.VERSION.SDK_INT >=26) { // using the new Notification Channel
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    getString(R.string.Notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            androidChannel.setDescription(getString(R.string.Notification_channel_description));

            // create it!
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(androidChannel);
        }
        else{
            old_notification_manager = NotificationManagerCompat.from(this);
        }
    }

    // Send a notification
    public void createNotif(String notif_text){
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens MainActivity with the launcher action and category, as
        // the app icon would.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // build the notification
        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(this, ANDROID_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(notif_text)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        // NotificationCompat ignores the channel id below API 26, and auto-cancel removes the
        // notification once it is tapped.
        if(notificationManager != null){
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } else if(old_notification_manager != null){
            old_notification_manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    // cancel all previous notifications
    public void cancelNotifs(){
        // Clears every notification this app has posted, not only the one with NOTIFICATION_ID.
        if(notificationManager != null){
            notificationManager.cancelAll();
        } else if(old_notification_manager != null){
            old_notification_manager.cancelAll();
        }
    }
}
