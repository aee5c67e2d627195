/*
 * Turns a click on a Baidu incentive ad into its reward once the install broadcast arrives, and
 * logs analytics events for it. The static scene string in VideoEditorApplication chooses the
 * flow: "REMOVE_WATER" checks the share dialog and lifts the watermark, while any other scene
 * checks the material dialog and unlocks material. A reward is granted only when that dialog's ad
 * is loaded and its click flag is set. Clearing the flag means a later broadcast grants nothing
 * unless the ad is clicked again. handleInstallAd is public and static, and AppInstallReceiver
 * calls it too, to record install-success counts.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialDialog;
import com.obsavel.videoeditor.ads.BaiDuNativeAdShareDialog;
import com.obsavel.videoeditor.AdUtils;
import com.obsavel.videoeditor.tool.LogUtil;

import hl.productor.fxlib.FxConstants;

public class AdInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if (VideoEditorApplication.incentiveAdScene.equals("REMOVE_WATER")) {
			if (BaiDuNativeAdShareDialog.getInstance().isLoaded()) {
				// The click flag is what links this broadcast to an ad the user actually tapped;
				// without it, any broadcast during a loaded ad would grant the reward.
				if (BaiDuNativeAdShareDialog.getInstance().isOnClicked) {
					if (VideoEditorApplication.incentiveFromEditor) {
						MobclickAgent.onEvent(context, "INCENTIVE_AD_REMOVE_WATER_APP_INSTALL_BAIDU");
						LogUtil.d("AdInstallReceiver", "REMOVE_WATER_BAIDU");
					} else if (VideoEditorApplication.incentiveFromExportDialog) {
						MobclickAgent.onEvent(context, "INCENTIVE_AD_SHARE_APP_INSTALL_BAIDU");
						LogUtil.d("AdInstallReceiver", "SHARE_APP_BAIDU");
					}
					BaiDuNativeAdShareDialog.getInstance().isOnClicked = false;
					AdUtils.unlockWatermarkReward(context);
					// Both flags are static fields, so export code that reads them sees the
					// watermark switched off straight away.
					FxConstants.watermarkEnabled = false;
					FxConstants.incentiveAdPending = false;
					handleInstallAd(context, action);
				}
			}
		} else {
			if (BaiDuAdMaterialDialog.getInstance().isLoaded()) {
				if (BaiDuAdMaterialDialog.getInstance().isOnClicked) {
					if (VideoEditorApplication.incentiveFromMaterialWindow) {
						MobclickAgent.onEvent(context, "INCENTIVE_AD_NUY_PRO_MATERIAL_INSTALL_BAIDU");
					} else {
						MobclickAgent.onEvent(context, "INCENTIVE_AD_NUY_PRO_MATERIAL_VIEW_INSTALL_BAIDU");
					}
					BaiDuAdMaterialDialog.getInstance().isOnClicked = false;
					AdUtils.setMaterialRewardUnlocked(context,true);
					handleInstallAd(context, action);
				}
			}
		}
	}

	/**
	 * Logs events only when the action is exactly "com.duapps.ad.ACTION_INSTALL"; any other action
	 * returns without doing anything. The source flags are reset here, so this should run after
	 * the caller has read them.
	 */
	public static void handleInstallAd(final Context context, String action) {
		if (action.equals("com.duapps.ad.ACTION_INSTALL")) {
			if (VideoEditorApplication.incentiveAdScene.equals("REMOVE_WATER")) {
				if (VideoEditorApplication.incentiveFromEditor) {
					//去水印
					VideoEditorApplication.incentiveFromEditor = false;
					MobclickAgent.onEvent(context, "INCENTIVE_AD_INSTALL_SUCCESS_IN_EDITORACTIVITY");
					LogUtil.d("AdInstallReceiver", "REMOVE_WATER_ZONG");
				} else if (VideoEditorApplication.incentiveFromExportDialog) {
					VideoEditorApplication.incentiveFromExportDialog = false;
					MobclickAgent.onEvent(context, "INCENTIVE_AD_INSTALL_SUCCESS_IN_EXPORT_QUALITY_DIALOG");
					LogUtil.d("AdInstallReceiver", "SHARE_APP_ZONG");
				}

				// The scene total is counted whatever the source, even when neither source flag is
				// set.
				MobclickAgent.onEvent(context, "INCENTIVE_AD_INSTALL_SUCCESS_IN_WATERMARK_NUMBER");

			} else {
				//素材商店
				if (VideoEditorApplication.incentiveFromMaterialWindow) {
					MobclickAgent.onEvent(context, "INCENTIVE_AD_INSTALL_SUCCESS_IN_MATERIAL_WINDOW");
				} else {
					MobclickAgent.onEvent(context, "INCENTIVE_AD_INSTALL_SUCCESS_IN_MATERIAL_ACTIVITY");
				}

				MobclickAgent.onEvent(context, "INCENTIVE_AD_INSTALL_SUCCESS_IN_MATERIAL_NUMBER");
			}
		}
	}
}
