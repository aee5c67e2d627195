package com.obsavel.videoeditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsavel.videoeditor.activity.BuyVipActivity;
import com.obsavel.videoeditor.bean.AdAppInfo;
import com.obsavel.videoeditor.billing.BillingStandIn;
import com.obsavel.videoeditor.manager.FilePathManager;
import com.obsavel.videoeditor.util.LanguageUtil;

import org.json.JSONArray;
import org.xvideo.videoeditor.core.EditorEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import hl.productor.fxlib.FxConstants;

/**
 * The application: screen size, language codes, the store addresses, the export flags the
 * screens share, the open screens (for exitApp), the purchase state and the engine.
 */
public class VideoEditorApplication extends Application {
    private static VideoEditorApplication instance;

    public static int screenWidth, screenHeight;
    /** "zh-CN" style: language, a dash and the country. */
    public static String currentLanguage = "", languageCode = "";
    public static String selfPackageName = "";
    public static String marketBaseUrl = "https://play.google.com/store/";
    /** This app's store page. */
    public static String marketWebUrl = "";

    /** 1 while an export is running; ConvertActivity sets 0 before the share screen opens. */
    public static int exportStatus = 0;
    /** 1 once the share screen has started its own export; another share screen then closes. */
    public static int shareExportState = 0;
    public static int exitState = 0;
    public static boolean skipNewExport = false;

    public static boolean isAutoTest = false;
    public static int featuredAppsState = 0;
    public static String mobVistaUnitId = "";
    public static String incentiveAdScene = "";
    public static boolean incentiveFromEditor, incentiveFromExportDialog, incentiveFromMaterialWindow;

    /** The second storage card's root exists. */
    public static boolean hasSecondSdCard = false;

    /** The app the tools item promotes. */
    static final String PROMOTED_PACKAGE = "com.obsavel.videoeditor";
    private static final String SETTINGS = "settings";
    private static final String DRAFTS = "export_drafts";

    public List<AdAppInfo> selfAdsList = new ArrayList<AdAppInfo>();

    private EditorEngine editorEngine;
    private final List<Activity> openActivities = new ArrayList<Activity>();

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // a new process starts with no export under way
        clearExportState();
        exitState = 0;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        selfPackageName = getPackageName();
        marketWebUrl = marketBaseUrl + "apps/details?id=" + selfPackageName;
        languageCode = LanguageUtil.getLanguage(this);
        currentLanguage = languageCode;
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            // a loader left by an earlier application object holds its context
            loader.destroy();
        }
        loader.init(ImageLoaderConfiguration.createDefault(this));
        hasSecondSdCard = FilePathManager.getCardRoot(2) != null;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                openActivities.add(activity);
                // the language may have changed since the start; each screen reads the current one
                languageCode = LanguageUtil.getLanguage(VideoEditorApplication.this);
                currentLanguage = languageCode;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                openActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static boolean isChinaVersion() {
        return "zh-CN".equals(languageCode);
    }

    public static void clearExportState() {
        exportStatus = 0;
        shareExportState = 0;
    }

    /** Auto-test mode is off unless the "auto_test" setting is on. */
    public static void checkAutoTest() {
        isAutoTest = instance != null
                && instance.getSharedPreferences(SETTINGS, MODE_PRIVATE).getBoolean("auto_test", false);
    }

    public EditorEngine getEditorEngine() {
        if (editorEngine == null) {
            editorEngine = new EditorEngine();
        }
        return editorEngine;
    }

    public void initFxEngine() {
        getEditorEngine();
        FxConstants.initState = 1;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static void exitActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void handleBackPressed(Activity activity) {
        exitActivity(activity);
    }

    /** Closes every open screen of the app. */
    public static void exitApp(Activity activity) {
        if (instance != null) {
            for (Activity a : new ArrayList<Activity>(instance.openActivities)) {
                a.finish();
            }
        }
        exitActivity(activity);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service != null && info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(String pkg) {
        try {
            instance.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGooglePlayInstalled() {
        return isAppInstalled("com.android.vending");
    }

    /** Opens the buy-pro screen; the referrer says where the user came from. */
    public static void openPurchase(Context context, String referrer) {
        Intent intent = new Intent(context, BuyVipActivity.class);
        intent.putExtra("referrer", referrer);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startBuyPro(Context context, String referrer) {
        openPurchase(context, referrer);
    }

    /** The promoted app's store page with the referrer; the web store when no store app answers. */
    public static void openPromotedApp(Context context, String referrer) {
        String query = "details?id=" + PROMOTED_PACKAGE + "&referrer=" + referrer;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse(marketBaseUrl + "apps/" + query));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isPro() {
        return BillingStandIn.isPurchased();
    }

    public static boolean isProUser() {
        return isPro();
    }

    public static boolean isVipUser() {
        return isPro();
    }

    public static boolean isAdsDisabled() {
        return isPro() || isChinaVersion();
    }

    /** No QQ Zone share is offered. */
    public static boolean isQqZoneEnabled() {
        return false;
    }

    /** Save to My Studio waits while an export is running. */
    public boolean isSaveToStudioBlocked() {
        return exportStatus == 1;
    }

    /** Records an exported file for My Studio, newest first. */
    public void saveExportDraft(String path, boolean named, int ordinal) {
        if (path == null || path.length() == 0) {
            return;
        }
        List<String> paths = readDrafts();
        paths.remove(path);
        paths.add(0, path);
        getSharedPreferences(DRAFTS, MODE_PRIVATE).edit()
                .putString("paths", new JSONArray(paths).toString()).apply();
    }

    /** The recorded exports whose files still exist, newest first. */
    public List<String> getExportDrafts() {
        List<String> existing = new ArrayList<String>();
        for (String path : readDrafts()) {
            if (new File(path).exists()) {
                existing.add(path);
            }
        }
        return existing;
    }

    private List<String> readDrafts() {
        List<String> paths = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(getSharedPreferences(DRAFTS, MODE_PRIVATE).getString("paths", "[]"));
            for (int i = 0; i < array.length(); i++) {
                paths.add(array.getString(i));
            }
        } catch (org.json.JSONException e) {
            // a damaged list starts again empty
        }
        return paths;
    }

    /** A new project's name: the time it was made. */
    public static String getProjectName() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** The display's width (width true) or height in pixels. */
    public static int getScreenSize(Activity activity, boolean width) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return width ? dm.widthPixels : dm.heightPixels;
    }

    /** The lite install referrer matters only while the user has not bought pro. */
    public static boolean shouldTrackLiteReferrer() {
        return !isPro();
    }

    /** Exports go to the second card when one exists and the user chose it. */
    public static boolean isUsingSecondSdCard() {
        return hasSecondSdCard && instance != null
                && instance.getSharedPreferences(SETTINGS, MODE_PRIVATE).getBoolean("use_second_card", false);
    }

    public static void setUsingSecondSdCard(Context context, boolean use) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(SETTINGS, MODE_PRIVATE);
        prefs.edit().putBoolean("use_second_card", use).apply();
    }
}
