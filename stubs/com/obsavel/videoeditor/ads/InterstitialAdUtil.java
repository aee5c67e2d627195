// Stand-in for the app's interstitial ad wrapper. No ad network is reached: no interstitial ever loads.
package com.obsavel.videoeditor.ads;

import android.content.Context;

public class InterstitialAdUtil {
    private static InterstitialAdUtil instance;

    public static synchronized InterstitialAdUtil getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdUtil();
        }
        return instance;
    }

    public static boolean isLoaded() {
        return false;
    }
}
