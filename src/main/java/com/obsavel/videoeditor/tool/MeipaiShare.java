package com.obsavel.videoeditor.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meipai.sdk.MeipaiApi;

import java.io.File;

/**
 * Sharing a video to the Meipai app: it is sent to the app's package as an ACTION_SEND of
 * video/* with the file in EXTRA_STREAM.
 */
public class MeipaiShare {

    public static final String MEIPAI_PACKAGE = "com.meitu.meipaimv";
    /** Oldest Meipai version code that takes a shared video. */
    public static final int MIN_VERSION_CODE = 3000;

    private static MeipaiShare instance;

    public MeipaiApi meipaiApi = new MeipaiApi();

    /** Asked when the video cannot be handed to Meipai, so the user can be told. */
    public interface MeipaiCallback {
        void onShareTip();
    }

    public static synchronized MeipaiShare getInstance() {
        if (instance == null) {
            instance = new MeipaiShare();
        }
        return instance;
    }

    private static PackageInfo getMeipaiInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(MEIPAI_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context) {
        return getMeipaiInfo(context) != null;
    }

    public static boolean isVersionSupported(Context context) {
        PackageInfo info = getMeipaiInfo(context);
        return info != null && info.versionCode >= MIN_VERSION_CODE;
    }

    public static void share(Activity activity, MeipaiCallback callback, String path) {
        File file = path == null ? null : new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage(MEIPAI_PACKAGE);
        if (file != null && file.isFile() && isInstalled(activity)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                LogUtil.e("MeipaiShare", "Meipai takes no video: " + e);
            }
        }
        if (callback != null) {
            callback.onShareTip();
        }
    }
}
