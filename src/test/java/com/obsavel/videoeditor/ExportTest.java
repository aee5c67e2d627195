/*
 * Robolectric tests that drive the export flow of ShareActivity from the save button to the result
 * and My Studio screens. clip() makes real H.264 clips by running ffmpeg on the host,
 * shareIntent() builds the extras ShareActivity is opened with, and pressSave() clicks save and
 * pumps the main looper until the screen finishes. Outputs are read back through
 * Tools.getVideoRealWidthHeight; the assertions treat index 0 as width, 1 as height, 3 as length
 * in milliseconds and 4 as an audio flag. Other tests cover ShareResultActivity's size comparison
 * and its MessageCenter listener, plus key-frame snapping, and all clip-making tests need ffmpeg
 * on the PATH.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.ShareResultActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.manager.FilePathManager;
import com.obsavel.videoeditor.message.MessageCenter;
import com.obsavel.videoeditor.util.FileSizeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.stagex.danmaku.helper.SystemUtility;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** A test clip made with ffmpeg: testsrc (+ sine when audio), key frame every second. */
    private File clip(String name, int w, int h, int seconds, boolean audio) throws Exception {
        // The clip goes in the temporary folder root, so JUnit removes it when the test ends.
        File f = new File(tmp.getRoot(), name);
        // "-v error" keeps ffmpeg silent except for errors and "-y" overwrites an existing file;
        // the lavfi testsrc input is a synthetic picture at 25 frames per second.
        ArrayList<String> cmd = new ArrayList<String>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=" + w + "x" + h + ":rate=25"));
        // A second lavfi input adds a sine audio track; without it the file has video only, which
        // is what the silent test relies on for info[4] being 0.
        if (audio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440"));
        }
        // "-t" bounds both inputs, which matters because the sine source never ends. "-g 25" at 25
        // fps puts a key frame every second, so a 3 s clip has key frames at 0, 1000 and 2000 ms,
        // as startTimeMovesToTheClosestKeyFrame expects.
        cmd.addAll(Arrays.asList("-t", "" + seconds, "-g", "25", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                f.getAbsolutePath()));
        // inheritIO shows ffmpeg's own errors in the test log, and a nonzero exit code fails the
        // test here rather than at a later assertion on a missing file.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return f;
    }

    /** ShareActivity opened as ConvertActivity.goToShare opens it. */
    private Intent shareIntent(File src, String out, int start, int end, int w, int h) {
        // Tag 2 with exporttype "1" is the not-yet-exported case, so the save button runs an
        // export. Times are in milliseconds; the silent test passes 0 for start, end, width and
        // height, and its output keeps the full length and the source size.
        Intent intent = new Intent(app, ShareActivity.class);
        intent.putExtra("fromType", "convert");
        intent.putExtra("resolution", "240P");
        intent.putExtra("exporttype", "1");
        intent.putExtra("tag", 2);
        intent.putExtra("export2share", true);
        // The trim bundle carries the edit parameters. The unreadable-input test passes a null
        // outputPath through it.
        Bundle b = new Bundle();
        b.putInt("editType", 0);
        b.putStringArrayList("inputPathList", new ArrayList<String>(Arrays.asList(src.getPath())));
        b.putString("outputPath", out);
        b.putString("outputPath2", "");
        b.putInt("startTime", start);
        b.putInt("endTime", end);
        b.putInt("compressWidth", w);
        b.putInt("compressHeight", h);
        b.putInt("editTypeNew", 1);
        b.putString("oldPath", src.getPath());
        intent.putExtra("trim_bundle", b);
        return intent;
    }

    /** Presses save and runs the main looper until ShareActivity finishes (60 s at most). */
    private ShareActivity pressSave(Intent intent) throws Exception {
        // These statics live on the application class and keep their values across screens and
        // tests, so a previous export's state is cleared before the new screen is built.
        VideoEditorApplication.shareExportState = 0;
        VideoEditorApplication.exportStatus = 0;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.btn_save_to_my_studio).performClick();
        // The export finishes asynchronously. The loop alternates idling the paused main looper,
        // so posted callbacks run, with real sleeps that let other threads progress; the
        // wall-clock cap stops a hang, and the assertion below then reports it.
        long deadline = System.currentTimeMillis() + 60000;
        while (!share.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("export did not end", share.isFinishing());
        return share;
    }

    /**
     * setup() takes the result screen through create, start and resume, so its views are filled
     * before the assertions read them.
     */
    private ShareResultActivity result(Intent sent) {
        return Robolectric.buildActivity(ShareResultActivity.class, sent).setup().get();
    }

    @Test
    public void saveButtonExportsRangeAtSmallerSizeAndResultOffersDelete() throws Exception {
        File src = clip("holiday.mp4", 640, 360, 3, true);
        // The output goes under FilePathManager.getOutputDir(3) rather than the temporary folder,
        // so MyStudioActivity finds it later in this test.
        String out = FilePathManager.getOutputDir(3) + "/"
                + FilePathManager.buildFileName(app, ".mp4", src.getName(), 0);
        ShareActivity share = pressSave(shareIntent(src, out, 500, 2500, 424, 240));

        int[] info = Tools.getVideoRealWidthHeight(out);
        assertEquals(424, info[0]);
        assertEquals(240, info[1]);
        // The range 500 to 2500 ms gives 2000 ms; the 100 ms tolerance is two and a half frames at
        // 25 fps, room for the cut to land a little off the requested times.
        assertTrue("length " + info[3], Math.abs(info[3] - 2000) <= 100);
        assertEquals(1, info[4]);
        assertTrue(Tools.isExportFinished);

        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(ShareResultActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(out, sent.getStringExtra("path"));
        ShareResultActivity resultScreen = result(sent);
        // The expected text applies FileSizeUtil.formatSize to the bytes saved (source length
        // minus output length), so the check follows that formatter rather than a fixed string.
        long saved = src.length() - new File(out).length();
        // A smaller output shows the saved-size row and hides the duration line;
        // largerOutputShowsOnlyTheDurationLine checks the opposite case.
        assertEquals(View.VISIBLE, resultScreen.findViewById(R.id.ll_less_video_size).getVisibility());
        assertEquals(View.GONE, resultScreen.findViewById(R.id.tv_video_time_size).getVisibility());
        assertEquals(FileSizeUtil.formatSize(saved, 1024 * 1024 * 1024),
                ((TextView) resultScreen.findViewById(R.id.tv_old_video_size)).getText().toString());

        // Deleting the source goes through a confirm dialog. Only its OK button removes the
        // source, and the export stays.
        resultScreen.findViewById(R.id.img_video_old_delect).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(src.exists());
        assertTrue(new File(out).exists());

        // My Studio lists the export with its length
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class).setup().get();
        ListView list = (ListView) studio.findViewById(R.id.lv_my_studio);
        // Idling lets the list adapter lay out its rows before getChildAt(0) reads the first one.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals(new File(out).getName(),
                ((TextView) row.findViewById(R.id.tv_my_studio_name)).getText().toString());
        assertEquals(SystemUtility.getTimeMinSecFormt(info[3]),
                ((TextView) row.findViewById(R.id.tv_my_studio_duration)).getText().toString());
        // a tap on the row plays it; its share button opens ShareActivity on the file as an existing export
        ShareAndHomeTest.touch(studio, row.findViewById(R.id.tv_my_studio_name));
        // touch dispatches through the window's hit-testing, so the click listener on the row's
        // child view is the one that fires.
        Intent play = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(new File(out)), play.getData());
        ShareAndHomeTest.touch(studio, row.findViewById(R.id.ib_my_studio_share));
        Intent again = shadowOf(studio).getNextStartedActivity();
        assertEquals(out, again.getStringExtra("path"));
        // The export state is cleared again because the screen is now opened as an existing
        // export, not through pressSave.
        VideoEditorApplication.shareExportState = 0;
        ShareActivity existing = Robolectric.buildActivity(ShareActivity.class, again).setup().get();
        assertEquals(View.VISIBLE, existing.findViewById(R.id.ln_share_ex).getVisibility());
        assertTrue(((TextView) existing.findViewById(R.id.tv_video_time_size)).getText().toString()
                .startsWith(SystemUtility.getTimeMinSecFormt(info[3])));
    }

    @Test
    public void silentClipAtSourceSizeKeepsSizeAndHasNoAudio() throws Exception {
        // An mkv source with 0 for the range and the size checks that the output keeps 640x360 and
        // the full 2000 ms. Because the clip has no audio track, info[4] must be 0.
        File src = clip("silent.mkv", 640, 360, 2, false);
        String out = new File(tmp.getRoot(), "silent_out.mp4").getPath();
        pressSave(shareIntent(src, out, 0, 0, 0, 0));
        int[] info = Tools.getVideoRealWidthHeight(out);
        assertEquals(640, info[0]);
        assertEquals(360, info[1]);
        assertTrue("length " + info[3], Math.abs(info[3] - 2000) <= 100);
        assertEquals(0, info[4]);
    }

    @Test
    public void unreadableInputIsRefused() throws Exception {
        // A text file with an .mp4 name cannot be decoded. The export fails with the
        // export_output_faild toast, while pressSave still requires the screen to finish.
        File bad = tmp.newFile("notes.mp4");
        FileWriter w = new FileWriter(bad);
        w.write("not a video");
        w.close();
        ShareActivity share = pressSave(shareIntent(bad, null, 0, 0, 424, 240));
        assertEquals(app.getString(R.string.export_output_faild), ShadowToast.getTextOfLatestToast());
        assertNotNull(share);
        // Probing a path that does not exist is expected to leave the width, height, length and
        // audio fields summing to zero.
        int[] info = Tools.getVideoRealWidthHeight(new File(tmp.getRoot(), "missing.mp4").getPath());
        assertEquals(0, info[0] + info[1] + info[3] + info[4]);
    }

    @Test
    public void largerOutputShowsOnlyTheDurationLine() throws Exception {
        // No export runs here; the result screen is opened directly with a 2 s output that is
        // larger than its 1 s source.
        File small = clip("small.mp4", 320, 240, 1, false);
        File large = clip("large.mp4", 640, 360, 2, true);
        Intent sent = new Intent(app, ShareResultActivity.class);
        sent.putExtra("shareChannel", 1);
        sent.putExtra("path", large.getPath());
        sent.putExtra("fromType", "compress");
        sent.putExtra("editTypeNew", 1);
        sent.putExtra("oldPath", small.getPath());
        ShareResultActivity resultScreen = result(sent);
        assertEquals(View.GONE, resultScreen.findViewById(R.id.ll_less_video_size).getVisibility());
        TextView durationLine = (TextView) resultScreen.findViewById(R.id.tv_video_time_size);
        assertEquals(View.VISIBLE, durationLine.getVisibility());
        // The line begins with the output's 2 s length in the "00:02" form, followed by a
        // parenthesis.
        assertTrue(durationLine.getText().toString().startsWith("00:02("));
    }

    @Test
    public void barScalesToTheSourceAndAClosedScreenLeavesNoListener() throws Exception {
        // With a 100-byte source and a 40-byte output, the export bar's minimum width should be
        // 40% of the whole bar; for example, a 600-pixel bar gives 240. Requiring barWidth > 100
        // keeps the bar wider than the source's byte count.
        File old = tmp.newFile("old.mp4"), out = tmp.newFile("out.mp4");
        Files.write(old.toPath(), new byte[100]); // fewer bytes than the bar has pixels
        Files.write(out.toPath(), new byte[40]);
        Intent sent = new Intent(app, ShareResultActivity.class).putExtra("path", out.getPath())
                .putExtra("oldPath", old.getPath()).putExtra("editTypeNew", 1);
        // Setting up the screen must add one MessageCenter listener under key 10, and destroying
        // it must remove that listener again.
        int before = resultListeners();
        ActivityController<ShareResultActivity> screen = Robolectric.buildActivity(ShareResultActivity.class, sent).setup();
        assertEquals(before + 1, resultListeners());
        shadowOf(Looper.getMainLooper()).idle();
        // The focus callback is invoked by hand after layout and before the widths are read.
        screen.get().onWindowFocusChanged(true);
        int barWidth = screen.get().findViewById(R.id.bar_video_size).getWidth();
        assertTrue(barWidth > 100);
        assertEquals(barWidth * 40 / 100, ((TextView) screen.get().findViewById(R.id.bar_video_export_size)).getMinWidth());
        screen.pause().stop().destroy();
        assertEquals(before, resultListeners());
    }

    /**
     * The listeners map is private to MessageCenter, so reflection reads it. A missing list for
     * key 10 counts as zero registrations.
     */
    @SuppressWarnings("unchecked")
    private static int resultListeners() throws Exception {
        Field field = MessageCenter.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> registered = ((Map<Integer, List<?>>) field.get(MessageCenter.getInstance())).get(10);
        return registered == null ? 0 : registered.size();
    }

    @Test
    public void startTimeMovesToTheClosestKeyFrame() throws Exception {
        // With key frames at 0, 1000 and 2000 ms, 1400 is 400 ms from 1000 and 600 ms from 2000,
        // so it snaps to 1000. By the same comparison 1600 snaps to 2000 and 300 snaps to 0.
        String path = clip("keys.mp4", 320, 240, 3, false).getPath();
        assertEquals(1000, Tools.adjustTime(path, 1400, Tools.AdjustMode.mode_closer));
        assertEquals(2000, Tools.adjustTime(path, 1600, Tools.AdjustMode.mode_closer));
        assertEquals(0, Tools.adjustTime(path, 300, Tools.AdjustMode.mode_closer));
    }
}
