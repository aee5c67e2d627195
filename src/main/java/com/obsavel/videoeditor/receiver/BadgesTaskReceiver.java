/*
 * Hands every broadcast it receives, with its context and intent, to a new BadgesTaskHandler; the
 * receiver keeps no state of its own.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obsavel.videoeditor.badges.BadgesTaskHandler;

public class BadgesTaskReceiver extends BroadcastReceiver {

	private final String tag = "BadgesTaskReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		new BadgesTaskHandler().handle(context, intent);
	}

}
