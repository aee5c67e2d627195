/*
 * Robolectric tests of the start and settings flows: the launcher resolves to the splash, the
 * splash hands off to the home screen, back on home closes other screens, the second-SD-card
 * choice is set and cleared, and FileSizeUtil resolves picked URIs through the nested
 * DataProvider. The tests share static flags on VideoEditorApplication, so tearDown resets them
 * after each one.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;


import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.activity.BuyVipActivity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.activity.SplashActivity;
import com.obsavel.videoeditor.activity.StorageSwitchDialog;
import com.obsavel.videoeditor.util.FileSizeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        // The field is static and outlives a test, so a later test would otherwise start with a
        // second card present.
        VideoEditorApplication.hasSecondSdCard = false;
        MainActivity.remove(null);
    }

    @Test
    public void launcherShowsSplashThenHome() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager answers from the manifest, so this checks that the splash is the
        // declared launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Idling 1900 ms and then 100 ms more pins the hand-off between 1900 and 2000 ms of looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself on hand-off, so back from home does not return to it.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs tasks that MainActivity posted during setup before the tiles' visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] { R.id.rl_home_compress, R.id.rl_home_convert, R.id.rl_home_studio,
                R.id.rl_home_tools, R.id.rl_home_apps }) {
            // The resource entry name is the failure message, so a failing assert names the hidden
            // tile.
            assertTrue(main.getResources().getResourceEntryName(id), main.findViewById(id).isShown());
        }
    }

    @Test
    public void splashBroughtToFrontFinishesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        // Three seconds is past the 2000 ms hand-off, so a null next activity shows none was
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backOnHomeClosesEveryScreen() {
        // The settings screen is opened first and never finished here, so its finishing can only
        // come from main's back press.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void secondCardChoiceFromSettingsAndStorageDialog() {
        // tearDown has cleared hasSecondSdCard, so with no second card the switch is hidden.
        SettingActivity noCard = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, noCard.findViewById(R.id.sw_setting_second_card).getVisibility());

        VideoEditorApplication.hasSecondSdCard = true;
        // A new screen is built after the flag is set, because the first one had already chosen
        // its switch's visibility.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch card = (Switch) setting.findViewById(R.id.sw_setting_second_card);
        assertTrue(card.isShown());
        assertFalse(VideoEditorApplication.isUsingSecondSdCard());
        card.performClick();
        assertTrue(VideoEditorApplication.isUsingSecondSdCard());

        // the choice counts only while the second card is there
        VideoEditorApplication.hasSecondSdCard = false;
        assertFalse(VideoEditorApplication.isUsingSecondSdCard());
        // The card is put back so that the dialog step below starts from a present card and the
        // earlier choice.
        VideoEditorApplication.hasSecondSdCard = true;

        // the export screen's dialog: yes with state 0 goes back to the primary storage
        android.support.v7.app.AlertDialog dialog = StorageSwitchDialog.show(setting,
                R.string.storage_switch_yes, 0);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted before the storage choice is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VideoEditorApplication.isUsingSecondSdCard());

        setting.findViewById(R.id.tv_setting_purchase).performClick();
        Intent buy = shadowOf(setting).getNextStartedActivity();
        assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
        // %3D is the URL encoding of '=', so the referrer reads utm_source=setting once decoded.
        assertEquals("utm_source%3Dsetting", buy.getStringExtra("referrer"));
    }

    @Test
    public void pathOfPickedUri() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DataProvider.class, "picker");
        // For a file URI the decoded path is returned, with %20 turned into a space.
        assertEquals("/sdcard/a b.mp4", FileSizeUtil.getPath(app, Uri.parse("file:///sdcard/a%20b.mp4")));
        assertEquals("/storage/clip.avi", FileSizeUtil.getPath(app, Uri.parse("content://picker/data/1")));
        // The provider's cursor for this path has no _data column, so no path can be read.
        assertNull(FileSizeUtil.getPath(app, Uri.parse("content://picker/none/1")));
        // A URI that is neither file nor content gets null.
        assertNull(FileSizeUtil.getPath(app, Uri.parse("https://example.org/clip.mp4")));
        assertNull(FileSizeUtil.getPathFromUri(app, null));
    }

    /** Answers _data for .../data/..., and a cursor without that column otherwise. */
    public static class DataProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean data = uri.getPath().startsWith("/data/");
            MatrixCursor cursor = new MatrixCursor(new String[] { data ? "_data" : "_display_name" });
            // The cursor holds a single row whatever the projection, selection or sort.
            cursor.addRow(new Object[] { data ? "/storage/clip.avi" : "clip.avi" });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded and ready for queries.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "video/avi";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
