package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.FilePathManager;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import hl.productor.fxlib.FxConstants;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.core.EditorEngine;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SerializeEditData;

/**
 * The app's side of the video engine: probing files, key frames, free space, and one export of
 * a SerializeEditData (the engine runs off the main thread; the result comes back on it).
 */
public class Tools {

    private static final String TAG = "Tools";

    private static final String[] AUDIO_EXTENSIONS = {"mp3", "aac", "m4a", "wav", "ogg", "flac", "amr", "wma"};

    /** False while an export runs and after one failed; ShareActivity resets it to true on create. */
    public static boolean isExportFinished = false;

    public enum AdjustMode {
        /** The key frame time closest to the given time. */
        mode_closer
    }

    public interface ExportCallback {
        void onExportFinished(String outputPath, MediaDatabase db);
    }

    /** False when the input is missing or the engine cannot read it. */
    public boolean canExport;
    /** Shown while the export runs. */
    public Dialog progressDialog;

    private final int exportType;
    private final SerializeEditData editData;
    private final String editorType, fromType;
    private final String inputPath;
    private final EditorEngine engine = new EditorEngine();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExportCallback exportCallback;
    private String finishedPath;
    private MediaDatabase finishedDatabase;
    private volatile boolean stopped;
    private boolean running;
    /** The share screen the export runs for, if it is one. */
    private ShareActivity shareScreen;

    /**
     * mediaDatabase is the edit's project when there is one (callers pass null); the export is
     * described by editData.
     */
    public Tools(Activity activity, int exportType, MediaDatabase mediaDatabase, SerializeEditData editData,
                 String editorType, String fromType) {
        this.exportType = exportType;
        this.editData = editData;
        this.editorType = editorType;
        this.fromType = fromType;
        inputPath = editData != null && editData.inputPathList != null && !editData.inputPathList.isEmpty()
                ? editData.inputPathList.get(0) : null;
        int[] info = getVideoRealWidthHeight(inputPath);
        canExport = info[0] > 0 && info[1] > 0;
    }

    /** Sets the engine up once (one start behind prepare and init). */
    public static void prepare() {
        VideoEditorApplication app = VideoEditorApplication.getInstance();
        if (FxConstants.initState == 0 && app != null) {
            app.initFxEngine();
        }
    }

    public static void init() {
        prepare();
    }

    /**
     * [0] width and [1] height as shown, [2] rotation, [3] duration ms, [4] 1 when the file has
     * an audio track; all 0 for a missing or unreadable file.
     */
    public static int[] getVideoRealWidthHeight(String path) {
        EditorEngine.MediaInfo info = EditorEngine.probe(path);
        if (!info.hasVideo) {
            return new int[5];
        }
        return new int[]{info.width, info.height, info.rotation, info.durationMs, info.hasAudio ? 1 : 0};
    }

    public static boolean isSupportedVideoFormat(String path) {
        return SystemUtility.isSupVideoFormatPont(path);
    }

    /** 0 for a video, 1 for an audio file (by extension). */
    public static int getMediaType(String path) {
        String lower = path == null ? "" : path.toLowerCase(Locale.US);
        for (String ext : AUDIO_EXTENSIONS) {
            if (lower.endsWith("." + ext)) {
                return 1;
            }
        }
        return 0;
    }

    /** [0] screen width, [1] screen height, in px. */
    public static float[] getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new float[]{dm.widthPixels, dm.heightPixels};
    }

    /** Free space in KB on card 1 (primary storage) or 2 (the second card; 0 when none). */
    public static long getAvailableSpace(int card) {
        String root = FilePathManager.getCardRoot(card);
        if (root == null) {
            return 0;
        }
        File dir = new File(root);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace() / 1024;
    }

    /**
     * Whether needKB (plus extraKB) fits in availableKB; logs the request for an export of
     * width x height.
     */
    public static boolean checkSpace(long availableKB, long needKB, int width, int height, long extraKB) {
        boolean enough = needKB + extraKB <= availableKB;
        LogUtil.d(TAG, "space for " + width + "x" + height + ": need " + (needKB + extraKB)
                + " KB, free " + availableKB + " KB, enough " + enough);
        return enough;
    }

    /** The key frame time (ms) that mode picks for ms; ms itself when the file has none. */
    public static int adjustTime(String path, int ms, AdjustMode mode) {
        int[] keyFrames = EditorEngine.keyFrameTimes(path);
        int best = ms;
        int bestDistance = Integer.MAX_VALUE;
        for (int time : keyFrames) {
            int distance = Math.abs(time - ms);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = time;
            }
        }
        return best;
    }

    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A new share screen has no export under way: a file it shares at once counts as finished. */
    public static void resetExportState() {
        isExportFinished = true;
    }

    public static SerializeEditData createEditData(Context context, int editType, ArrayList<String> inputPathList,
                                                   String outputPath, String outputPath2, int startTime, int endTime,
                                                   int compressWidth, int compressHeight, int exportMode) {
        SerializeEditData data = new SerializeEditData();
        data.editType = editType;
        data.inputPathList = inputPathList;
        data.outputPath = outputPath;
        data.outputPath2 = outputPath2;
        data.startTime = startTime;
        data.endTime = endTime;
        data.compressWidth = compressWidth;
        data.compressHeight = compressHeight;
        data.exportMode = exportMode;
        return data;
    }

    /**
     * Shows the progress dialog and runs the export on a background thread. The outcome is posted
     * to the main thread: on success isExportFinished is set and the callback (set before or after
     * this call) gets the output path and a MediaDatabase holding the output clip; on failure the
     * export_output_faild toast shows. A stopped export reports nothing.
     */
    public void startExport(Activity activity) {
        if (!canExport) {
            ToastUtil.show(R.string.export_output_faild);
            return;
        }
        final String outputPath = buildOutputPath(activity);
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setMessage(activity.getString(R.string.engine_exporting));
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        stopExport();
                        d.dismiss();
                    }
                });
        progressDialog = dialog;
        dialog.show();
        // an export is running: the save button is blocked, and the share screen kept, until it ends
        running = true;
        isExportFinished = false;
        VideoEditorApplication.exportStatus = 1;
        if (activity instanceof ShareActivity) {
            shareScreen = (ShareActivity) activity;
            shareScreen.isExporting = true;
        }
        LogUtil.d(TAG, "export " + fromType + "/" + editorType + " type " + exportType + ": " + inputPath
                + " -> " + outputPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = engine.export(inputPath, editData.startTime, editData.endTime,
                        editData.compressWidth, editData.compressHeight, outputPath,
                        new EditorEngine.ProgressListener() {
                            @Override
                            public void onProgress(final int percent) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setProgress(percent);
                                    }
                                });
                            }
                        });
                final MediaDatabase db = ok ? outputDatabase(outputPath) : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onExportDone(ok, outputPath, db);
                    }
                });
            }
        }, "export").start();
    }

    /** Stops a running export; its partial file is removed and nothing is reported. */
    public void stopExport() {
        ended();
        stopped = true;
        engine.cancel();
    }

    /** Drops results still waiting for the main thread. */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Forgets the callback and any result not yet handed over. */
    public void destroy() {
        exportCallback = null;
        finishedPath = null;
        finishedDatabase = null;
    }

    /** A result that finished before the callback was set is handed over (on the main thread). */
    public void setExportCallback(ExportCallback callback) {
        exportCallback = callback;
        if (callback != null && finishedPath != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            });
        }
    }

    /** The export is no longer running: the save button and the share screen are free again. */
    private void ended() {
        if (running) {
            running = false;
            VideoEditorApplication.clearExportState();
            if (shareScreen != null) {
                shareScreen.isExporting = false;
            }
        }
    }

    private void onExportDone(boolean ok, String outputPath, MediaDatabase db) {
        ended();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (stopped) {
            new File(outputPath).delete();
            return;
        }
        if (!ok) {
            ToastUtil.show(R.string.export_output_faild);
            return;
        }
        isExportFinished = true;
        finishedPath = outputPath;
        finishedDatabase = db;
        deliver();
    }

    private void deliver() {
        if (exportCallback != null && finishedPath != null) {
            String path = finishedPath;
            MediaDatabase db = finishedDatabase;
            finishedPath = null;
            finishedDatabase = null;
            exportCallback.onExportFinished(path, db);
        }
    }

    /** editData.outputPath, or a new name in the exports folder when it is empty. */
    private String buildOutputPath(Context context) {
        String path = editData.outputPath;
        if (TextUtils.isEmpty(path)) {
            path = FilePathManager.getOutputDir(3) + "/" + FilePathManager.buildDefaultFileName(context, ".mp4", "");
        }
        File dir = new File(path).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    private static MediaDatabase outputDatabase(String outputPath) {
        MediaDatabase db = new MediaDatabase(FilePathManager.getDirPath(3), new File(outputPath).getName());
        db.addClip(outputPath, "video", false);
        return db;
    }
}
