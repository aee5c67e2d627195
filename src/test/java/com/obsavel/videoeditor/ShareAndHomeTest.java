package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.activity.BuyVipActivity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MySelfAdsActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.ShareResultActivity;
import com.obsavel.videoeditor.activity.UserGuideActivity;
import com.obsavel.videoeditor.tool.HomeAdvDialog;
import com.obsavel.videoeditor.tool.PrefUtil;
import com.obsavel.videoeditor.tool.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The share buttons, the More dialog and rating; the home banner and first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndHomeTest {
    private Application app;
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This static keeps its value between tests, so it is cleared before any share screen is
        // built.
        VideoEditorApplication.shareExportState = 0;
        // The content is not a video; the tests that use this path pass it to the share screen
        // without exporting it.
        video = new File(app.getFilesDir(), "export.mp4");
        try (FileWriter w = new FileWriter(video)) {
            w.write("not really a video");
        }
    }

    /**
     * Registering both the component and the filter lets queries for ACTION_SEND with a video type
     * resolve to this fake app.
     */
    private void installSendTarget(String pkg, String cls) {
        ComponentName cn = new ComponentName(pkg, cls);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    /** The share screen on an existing export (tag 1), as My Studio opens it. */
    private ShareActivity openShare(boolean export2share) {
        // Tag 1 with exporttype "2" opens the screen on an existing file. export2share true makes
        // the screen show the rating prompt, as ratingIsAskedUntilTheUserGoesToRate checks.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("tag", 1).putExtra("exporttype", "2")
                .putExtra("path", video.getAbsolutePath()).putExtra("export2share", export2share);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void whatsAppInstalledSharesTheFileAtOnceAndTheReturnOpensTheResult() {
        installSendTarget("com.whatsapp", "com.whatsapp.ContactPicker");
        Intent intent = new Intent(app, ShareActivity.class).putExtra("tag", 1).putExtra("exporttype", "2")
                .putExtra("path", video.getAbsolutePath());
        // The controller is kept so the lifecycle can be driven after the send.
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        ShareActivity share = screen.get();
        share.findViewById(R.id.to_whatApp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Stepping through pause, stop, restart, start and resume plays back the return from
        // WhatsApp; on that return the screen must start ShareResultActivity.
        screen.pause().stop().restart().start().resume(); // back from WhatsApp
        assertEquals(ShareResultActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void youTubeGetsTheFileAsAMediaStoreEntry() {
        installSendTarget("com.google.android.youtube", "com.google.android.youtube.UploadActivity");
        ShareActivity share = openShare(false);
        share.findViewById(R.id.to_youtube).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.google.android.youtube", sent.getComponent().getPackageName());
        assertEquals("content", ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void beforeTheExportAButtonExportsThenSendsAndTheReturnOpensTheResult() throws Exception {
        installSendTarget("com.whatsapp", "com.whatsapp.ContactPicker");
        File src = new File(app.getFilesDir(), "clip.mp4");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240",
                "-t", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p", src.getPath()).inheritIO().start().waitFor());
        String out = new File(app.getFilesDir(), "out.mp4").getPath();
        // Tag 2 with exporttype "1" means no export exists yet, so the WhatsApp button must export
        // first and send the new file.
        Bundle b = new Bundle(); // as ConvertActivity.goToShare fills it
        b.putStringArrayList("inputPathList", new ArrayList<String>(Arrays.asList(src.getPath())));
        b.putString("outputPath", out);
        b.putString("oldPath", src.getPath());
        Intent intent = new Intent(app, ShareActivity.class).putExtra("tag", 2).putExtra("exporttype", "1")
                .putExtra("fromType", "convert").putExtra("resolution", "240P").putExtra("trim_bundle", b);
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        screen.get().findViewById(R.id.to_whatApp).performClick();
        Intent sent = null;
        // The export runs asynchronously; polling 1200 times at 50 ms waits up to 60 s for the
        // send.
        for (int i = 0; i < 1200 && sent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(screen.get()).getNextStartedActivity();
        }
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        assertEquals(Uri.fromFile(new File(out)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(out).length() > 0);
        screen.pause().stop().restart().start().resume(); // back from WhatsApp
        assertEquals(ShareResultActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Messenger's own provider of its share protocol versions, as the installed app answers. */
    public static class MessengerVersions extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor versions = new android.database.MatrixCursor(new String[] {"version"});
            versions.addRow(new Object[] {20150314});
            return versions;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void messengerInstalledGetsTheExport() {
        android.content.pm.PackageInfo orca = new android.content.pm.PackageInfo();
        orca.packageName = "com.facebook.orca";
        shadowOf(app.getPackageManager()).installPackage(orca);
        // The provider is registered under Messenger's authority, so the share code's version
        // query reaches it.
        Robolectric.setupContentProvider(MessengerVersions.class, "com.facebook.orca.provider.MessengerPlatformProvider");
        // the package checks Messenger's signature except in a debuggable app on an emulator build
        org.robolectric.shadows.ShadowBuild.setBrand("generic");
        app.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        // a device starts the manifest's providers with the process; Robolectric only on first use
        app.getContentResolver().acquireContentProviderClient("com.obsavel.videocompress.FacebookInitProvider").close();
        ShareActivity share = openShare(false);
        share.findViewById(R.id.to_facebook_messenger).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The Messenger intent is aimed by package rather than by component.
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void missingAppGetsTheInstallDialog() {
        // No send target is installed, so WhatsApp is missing. The screen must show the
        // share_info6 install dialog and start nothing.
        ShareActivity share = openShare(false);
        share.findViewById(R.id.to_whatApp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(share.getString(R.string.share_info6),
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void facebookShowsItsCopyrightTipOnce() {
        installSendTarget("com.facebook.katana", "com.facebook.katana.Share");
        ShareActivity share = openShare(false);
        share.findViewById(R.id.to_facebook).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(share.getString(R.string.facebook_copyright_tip),
                ((TextView) tip.findViewById(R.id.tv_dialog_content)).getText().toString());
        tip.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals("com.facebook.katana", shadowOf(share).getNextStartedActivity().getComponent().getPackageName());
        ShadowDialog.reset();
        share.findViewById(R.id.to_facebook).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("com.facebook.katana", shadowOf(share).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void moreDialogListsSendTargetsAndAPickShares() {
        // Two send targets are installed, but YouTube has its own button and is left out of the
        // More list, so one item remains.
        installSendTarget("com.google.android.youtube", "com.google.android.youtube.Upload");
        installSendTarget("org.example.viewer", "org.example.viewer.Send");
        ShareActivity share = openShare(false);
        share.findViewById(R.id.to_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        ListView list = (ListView) dialog.findViewById(R.id.lv_share_items);
        assertEquals(1, list.getAdapter().getCount()); // YouTube is left out of "more"
        // The item view comes from the adapter, so the click handler gets a real row. Picking the
        // item closes the dialog and sends the file to that exact component.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(dialog.isShowing());
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("org.example.viewer", "org.example.viewer.Send"), sent.getComponent());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void ratingIsAskedUntilTheUserGoesToRate() {
        // Opening with export2share true shows the rating dialog. Its OK button closes it, records
        // that rating is no longer wanted, and opens a view intent.
        ShareActivity share = openShare(true);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals(share.getString(R.string.ui_rating_title),
                ((TextView) rating.findViewById(R.id.tv_dialog_title)).getText().toString());
        rating.findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(rating.isShowing());
        assertFalse(PrefUtil.shouldShowRating(app));
        assertEquals(Intent.ACTION_VIEW, shadowOf(share).getNextStartedActivity().getAction());
        share.finish();
        openShare(true);
        // The latest dialog is still the first rating dialog, which shows that the second screen
        // opened none.
        assertEquals(rating, ShadowDialog.getLatestDialog()); // no new rating dialog
    }

    private static void tap(ViewFlipper flipper, int child) {
        // The events go straight to the flipper rather than through the window; the child is
        // selected first, so the tap lands on that banner.
        flipper.setDisplayedChild(child);
        long t = SystemClock.uptimeMillis();
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 10, 0));
    }

    @Test
    public void bannerFromAJsonFileAndATapOfEachType() throws Exception {
        File json = new File(app.getFilesDir(), "banner.json");
        try (FileWriter w = new FileWriter(json)) {
            w.write("{\"advs\":[{\"type\":1,\"name\":\"guide\",\"advert_activity\":\"UserGuideActivity\"},"
                    + "{\"type\":2,\"name\":\"offer\",\"advert_url\":\"https://example.org/offer\"},"
                    + "{\"type\":3,\"name\":\"site\",\"advert_url\":\"https://example.org/site\"}]}");
        }
        app.getSharedPreferences("settings", 0).edit()
                .putString("banner_source_url", "file://" + json.getAbsolutePath()).commit();
        PrefUtil.shouldShowHomeGuide(app); // the guide has shown before
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.home_advFlipper);
        // The banner loads asynchronously; the loop polls up to 200 times at 10 ms for all three
        // children.
        for (int i = 0; i < 200 && flipper.getChildCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, flipper.getChildCount());

        // Type 1 opens the named activity, type 2 shows a HomeAdvDialog whose open button opens
        // the URL, and type 3 opens its URL directly.
        tap(flipper, 0);
        assertEquals(UserGuideActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(flipper, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HomeAdvDialog);
        dialog.findViewById(R.id.bt_home_adv_open).performClick();
        assertEquals("https://example.org/offer", shadowOf(home).getNextStartedActivity().getDataString());
        tap(flipper, 2);
        assertEquals("https://example.org/site", shadowOf(home).getNextStartedActivity().getDataString());
    }

    private static String appsItemOpens(MainActivity home) {
        long t = SystemClock.uptimeMillis();
        // The test sends only an ACTION_DOWN to the item and expects that alone to start an
        // activity.
        home.findViewById(R.id.rl_home_apps).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appsItemBuysProOutsideChinaAndShowsTheGuideInZhCn() {
        // Marking the guide as shown keeps it out of the way. In the default locale the apps item
        // opens BuyVipActivity; after switching to zh-rCN a new home screen opens
        // UserGuideActivity, and the app reports the China version.
        PrefUtil.shouldShowHomeGuide(app);
        assertEquals(BuyVipActivity.class.getName(), appsItemOpens(Robolectric.buildActivity(MainActivity.class).setup().get()));
        RuntimeEnvironment.setQualifiers("zh-rCN"); // the language changes while the app runs
        assertEquals(UserGuideActivity.class.getName(), appsItemOpens(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertTrue(VideoEditorApplication.isChinaVersion());
    }

    /** A real tap on the middle of the view, through the window's hit-testing. */
    static void touch(android.app.Activity a, android.view.View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The view's window position plus half its size gives its centre. Dispatching to the decor
        // view lets the window choose the topmost view at that point, as a real finger would.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling one second of looper time runs callbacks the down and up events posted, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // 720x1280
    public void toolsLabelOpensTheStorePageAndItsSquareTheAppsList() {
        PrefUtil.shouldShowHomeGuide(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The label is the second child of rl_home_tools; tapping it must open a store page, and
        // tapping the ll_home_tools square must open MySelfAdsActivity.
        touch(home, ((ViewGroup) home.findViewById(R.id.rl_home_tools)).getChildAt(1)); // its label
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("details?id="));
        touch(home, home.findViewById(R.id.ll_home_tools));
        assertEquals(MySelfAdsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guidePointsAtCompressThenConvertAndIsRemoved() {
        // shouldShowHomeGuide is not called first, so this is the first start and the guide
        // appears after about 400 ms as an overlay added last to the content view.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        int before = content.getChildCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(MainActivity.guidePopup.isShowing());
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // In the overlay, child 1 is the guide's text and child 0 is the highlighted item that
        // advances it.
        TextView text = (TextView) overlay.getChildAt(1);
        assertEquals(home.getString(R.string.compress_vdieo_get_small_size), text.getText().toString());

        overlay.getChildAt(0).performClick(); // tap on the highlighted compress item
        assertEquals(home.getString(R.string.convert_multiple_formats_video_to_mp4), text.getText().toString());
        // The second tap ends the guide: the popup reference is cleared and the overlay is
        // removed, so the content view has its original child count.
        overlay.getChildAt(0).performClick(); // last step: the guide goes away
        assertNull(MainActivity.guidePopup);
        assertEquals(before, content.getChildCount());

        // The first run has been recorded, so a new home screen must not show the guide again.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(MainActivity.guidePopup); // only on the first start
    }
}
