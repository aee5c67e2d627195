package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.SharedPreferences;

/** The small stored states of the home and share screens. */
public class PrefUtil {
    private static final String PREFS = "settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the version the settings item's red dot announced, and whether it is still new. */
    public static void saveUpdateState(Context context, int versionCode, boolean isNew) {
        context.getSharedPreferences("update_info", Context.MODE_PRIVATE).edit()
                .putInt("version_code", versionCode).putBoolean("update_new", isNew).apply();
    }

    public static int getIncentiveShareState(Context context) {
        return prefs(context).getInt("incentive_share_state", 0);
    }

    public static boolean isFacebookTipShown(Context context) {
        return prefs(context).getBoolean("facebook_tip_shown", false);
    }

    public static void setFacebookTipShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("facebook_tip_shown", shown).apply();
    }

    /** -1: the user went to rate the app. */
    public static void setRatingState(Context context, int state) {
        prefs(context).edit().putInt("rating_state", state).apply();
    }

    /** The rating dialog is offered until the user has gone to rate the app. */
    public static boolean shouldShowRating(Context context) {
        return prefs(context).getInt("rating_state", 0) != -1;
    }

    /** True only until the home guide has shown once; answering true records the showing. */
    public static boolean shouldShowHomeGuide(Context context) {
        if (prefs(context).getBoolean("home_guide_shown", false)) {
            return false;
        }
        prefs(context).edit().putBoolean("home_guide_shown", true).apply();
        return true;
    }
}
