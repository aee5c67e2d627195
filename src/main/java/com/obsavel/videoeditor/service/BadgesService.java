/*
 * Sets an inexact repeating wake-up alarm while the service is started and cancels it when the
 * service is destroyed. taskIntent builds an equal broadcast PendingIntent each time, so cancel
 * finds the alarm that onStartCommand set.
 */
package com.obsavel.videoeditor.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obsavel.videoeditor.badges.BadgesTaskHandler;
import com.obsavel.videoeditor.receiver.BadgesTaskReceiver;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * While it runs, schedules the badge task: BadgesTaskReceiver is woken a few hours after the start
 * and then once a day.
 */
public class BadgesService extends Service {
    private static final String TAG = "BadgesService";
    public static final long FIRST_DELAY_MS = 3 * AlarmManager.INTERVAL_HOUR;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Each start command sets the alarm with an equal PendingIntent, which replaces any
        // earlier alarm, so the first run moves to three hours after the latest start.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + FIRST_DELAY_MS, AlarmManager.INTERVAL_DAY, taskIntent());
        LogUtil.log(TAG, "badge task scheduled");
        // If the process is killed, START_STICKY has the system restart the service with a null
        // intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(taskIntent());
        super.onDestroy();
    }

    private PendingIntent taskIntent() {
        Intent intent = new Intent(BadgesTaskHandler.ACTION_BADGES_TASK);
        intent.setClass(this, BadgesTaskReceiver.class);
        return PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
