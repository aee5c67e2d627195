/*
 * Restarts BadgesService when a system broadcast arrives, unless it is already running. Each
 * outcome is logged as its own analytics event, so restarts and no-ops can be told apart.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.service.BadgesService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;

/**   
 * 监听系统启动完成事件
 */
public class BootCompleteReceiver extends BroadcastReceiver {

	private final String tag = "BootCompleteReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		MobclickAgent.onEvent(context,"BGS_RECEIVE_SYS_BROADCAST");
		LogUtil.log(tag, tag + " Action:" + intent.getAction()+"----"+BadgesService.class.getName());
		
		// The toast shows only in debug mode, as a visible sign that the broadcast reached the
		// app.
		if (Tools.isDebugMode(context)) {
			ToastUtil.show("------收到系统广播------");
		}
		
		// Checking first avoids a second startService call on a live service, which would
		// redeliver a start command to it.
		if (!VideoEditorApplication
				.isServiceRunning(context, BadgesService.class.getName())) {
			context.startService(new Intent(context, BadgesService.class));
			MobclickAgent.onEvent(context,"BGS_RESTART_BADGE_SERVICE");
			LogUtil.log(tag, tag + " starting！");
		}else {
			MobclickAgent.onEvent(context,"BGS_NOT_RESTART_BADGE_SERVICE");
			LogUtil.log(tag, tag + " has started！");
		}
		
	}
}
