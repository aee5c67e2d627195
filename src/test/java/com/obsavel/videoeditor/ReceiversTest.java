/*
 * Robolectric tests that call the app's broadcast receivers directly and follow what they start. A
 * boot broadcast starts BadgesService, which schedules a daily alarm aimed at BadgesTaskReceiver;
 * that receiver posts a reminder notification whose delete intent goes to LocalPushDeleteReceiver
 * and whose tap opens SplashActivity. Package installs pass through AppInstallReceiver, which
 * marks a self-promoted ad as installed or forwards the install as another broadcast.
 * AdInstallReceiver writes rewards into the AdUtils preferences. Tests set static flags on
 * VideoEditorApplication, the ad dialog singletons and FxConstants; resetStatics clears the first
 * two groups after each test.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.activity.MySelfAdsActivity;

import com.obsavel.videoeditor.activity.SplashActivity;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialDialog;
import com.obsavel.videoeditor.ads.BaiDuNativeAdShareDialog;
import com.obsavel.videoeditor.badges.BadgesTaskHandler;
import com.obsavel.videoeditor.bean.AdAppInfo;
import com.obsavel.videoeditor.receiver.AdInstallReceiver;
import com.obsavel.videoeditor.receiver.AppInstallReceiver;
import com.obsavel.videoeditor.receiver.BadgesTaskReceiver;
import com.obsavel.videoeditor.receiver.BootCompleteReceiver;
import com.obsavel.videoeditor.receiver.LocalPushDeleteReceiver;
import com.obsavel.videoeditor.service.BadgesService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import hl.productor.fxlib.FxConstants;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * A package name used only as a fake installed app.
     */
    private static final String PROMOTED = "com.example.promoted";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Statics and singletons outlive a single test in the same process, so the ad scene, the
     * dialogs' loaded and clicked flags, and the clicked self-ad package are cleared after every
     * test.
     */
    @After
    public void resetStatics() {
        VideoEditorApplication.incentiveAdScene = "";
        VideoEditorApplication.incentiveFromEditor = false;
        BaiDuNativeAdShareDialog.getInstance().setLoaded(false);
        BaiDuNativeAdShareDialog.getInstance().isOnClicked = false;
        BaiDuAdMaterialDialog.getInstance().setLoaded(false);
        BaiDuAdMaterialDialog.getInstance().isOnClicked = false;
        AdMySelfControl.getInstace().setHoemClickPackageName("");
    }

    @Test
    public void bootStartsBadgesServiceWhichSchedulesTheBadgeTask() {
        // The receiver is called directly, and the shadow application records the service it
        // starts without running it.
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(BadgesService.class.getName(), started.getComponent().getClassName());

        // The service is created by hand and its start command is invoked directly, which must
        // answer START_STICKY and schedule the alarm.
        BadgesService service = Robolectric.buildService(BadgesService.class, started).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent keeps the intent it wraps, which must name BadgesTaskReceiver
        // and the badges task action.
        Intent task = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BadgesTaskHandler.ACTION_BADGES_TASK, task.getAction());
        assertEquals(BadgesTaskReceiver.class.getName(), task.getComponent().getClassName());
    }

    @Test
    public void badgeTaskPostsReminderWhoseDismissalReachesDeleteReceiver() {
        // Exactly one notification must result, with badge number 1 and the English reminder text.
        new BadgesTaskReceiver().onReceive(app, new Intent(BadgesTaskHandler.ACTION_BADGES_TASK));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(1, n.number);
        assertEquals("Compress or convert your videos", shadowOf(n).getContentText().toString());

        // Dismissing the notification must send a broadcast rather than start an activity, so
        // LocalPushDeleteReceiver sees it.
        Intent delete = shadowOf(n.deleteIntent).getSavedIntent();
        assertTrue(shadowOf(n.deleteIntent).isBroadcast());
        assertEquals(BadgesTaskHandler.ACTION_LOCAL_PUSH_DELETE, delete.getAction());
        assertEquals(LocalPushDeleteReceiver.class.getName(), delete.getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void selfAdInstallMarksItsEntryAndBroadcasts() {
        // The entries go into the application's live self-ads list and are removed again at the
        // end of this test.
        List<AdAppInfo> ads = VideoEditorApplication.getInstance().selfAdsList;
        AdAppInfo promoted = new AdAppInfo();
        promoted.setPackage_name(PROMOTED);
        AdAppInfo other = new AdAppInfo();
        other.setPackage_name("com.example.other");
        ads.add(promoted);
        ads.add(other);
        // The PackageInfo carries an ApplicationInfo, so the shadow package manager can install it
        // as an app.
        PackageInfo info = new PackageInfo();
        info.packageName = PROMOTED;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PROMOTED;
        MySelfAdsActivity screen = Robolectric.buildActivity(MySelfAdsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_self_ads);
        // The test uses the promoted entry's index in the list as the row position, both for the
        // click and for finding the row view later.
        int row = ads.indexOf(promoted);
        list.performItemClick(null, row, row); // the user picks the promoted app, then installs it
        shadowOf(app.getPackageManager()).installPackage(info);

        // The package comes from the intent's "package:" data. Only the matching entry is marked
        // installed, and the broadcast below carries the package name.
        new AppInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PROMOTED)));

        assertEquals(1, promoted.getInstall_app());
        assertEquals(0, other.getInstall_app());
        // Idling lets the list redraw, so the row's state text shows the installed label.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.ui_self_ads_installed), ((TextView) list.getChildAt(row - list.getFirstVisiblePosition())
                .findViewById(R.id.tv_self_ad_state)).getText().toString());
        Intent sent = lastBroadcast();
        assertEquals("com.myself.ad.ACTION_INSTALL", sent.getAction());
        assertEquals(PROMOTED, sent.getStringExtra("packageName"));
        ads.remove(promoted);
        ads.remove(other);
    }

    @Test
    public void otherInstallWithoutClickedAdOnlyForwardsTheInstall() {
        // An incentive scene is set, but no ad dialog is loaded or clicked, so the install is only
        // forwarded under the second broadcast action and no watermark reward is stored.
        VideoEditorApplication.incentiveAdScene = "REMOVE_WATER";
        new AppInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.any")));

        Intent sent = lastBroadcast();
        assertEquals("com.duapps.ad.ACTION_INSTALL", sent.getAction());
        assertEquals("com.example.any", sent.getStringExtra("packageName"));
        assertFalse(adPrefs().getBoolean(AdUtils.KEY_WATERMARK_REWARD, false));
    }

    @Test
    public void incentiveInstallUnlocksWatermarkReward() {
        // Every condition for the watermark reward is set here: the scene, the editor origin, and
        // a native share ad that is loaded and clicked. Afterwards the reward is stored, both
        // FxConstants flags are off, and the click and editor flags are cleared.
        VideoEditorApplication.incentiveAdScene = "REMOVE_WATER";
        VideoEditorApplication.incentiveFromEditor = true;
        BaiDuNativeAdShareDialog.getInstance().setLoaded(true);
        BaiDuNativeAdShareDialog.getInstance().isOnClicked = true;
        FxConstants.watermarkEnabled = true;
        FxConstants.incentiveAdPending = true;

        new AdInstallReceiver().onReceive(app, new Intent("com.duapps.ad.ACTION_INSTALL"));

        assertTrue(adPrefs().getBoolean(AdUtils.KEY_WATERMARK_REWARD, false));
        assertFalse(FxConstants.watermarkEnabled);
        assertFalse(FxConstants.incentiveAdPending);
        assertFalse(BaiDuNativeAdShareDialog.getInstance().isOnClicked);
        assertFalse(VideoEditorApplication.incentiveFromEditor);
    }

    @Test
    public void materialSceneUnlocksOnlyWhenTheAdWasClicked() {
        // The receiver runs twice. A loaded but unclicked material ad gives no reward, and once it
        // is marked clicked the material reward is stored without the watermark reward.
        BaiDuAdMaterialDialog.getInstance().setLoaded(true);
        new AdInstallReceiver().onReceive(app, new Intent("com.duapps.ad.ACTION_INSTALL"));
        assertFalse(adPrefs().getBoolean(AdUtils.KEY_MATERIAL_REWARD, false));

        BaiDuAdMaterialDialog.getInstance().isOnClicked = true;
        new AdInstallReceiver().onReceive(app, new Intent("com.duapps.ad.ACTION_INSTALL"));
        assertTrue(adPrefs().getBoolean(AdUtils.KEY_MATERIAL_REWARD, false));
        assertFalse(adPrefs().getBoolean(AdUtils.KEY_WATERMARK_REWARD, false));
    }

    /**
     * Rewards are read from the preferences file named by AdUtils.PREFS_NAME.
     */
    private SharedPreferences adPrefs() {
        return app.getSharedPreferences(AdUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Intent lastBroadcast() {
        // The shadow application records every broadcast sent; the last one is the newest, and an
        // empty list fails the test.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertFalse(sent.isEmpty());
        return sent.get(sent.size() - 1);
    }
}
