package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.InterstitialAdUtil;
import com.obsavel.videoeditor.home.HomeItemFragment;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.view.guide.GuidePopupBuilder;

import org.xvideo.videoeditor.database.MediaDatabase;

/** The home screen: hosts HomeItemFragment as its visible page. */
public class MainActivity extends BaseActivity {
    private static final String HOME_TAG = "home";

    /** The first-run guide over this screen, while it shows. */
    public static GuidePopupBuilder guidePopup;
    /** A new export finished (set by ShareResultActivity). */
    public static boolean hasNewExport = false;
    public static String pendingPath = "";
    public static boolean loadTypeChanged = false;
    public static MediaDatabase mediaDatabase;
    /** My Studio should read its list again. */
    public static boolean needRefreshStudio = false;
    public static String pendingShareText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // after a restore the fragment manager has put the fragment back
        Fragment home = getSupportFragmentManager().findFragmentByTag(HOME_TAG);
        if (home == null) {
            home = new HomeItemFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, home, HOME_TAG).commitNow();
        }
        // the home page is the one the user sees: this runs its guide and analytics
        home.setUserVisibleHint(true);
    }

    @Override
    public void onBackPressed() {
        VideoEditorApplication.exitApp(this);
    }

    @Override
    protected void onDestroy() {
        remove(null);
        super.onDestroy();
    }

    /** Takes the guide overlay away. */
    public static void remove(View view) {
        if (guidePopup != null) {
            guidePopup.remove();
            guidePopup = null;
        }
    }

    /** Hands a finished export on to My Studio's refresh. */
    public static void refreshMainState() {
        if (hasNewExport) {
            hasNewExport = false;
            needRefreshStudio = true;
        }
    }

    /**
     * Shows the interstitial ad only when one has loaded. No ad network is reached here (the ad
     * stand-in never loads one and has nothing to show), so a loaded state is only logged.
     */
    public static void showInterstitialAd(Context context, int scene) {
        if (InterstitialAdUtil.isLoaded()) {
            LogUtil.d("ADS", "interstitial ad for scene " + scene);
        }
    }
}
