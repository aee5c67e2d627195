package com.obsavel.videoeditor.util;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.FilePathManager;

import org.stagex.danmaku.helper.SystemUtility;

import java.io.File;
import java.util.Locale;

/** Language codes ("zh-CN" style) and the checks on a picked video file. */
public class LanguageUtil {
    /** Largest video file the app takes: 2 GB. */
    public static final long MAX_VIDEO_SIZE = 2L * 1024 * 1024 * 1024;

    public static String getLanguage() {
        Context app = VideoEditorApplication.getInstance();
        return app != null ? getLanguage(app) : code(Locale.getDefault());
    }

    /** The language of the context's configuration, e.g. "en-US" or "zh-CN". */
    public static String getLanguage(Context context) {
        return code(context.getResources().getConfiguration().locale);
    }

    public static String getLocaleLanguage(Context context) {
        return getLanguage(context);
    }

    private static String code(Locale locale) {
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /** Where exports are saved. */
    public static String getSavePath(Context context) {
        return FilePathManager.getOutputDir(3);
    }

    /** The file name has a known video extension. */
    public static boolean isVideoSupported(String path) {
        return path != null && SystemUtility.isSupVideoFormatPont(new File(path).getName());
    }

    /** The file is no larger than MAX_VIDEO_SIZE. */
    public static boolean isSizeSupported(String path) {
        return path != null && new File(path).length() <= MAX_VIDEO_SIZE;
    }
}
