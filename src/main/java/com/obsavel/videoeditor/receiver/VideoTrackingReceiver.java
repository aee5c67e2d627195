/*
 * Reads the Play install referrer and counts installs that came from the lite app when
 * VideoEditorApplication allows it. It then passes the same intent on to Google Analytics'
 * CampaignTrackingReceiver.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;

public class VideoTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		LogUtil.log("GAV3", "[xxw]com.android.vending.INSTALL_REFERRER");

		if (VideoEditorApplication.shouldTrackLiteReferrer()) {
			String referrerData = intent.getStringExtra("referrer");
			if (referrerData != null) {
				// The raw referrer is logged before matching, so installs whose referrer fails the
				// lite test can still be inspected.
				MobclickAgent.onEvent(context,
						"LITE_UNLOCK_PRO_TIME_INSTALL_REFERRER_BEFOR",
						referrerData);
				// Both the plain and the URL-encoded forms are accepted, since
				// "utm_source%3Dlite%26" is "utm_source=lite&" percent-encoded.
				if (referrerData.startsWith("utm_source=lite&")
						|| referrerData.startsWith("utm_source%3Dlite%26")) {
					MobclickAgent.onEvent(context, "LITE_UNLOCK_PRO_TIME_INSTALL_REFERRER");
				}
			}
		}

		// Forwarding runs on every call, even when the referrer is missing or no tracking applies.
		new CampaignTrackingReceiver().onReceive(context, intent);
	}
}
