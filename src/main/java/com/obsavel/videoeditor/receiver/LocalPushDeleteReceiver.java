/*
 * Counts one analytics event each time its broadcast arrives; the intent's contents are never
 * read.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

/** 本地推送通知被忽略时上报统计事件 */
public class LocalPushDeleteReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent) {
		MobclickAgent.onEvent(context,"NEWPUSH_LOCAL_MSG_IGNORE");
	}
}
