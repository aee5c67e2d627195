/*
 * handle builds and posts one notification each time it runs. On Android 8 and later it first
 * registers the channel the notification needs. It then attaches an intent that starts
 * SplashActivity in a new task and a broadcast aimed explicitly at LocalPushDeleteReceiver.
 * Because the id is fixed, a later call replaces the notification already shown rather than adding
 * a second one.
 */
package com.obsavel.videoeditor.badges;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.activity.SplashActivity;
import com.obsavel.videoeditor.receiver.LocalPushDeleteReceiver;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * The badge task: posts the app's local reminder notification with the badge number set. Opening
 * it starts the app; dismissing it reaches LocalPushDeleteReceiver.
 */
public class BadgesTaskHandler {
    public static final String ACTION_BADGES_TASK = "com.obsavel.videoeditor.action.BADGES_TASK";
    public static final String ACTION_LOCAL_PUSH_DELETE = "com.obsavel.videoeditor.action.LOCAL_PUSH_DELETE";
    public static final String CHANNEL_ID = "badges_reminder";
    public static final int NOTIFICATION_ID = 1001;
    public static final int BADGE_COUNT = 1;

    public void handle(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; registering an id that already exists does not create a
        // duplicate, so doing it on every post adds nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.badges_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent; both use request
        // code 0, which does not clash because one is an activity and the other a broadcast.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent open = new Intent(context, SplashActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent delete = new Intent(ACTION_LOCAL_PUSH_DELETE);
        delete.setClass(context, LocalPushDeleteReceiver.class);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.badges_notification_title))
                .setContentText(context.getString(R.string.badges_notification_text))
                .setNumber(BADGE_COUNT)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, 0, delete, flags));
        manager.notify(NOTIFICATION_ID, builder.build());
        LogUtil.log("BadgesTaskHandler", "reminder posted");
    }
}
