package com.obsavel.videoeditor.manager;

import android.content.Context;
import android.os.Environment;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its files: a VideoCompress folder on the card that
 * VideoEditorApplication.isUsingSecondSdCard() chooses, with export/ (type 3 of getOutputDir) and
 * projects/ (type 3 of getDirPath).
 */
public class FilePathManager {

    private static final String APP_FOLDER = "VideoCompress";

    /** Type 3: the folder exports are written to. Other types: the app folder itself. */
    public static String getOutputDir(int type) {
        return type == 3 ? getAppDir() + "/export" : getAppDir();
    }

    /** Type 3: the projects folder. Other types: the app folder itself. */
    public static String getDirPath(int type) {
        return type == 3 ? getAppDir() + "/projects" : getAppDir();
    }

    /**
     * A name for name's file (its extension replaced by ext) that no file in the exports folder
     * has yet: "clip.mp4", else "clip_1.mp4", "clip_2.mp4" ...; n is the first number tried after
     * the plain name (0 tries the plain name first).
     */
    public static String buildFileName(Context context, String ext, String name, int n) {
        String base = name == null ? "" : name.substring(name.lastIndexOf('/') + 1);
        int dot = base.lastIndexOf('.');
        if (dot > 0) {
            base = base.substring(0, dot);
        }
        if (base.trim().length() == 0) {
            return buildDefaultFileName(context, ext, "");
        }
        File dir = new File(getOutputDir(3));
        String candidate = n <= 0 ? base + ext : base + "_" + n + ext;
        int i = Math.max(n, 0);
        while (new File(dir, candidate).exists()) {
            i++;
            candidate = base + "_" + i + ext;
        }
        return candidate;
    }

    /** prefix + "video_" + the date and time, made unique in the exports folder. */
    public static String buildDefaultFileName(Context context, String ext, String prefix) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return buildFileName(context, ext, (prefix == null ? "" : prefix) + "video_" + stamp + ext, 0);
    }

    /** 1: the primary storage root; 2: the app's folder on the second card, or null when there is none. */
    public static String getCardRoot(int card) {
        if (card == 1) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        VideoEditorApplication app = VideoEditorApplication.getInstance();
        if (card != 2 || app == null) {
            return null;
        }
        File[] dirs = app.getExternalFilesDirs(null);
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        // the app may write only its own folder on a second card
        return dirs[1].getAbsolutePath();
    }

    private static String getAppDir() {
        String root = null;
        if (VideoEditorApplication.isUsingSecondSdCard()) {
            root = getCardRoot(2);
        }
        if (root == null) {
            root = getCardRoot(1);
        }
        return root + "/" + APP_FOLDER;
    }
}
