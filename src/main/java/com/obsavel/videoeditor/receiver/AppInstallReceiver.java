/*
 * Watches package-install broadcasts and sorts each new package into one of two paths. It is
 * either one of the app's own promoted apps, matched against the home and share click packages in
 * AdMySelfControl, or a third-party ad install. For third-party installs it notifies DuAdNetwork.
 * It grants the watermark or material reward for a clicked Facebook or PingStart incentive ad,
 * then sends "com.duapps.ad.ACTION_INSTALL" with the package name. For its own apps it updates the
 * install state in the shared selfAdsList and sends "com.myself.ad.ACTION_INSTALL" instead.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.duapps.ad.base.DuAdNetwork;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialDialog;
import com.obsavel.videoeditor.ads.FaceBookNativeAdShareDialog;
import com.obsavel.videoeditor.ads.PingStartAdMaterialDialog;
import com.obsavel.videoeditor.ads.PingStartNativeAdShareDialog;
import com.obsavel.videoeditor.AdUtils;
import com.obsavel.videoeditor.tool.LogUtil;

import hl.productor.fxlib.FxConstants;

import java.net.URI;

/**   
 * 监听安装包安装情况广播
 */
public class AppInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The data string of a package broadcast has the form "package:com.example.app", so the
		// scheme-specific part is the bare package name.
		String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
		// A package is treated as the app's own ad only if it equals the last package clicked on
		// the home or share ad; every other package takes the third-party path.
		if (!AdMySelfControl.getInstace().getHoemClickPackageName().equals(packageName) && !AdMySelfControl.getInstace().getShareClickPackageName().equals(packageName))
		{
			DuAdNetwork.onPackageAddReceived(context,intent);
			// The incentive package is compared without regard to case, so the names "Com.Example"
			// and "com.example" count as a match.
			String AppInstall = AdUtils.getIncentiveAdPackageName(context);
			LogUtil.d("AppInstall","AppInstall:"+AppInstall);
			if(VideoEditorApplication.incentiveAdScene.equals("REMOVE_WATER"))
			{
				// The branch runs if either the package matches or the Facebook ad is loaded. The
				// inner checks still test Facebook first and then PingStart, so a package match
				// with no Facebook ad can still reward a clicked PingStart ad.
				if(AppInstall.equalsIgnoreCase(packageName) || FaceBookNativeAdShareDialog.getInstace().isLoaded())
				{
					// 去水印
					if (FaceBookNativeAdShareDialog.getInstace().isLoaded()
							&& FaceBookNativeAdShareDialog.getInstace().isOnClicked)
					{
						if (VideoEditorApplication.incentiveFromEditor) {
							MobclickAgent.onEvent(context, "INCENTIVE_AD_REMOVE_WATER_APP_INSTALL_FACEBOOK");
							LogUtil.d("AppInstall", "REMOVE_WATER_FACEBOOK");
						} else if (VideoEditorApplication.incentiveFromExportDialog) {
							MobclickAgent.onEvent(context, "INCENTIVE_AD_SHARE_APP_INSTALL_FACEBOOK");
							LogUtil.d("AppInstall", "SHARE_APP_FACEBOOK");
						}

						FaceBookNativeAdShareDialog.getInstace().isOnClicked = false;
						AdUtils.unlockWatermarkReward(context);
						FxConstants.watermarkEnabled = false;
						FxConstants.incentiveAdPending = false;

						// The fixed action string makes handleInstallAd log its success events;
						// any other string would make it do nothing.
						AdInstallReceiver.handleInstallAd(context, "com.duapps.ad.ACTION_INSTALL");
					}
					else if (PingStartNativeAdShareDialog.getInstace().isLoaded()
							&& PingStartNativeAdShareDialog.getInstace().isOnClicked)
					{
						//PingStart
						if (VideoEditorApplication.incentiveFromEditor) {
							MobclickAgent.onEvent(context, "INCENTIVE_AD_REMOVE_WATER_APP_INSTALL_PINGSTART");
							LogUtil.d("AppInstall", "REMOVE_WATER_PINGSTART");
						} else if (VideoEditorApplication.incentiveFromExportDialog) {
							MobclickAgent.onEvent(context, "INCENTIVE_AD_SHARE_APP_INSTALL_PINGSTART");
							LogUtil.d("AppInstall", "SHARE_APP_PINGSTART");
						}

						PingStartNativeAdShareDialog.getInstace().isOnClicked = false;
						AdUtils.unlockWatermarkReward(context);
						FxConstants.watermarkEnabled = false;
						FxConstants.incentiveAdPending = false;

						AdInstallReceiver.handleInstallAd(context, "com.duapps.ad.ACTION_INSTALL");
					}
				}
			}
			else
			{
				// The material scene repeats the same test as the watermark scene. It grants only
				// a flag set through setMaterialRewardUnlocked and does not touch the watermark
				// fields.
				if(AppInstall.equalsIgnoreCase(packageName) || FaceBookAdMaterialDialog.getInstace().isLoaded())
				{
					//素材商店广告
					if (FaceBookAdMaterialDialog.getInstace().isLoaded()
							&& FaceBookAdMaterialDialog.getInstace().isOnClicked)
					{
						if (VideoEditorApplication.incentiveFromMaterialWindow) {
							MobclickAgent.onEvent(context,"INCENTIVE_AD_NUY_PRO_MATERIAL_INSTALL_FACEBOOK");
							LogUtil.d("AppInstall", "buy_pro_facebook_window");
						} else {
							MobclickAgent.onEvent(context, "INCENTIVE_AD_NUY_PRO_MATERIAL_VIEW_INSTALL_FACEBOOK");
							LogUtil.d("AppInstall", "buy_pro_facebook_activity");
						}

						FaceBookAdMaterialDialog.getInstace().isOnClicked = false;
						AdUtils.setMaterialRewardUnlocked(context, true);

						AdInstallReceiver.handleInstallAd(context, "com.duapps.ad.ACTION_INSTALL");
					}
					else if(PingStartAdMaterialDialog.getInstace().isLoaded()
							&& PingStartAdMaterialDialog.getInstace().isOnClicked)
					{
						//PingStart广告
						if (VideoEditorApplication.incentiveFromMaterialWindow) {
							MobclickAgent.onEvent(context,"INCENTIVE_AD_NUY_PRO_MATERIAL_INSTALL_PINGSTART");
							LogUtil.d("AppInstall", "buy_pro_solo_window");
						} else {
							MobclickAgent.onEvent(context, "INCENTIVE_AD_NUY_PRO_MATERIAL_VIEW_INSTALL_PINGSTART");
							LogUtil.d("AppInstall", "buy_pro_solo_activity");
						}
						LogUtil.d("AppInstall","buy_pro_material");

						PingStartAdMaterialDialog.getInstace().isOnClicked = false;
						AdUtils.setMaterialRewardUnlocked(context,true);

						AdInstallReceiver.handleInstallAd(context, "com.duapps.ad.ACTION_INSTALL");
					}
				}
			}

			// Sent for every third-party install, whether or not a reward was granted, so
			// listeners get the package name either way.
			String duaction = "com.duapps.ad.ACTION_INSTALL";
			final Intent newintent = new Intent(duaction);
			newintent.putExtra("packageName", packageName);
			context.sendBroadcast(newintent);
		}
		else
		{
			// The state is refreshed before the broadcast goes out, so listeners that update the
			// UI read the new install_app value.
			refreshInstallState(context, packageName);
			String duaction = "com.myself.ad.ACTION_INSTALL";
			Intent newintent = new Intent(duaction);
			newintent.putExtra("packageName", packageName);
			context.sendBroadcast(newintent);

			LogUtil.log("video_show_ad_log", "自己广告下载完成，发送广播通知更新UI和数据存储");
			MobclickAgent.onEvent(context, "ADS_MY_SELF_DOWNLOAD_SUCCESS");
		}
	}
	
	/**
	 * 更新广告状态
	 */
	private void refreshInstallState(Context context, String packageName)
	{
		// Every entry whose package name matches is updated, duplicates included. install_app is
		// set to 1 if the package is installed now and 0 if not, so the same method also serves
		// when an app has gone.
		for (int i = 0; i < VideoEditorApplication.getInstance().selfAdsList.size(); i++) {
			if(VideoEditorApplication.getInstance().selfAdsList.get(i).getPackage_name().equals(packageName))
			{
				if(!VideoEditorApplication.isAppInstalled(packageName))
				{
					VideoEditorApplication.getInstance().selfAdsList.get(i).setInstall_app(0);
				}
				else
				{
					VideoEditorApplication.getInstance().selfAdsList.get(i).setInstall_app(1);
				}
			}
		}
	}
}
