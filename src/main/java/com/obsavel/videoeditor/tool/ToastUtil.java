/*
 * Every overload ends in showText, which builds the toast only on the main thread. From any other
 * thread, including one with no Looper, it reposts the same call to the main looper and returns at
 * once. showRes resolves the string on the caller's thread before that.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * Toasts on the application context. gravity -1 keeps the default place; a duration of 0
 * (Toast.LENGTH_SHORT) is short, any other value long.
 */
public class ToastUtil {

    public static void show(int resId) {
        showRes(resId, -1, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        showText(text, -1, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        showText(text, -1, duration);
    }

    public static void show(String text, int gravity, int duration) {
        showText(text, gravity, duration);
    }

    public static void show(int resId, int gravity, int duration) {
        showRes(resId, gravity, duration);
    }

    public static void showRes(int resId, int gravity, int duration) {
        showText(VideoEditorApplication.getInstance().getString(resId), gravity, duration);
    }

    /** duration may also be in milliseconds (6000): anything but 0 is the long toast. */
    public static void showWithDuration(String text, int gravity, int duration) {
        showText(text, gravity, duration);
    }

    public static void showText(final String text, final int gravity, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showText(text, gravity, duration);
                }
            });
            return;
        }
        Context context = VideoEditorApplication.getInstance();
        Toast toast = Toast.makeText(context, text,
                duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        if (gravity != -1) {
            // Any gravity but -1 replaces the default position with zero offsets, so
            // Gravity.CENTER centers the toast.
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
