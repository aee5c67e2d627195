/*
 * Robolectric tests that run the convert and compress flows end to end. A file picked on the home
 * screen, sent in, or tapped in the chooser opens ConvertActivity or TrimActivity; the export menu
 * item there opens ShareActivity, whose save button runs a real export and then opens
 * ShareResultActivity. Input clips are made by running the ffmpeg command-line tool under card
 * root 1, and outputs are checked with ffprobe, so both tools must be on the PATH. A refusal is
 * checked as no started activity plus a matching toast, and private members are reached by
 * reflection.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.activity.*;
import com.obsavel.videoeditor.billing.BillingStandIn;
import com.obsavel.videoeditor.home.HomeItemFragment;
import com.obsavel.videoeditor.manager.FilePathManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.SerializeEditData;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Convert and compress: the starts, the rules, the refusals and real exports. */
@RunWith(RobolectricTestRunner.class)
public class ConvertCompressTest {
    /**
     * Built fresh before each test; pick() hands results to home and reads the activity that main
     * started.
     */
    private MainActivity main;
    private HomeItemFragment home;

    @Before
    public void setUp() {
        // These static values outlive a single test, so each test starts with export state 0 and
        // no purchase.
        VideoEditorApplication.shareExportState = 0;
        BillingStandIn.setPurchasedForTest(false);
        // setup() drives the activity up to resumed, so the fragment tagged "home" is attached by
        // the time it is looked up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeItemFragment) main.getSupportFragmentManager().findFragmentByTag("home");
    }

    @After
    public void tearDown() {
        // compressRefusalsAndProGate sets the purchase flag to true; clearing it here keeps that
        // from reaching later tests.
        BillingStandIn.setPurchasedForTest(false);
    }

    @Test
    public void convertFromHomePickThroughShareSave() throws Exception {
        // An AVI with audio; its video is MPEG-4 and its audio PCM.
        File avi = clip("holiday.avi", 640, 360, true);
        Intent next = pick(avi);
        assertEquals(ConvertActivity.class.getName(), next.getComponent().getClassName());
        ConvertActivity convert = Robolectric.buildActivity(ConvertActivity.class, next).setup().get();
        // 640x360 is labelled by its 360-pixel short side.
        assertEquals("360P", text(convert, R.id.tv_resolution_convert));
        // The name is shown without its extension.
        assertEquals("holiday", text(convert, R.id.tv_video_name));
        Intent share = export(convert);
        assertEquals("convert", share.getStringExtra("fromType"));
        assertEquals("compress", share.getStringExtra("editorType"));
        // The clip lasts 2 seconds (duration=2 in clip()), so the new duration must be within 100
        // ms of 2000, and with no range chosen it equals the old one.
        assertTrue(Math.abs(share.getIntExtra("new_video_druation", 0) - 2000) < 100);
        assertEquals(share.getIntExtra("old_video_druation", -1), share.getIntExtra("new_video_druation", 0));
        // No range was chosen, so endTime in the trim bundle is expected to be 0.
        assertEquals(0, share.getBundleExtra("trim_bundle").getInt("endTime"));
        Intent result = save(share);
        assertEquals("convert", result.getStringExtra("fromType"));
        // The saved file must be H.264 at 640x360 with AAC audio, so the export re-encoded both
        // streams of the MPEG-4 and PCM input.
        assertEquals("h264,640,360|aac", probe(result.getStringExtra("path")));
    }

    @Test
    public void resolutionLabelAndOptionsSwitchAtEachStep() throws Exception {
        // Short sides around each step: 239 falls below 240P, so its label is the raw size and it
        // has no options; 1088 lies above 1080 yet is still labelled 1080P.
        int[] sides = {239, 240, 720, 1080, 1088};
        String[] labels = {"424*239", "240P", "720P", "1080P", "1080P"};
        int[] counts = {0, 1, 6, 8, 8};
        Method options = ConvertActivity.class.getDeclaredMethod("getResolutionOptions", int.class);
        options.setAccessible(true);
        for (int i = 0; i < sides.length; i++) {
            // The width is side*16/9 in integer arithmetic, e.g. 239*16 = 3824 and 3824/9 = 424,
            // which gives the label "424*239".
            ConvertActivity a = convertScreen(ConvertActivity.class, new int[]{sides[i] * 16 / 9, sides[i], 0, 2000, 1});
            assertEquals(labels[i], text(a, R.id.tv_resolution_convert));
            // The resolution row is enabled only where options exist, from 240 up.
            assertEquals(i > 0, a.findViewById(R.id.rl_resolution_selection).isEnabled());
            // getResolutionOptions is private, so it is called through the reflected Method with
            // the short side.
            List<?> list = (List<?>) options.invoke(a, sides[i]);
            assertEquals(counts[i], list.size());
            if (i > 0) {
                // The largest option comes last and matches the label.
                assertEquals(labels[i], list.get(list.size() - 1));
            }
        }
        // portrait: the short side is the width
        assertEquals("1080P", text(convertScreen(ConvertActivity.class, new int[]{1080, 1920, 90, 2000, 1}), R.id.tv_resolution_convert));
    }

    @Test
    public void convertRefusals() throws Exception {
        // A text file and an AVI without an audio track both get the wrong-type tip; a 2560x1440
        // MKV gets the 4K tip.
        assertRefused(pick(txt()), R.string.convert_wrong_type_tip);
        assertRefused(pick(clip("silent.avi", 640, 360, false)), R.string.convert_wrong_type_tip);
        assertRefused(pick(clip("big.mkv", 2560, 1440, true)), R.string.convert_4k_not_support_tip);

        // The private range fields are then set to 1000 and 1100, a 100 ms range, and export is
        // expected to refuse it with the invalid-parameter tip.
        ConvertActivity a = convertScreen(ConvertActivity.class, new int[]{640, 360, 0, 2000, 1});
        set(a, "trimStart", 1000);
        set(a, "trimEnd", 1100);
        shadowOf(a).clickMenuItem(R.id.action_video_export);
        assertRefused(shadowOf(a).getNextStartedActivity(), R.string.invalid_param);
    }

    @Test
    public void aFullCardAsksToSwitchBeforeTheShareScreenOpens() throws Exception {
        // the second card is chosen, but the app has no folder there (0 KB free); the primary card has room
        VideoEditorApplication.hasSecondSdCard = true;
        // The second card is chosen through the application, so export checks the free space
        // there.
        VideoEditorApplication.setUsingSecondSdCard(main, true);
        ConvertActivity a = convertScreen(ConvertActivity.class, new int[]{640, 360, 0, 2000, 1});
        shadowOf(a).clickMenuItem(R.id.action_video_export);
        // Nothing is started yet; export stops at a dialog that asks to switch cards.
        assertNull(shadowOf(a).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog button before export is tried
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        export(a); // started again from the menu, on the primary card
    }

    @Test
    public void aRecreatedScreenKeepsTheChosenRange() throws Exception {
        // A 5000 ms clip, so a range from 1000 to 3000 fits inside it.
        Intent in = new Intent().putExtra("video_size", new int[]{640, 360, 0, 5000, 1}).putExtra("editor_type", "compress")
                .putExtra("name", "v.mp4").putExtra("path", new File(FilePathManager.getCardRoot(1), "v.mp4").getPath());
        ActivityController<ConvertActivity> screen = Robolectric.buildActivity(ConvertActivity.class, in).setup();
        screen.get().findViewById(R.id.rl_duration_selection).performClick();
        Dialog trim = ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) trim.findViewById(R.id.sb_trim_start)).setProgress(1000);
        ((android.widget.SeekBar) trim.findViewById(R.id.sb_trim_end)).setProgress(3000);
        // OK applies the range read from the two seek bars.
        trim.findViewById(R.id.bt_dialog_ok).performClick();
        screen.recreate(); // a rotation
        // The range survives recreate and is shown as mm:ss, 1000 ms as 00:01 and 3000 ms as
        // 00:03.
        assertEquals("00:01", text(screen.get(), R.id.tx_trim_1));
        assertEquals("00:03", text(screen.get(), R.id.tx_trim_2));
        // The export carries the same range in milliseconds.
        Bundle range = export(screen.get()).getBundleExtra("trim_bundle");
        assertEquals(1000, range.getInt("startTime"));
        assertEquals(3000, range.getInt("endTime"));
    }

    @Test
    public void eachCompressStartReachesTrimActivityAndExportsSmaller() throws Exception {
        // The same MP4 reaches TrimActivity in three ways: the chooser, an ACTION_SEND intent and
        // the home picker.
        File mp4 = clip("trip.mp4", 1280, 720, true);
        Intent fromChooser = choose("trip.mp4");
        Intent fromSend = send(mp4);
        Intent fromHome = pick(mp4);
        // The home picker shows a dialog first, and only its OK starts the next screen.
        assertNull(fromHome);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.bt_dialog_ok).performClick();
        fromHome = shadowOf(main).getNextStartedActivity();
        // Only the send path is marked compress_send.
        String[] types = {"compress", "compress_send", "compress"};
        Intent[] starts = {fromChooser, fromSend, fromHome};
        for (int i = 0; i < 3; i++) {
            assertEquals(TrimActivity.class.getName(), starts[i].getComponent().getClassName());
            assertEquals(types[i], starts[i].getStringExtra("editor_type"));
            assertEquals(mp4.getPath(), starts[i].getStringExtra("path"));
            // video_size[0] holds the 1280 width in all three.
            assertEquals(1280, starts[i].getIntArrayExtra("video_size")[0]);
        }

        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, fromChooser).setup().get();
        // TrimActivity keeps a static instance that points at the live screen.
        assertSame(trim, TrimActivity.instance);
        assertEquals(trim.getString(R.string.compress_title), trim.getSupportActionBar().getTitle());
        // 1280x720 is labelled by its 720-pixel short side.
        assertEquals("720P", text(trim, R.id.tv_resolution_convert));
        // TrimActivity is a ConvertActivity, so the private setter declared there is invoked on it
        // to choose 480P.
        Method setResolution = ConvertActivity.class.getDeclaredMethod("setResolution", String.class);
        setResolution.setAccessible(true);
        setResolution.invoke(trim, "480P");
        Intent share = export(trim);
        assertEquals("compress", share.getStringExtra("fromType"));
        // Choosing 480P must give a width of 848, the same width that probe later finds in the
        // output.
        assertEquals(848, share.getBundleExtra("trim_bundle").getInt("compressWidth"));
        Intent result = save(share);
        assertEquals("compress", result.getStringExtra("fromType"));
        File out = new File(result.getStringExtra("path"));
        assertEquals("h264,848,480|aac", probe(out.getPath()));
        // A lower resolution must make the file smaller than its source.
        assertTrue(out.length() < mp4.length());
        // Going back from the result screen is expected to finish the trim screen as well.
        Robolectric.buildActivity(ShareResultActivity.class, result).setup().get().onBackPressed();
        assertTrue(trim.isFinishing());
    }

    @Test
    public void compressRefusalsAndProGate() throws Exception {
        // a content Uri with no file behind it
        Intent gone = new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/70"));
        TrimCompressSendActivity unresolved = Robolectric.buildActivity(TrimCompressSendActivity.class, gone).setup().get();
        // The send screen refuses it with the unavailable-video tip and finishes itself.
        assertRefused(shadowOf(unresolved).getNextStartedActivity(), R.string.unvailable_video);
        assertTrue(unresolved.isFinishing());

        // A text file gets the unrecognised-format tip, and a 320x240 MP4 gets the small-video
        // tip.
        assertRefused(send(txt()), R.string.unregnizeformat);
        assertRefused(send(clip("small.mp4", 320, 240, true)), R.string.outer_mp4_convert_less_than_240p_tip);

        File big = clip("wide.mp4", 2560, 1440, true);
        TrimCompressSendActivity sender = Robolectric.buildActivity(TrimCompressSendActivity.class, sendIntent(big)).setup().get();
        // Without a purchase a 2560x1440 clip does not start TrimActivity; an upgrade dialog
        // appears instead.
        assertNull(shadowOf(sender).getNextStartedActivity());
        Dialog upgrade = (Dialog) ShadowDialog.getLatestDialog();
        assertEquals(sender.getString(R.string.choose_4k_buypro_title), ((TextView) upgrade.findViewById(R.id.tv_dialog_title)).getText().toString());
        upgrade.findViewById(R.id.bt_dialog_ok).performClick();
        // OK in that dialog opens BuyVipActivity.
        assertEquals(BuyVipActivity.class.getName(), shadowOf(sender).getNextStartedActivity().getComponent().getClassName());
        // The chooser path gives the same dialog on top of main and starts nothing.
        assertNull(choose("wide.mp4"));
        assertEquals(main.getString(R.string.choose_4k_buypro_title), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());

        // Once the purchase flag is set, both the send path and the chooser path go straight to
        // TrimActivity.
        BillingStandIn.setPurchasedForTest(true);
        assertEquals(TrimActivity.class.getName(), send(big).getComponent().getClassName());
        assertEquals(TrimActivity.class.getName(), choose("wide.mp4").getComponent().getClassName());
    }

    @Test
    public void recordedClipOpensEditorThatExportsOnTheShareScreen() throws Exception {
        File rec = clip("rec.mp4", 640, 360, true);
        HomeItemFragment.loadType = ""; // as in a new process: nothing set it
        // onActivityCreated is called by hand with a bundle that holds only recordPath, and it is
        // expected to make main start EditorActivity for that clip.
        Bundle saved = new Bundle();
        saved.putString("recordPath", rec.getPath());
        home.onActivityCreated(saved);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("rec.mp4", text(editor, R.id.tv_editor_clip_name));
        editor.findViewById(R.id.bt_editor_export).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        // The editor's export is expected to carry exporttype "0" and the output path inside the
        // serialized edit data.
        assertEquals("0", share.getStringExtra("exporttype"));
        String out = ((SerializeEditData) share.getSerializableExtra("date")).outputPath;
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The export finishes asynchronously, so the loop idles the looper and sleeps 100 ms for
        // at most 600 rounds, about a minute, until the path shown ends with the output.
        for (int i = 0; i < 600 && !text(s, R.id.tv_video_path).endsWith(out); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("h264,640,360|aac", probe(out));
        // After the export the share buttons are shown, the save-to-studio button is hidden, and
        // the output is the first export draft.
        assertEquals(android.view.View.VISIBLE, s.findViewById(R.id.ln_share_ex).getVisibility());
        assertEquals(android.view.View.GONE, s.findViewById(R.id.ll_btn_save_to_my_studio).getVisibility());
        assertEquals(out, VideoEditorApplication.getInstance().getExportDrafts().get(0));
    }

    // ---- helpers ----

    private static File clip(String name, int w, int h, boolean audio) throws Exception {
        // Clips are written under Movies on card root 1, where choose() expects the chooser to
        // list them.
        File f = new File(FilePathManager.getCardRoot(1), "Movies/" + name);
        f.getParentFile().mkdirs();
        // testsrc at 10 frames per second for 2 seconds makes a 2-second clip of 20 frames at w by
        // h.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=" + w + "x" + h + ":rate=10:duration=2"));
        if (audio) {
            // A sine source adds audio, AAC for .mp4 names and PCM for the rest, such as .avi and
            // .mkv.
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=2", "-c:a", name.endsWith(".mp4") ? "aac" : "pcm_s16le"));
        }
        // Video is always MPEG-4 at quality 2, so an H.264 probe result shows that the export
        // re-encoded it.
        cmd.addAll(Arrays.asList("-c:v", "mpeg4", "-q:v", "2", f.getPath()));
        // inheritIO sends ffmpeg's errors to the test log, and a non-zero exit fails the test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return f;
    }

    private static File txt() throws Exception {
        // A one-byte text file, used as input that must be refused as a video.
        File f = new File(FilePathManager.getCardRoot(1), "notes.txt");
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), "x".getBytes());
        return f;
    }

    /** "codec,w,h" of the video stream, then "|" and the audio codec. */
    private static String probe(String path) throws Exception {
        // csv=p=0 prints one line per stream with no section names, such as h264,video,640,360 or
        // aac,audio.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name,width,height",
                "-of", "csv=p=0", path).start();
        // A part stays empty when that stream is missing, e.g. "h264,640,360|" for a silent file.
        String v = "", a = "";
        for (String line : new String(p.getInputStream().readAllBytes()).trim().split("\n")) {
            // Removing ",video" from h264,video,640,360 leaves h264,640,360, and a trailing comma
            // is dropped; for audio only the first field, the codec name, is kept.
            if (line.contains("video")) v = line.replace(",video", "").replaceAll(",$", "");
            if (line.contains("audio")) a = line.split(",")[0];
        }
        return v + "|" + a;
    }

    private Intent pick(File f) {
        // Delivers the file to the home fragment as an OK picker result, then returns the activity
        // that main started, or null when none was started.
        home.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent sendIntent(File f) {
        // A share intent with a file Uri in EXTRA_STREAM, as another app sends it.
        return new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
    }

    private static Intent send(File f) {
        // Setting up TrimCompressSendActivity runs its checks; the activity it started, or null on
        // a refusal, is returned.
        TrimCompressSendActivity a = Robolectric.buildActivity(TrimCompressSendActivity.class, sendIntent(f)).setup().get();
        return shadowOf(a).getNextStartedActivity();
    }

    /** The home screen's compress item: the chooser, then a tap on the named file. */
    private static Intent choose(String name) {
        // Opens the chooser in compress mode, listing videos.
        Intent in = new Intent().putExtra("editortype", "compress").putExtra("load_type", "video");
        EditorChooseActivityTab a = Robolectric.buildActivity(EditorChooseActivityTab.class, in).setup().get();
        ListView list = a.findViewById(R.id.lv_video_list);
        // Each row is a map, and the first row whose name matches is clicked; the activity that
        // click started is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
                list.performItemClick(null, i, i);
                return shadowOf(a).getNextStartedActivity();
            }
        }
        // The test fails here when the file is not listed.
        throw new AssertionError(name + " not listed");
    }

    private static <T extends ConvertActivity> T convertScreen(Class<T> cls, int[] size) {
        // No clip() call makes v.mp4; the screen is driven by the size array alone.
        Intent in = new Intent().putExtra("video_size", size).putExtra("editor_type", "compress")
                .putExtra("name", "v.mp4").putExtra("path", new File(FilePathManager.getCardRoot(1), "v.mp4").getPath());
        // setup() builds the screen with that intent and brings it up to resumed.
        return Robolectric.buildActivity(cls, in).setup().get();
    }

    private static Intent export(ConvertActivity a) {
        // Exports through the menu item and requires that ShareActivity opened.
        shadowOf(a).clickMenuItem(R.id.action_video_export);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return share;
    }

    /** ShareActivity's save button, waiting for the export to reach ShareResultActivity. */
    private static Intent save(Intent share) throws Exception {
        // Builds ShareActivity from the export intent and presses its save button.
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        s.findViewById(R.id.btn_save_to_my_studio).performClick();
        // Each of at most 600 rounds idles the main looper, looks for a started activity, then
        // sleeps 100 ms, so the export has about a minute; the first activity started must be
        // ShareResultActivity.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(s).getNextStartedActivity();
            if (next != null) {
                assertEquals(ShareResultActivity.class.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("export did not finish");
    }

    private static void assertRefused(Intent next, int tipId) {
        // A refusal means nothing was started and the latest toast shows the given string.
        assertNull(next);
        assertEquals(RuntimeEnvironment.getApplication().getString(tipId), ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        // Reads the text of the TextView with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Object o, String name, int value) throws Exception {
        // The field is looked up on ConvertActivity itself, so this works on a TrimActivity too,
        // but only for fields that ConvertActivity declares.
        Field f = ConvertActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(o, value);
    }
}
