package com.obsavel.videoeditor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Rewards earned through incentive ads and shares, kept in the SharedPreferences "ad_utils".
 */
public class AdUtils {
    public static final String PREFS_NAME = "ad_utils";
    public static final String KEY_WATERMARK_REWARD = "watermark_reward_unlocked";
    public static final String KEY_MATERIAL_REWARD = "material_reward_unlocked";
    public static final String KEY_INCENTIVE_AD_PACKAGE = "incentive_ad_package_name";
    public static final String KEY_INCENTIVE_SHARE_DONE = "incentive_share_done";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** An incentive ad's app was installed: the watermark may be removed. */
    public static void unlockWatermarkReward(Context context) {
        prefs(context).edit().putBoolean(KEY_WATERMARK_REWARD, true).apply();
    }

    /** The material store's incentive reward is (or is no longer) unlocked. */
    public static void setMaterialRewardUnlocked(Context context, boolean unlocked) {
        prefs(context).edit().putBoolean(KEY_MATERIAL_REWARD, unlocked).apply();
    }

    /** The package promoted by the incentive ad, "" when none. */
    public static String getIncentiveAdPackageName(Context context) {
        return prefs(context).getString(KEY_INCENTIVE_AD_PACKAGE, "");
    }

    /** A share completed, which fulfils the incentive share. */
    public static void recordShareSuccess(Context context) {
        prefs(context).edit().putBoolean(KEY_INCENTIVE_SHARE_DONE, true).apply();
    }

    public static boolean isIncentiveShareDone(Context context) {
        return prefs(context).getBoolean(KEY_INCENTIVE_SHARE_DONE, false);
    }
}
