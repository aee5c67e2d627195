// Stand-in for the app's start-up of all ad networks. No network is reached; it only logs.
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class AdsInitUtil {
    public static boolean is_ads_init = false;

    public static void initAllAds(Context context, Handler handler) {
        Log.d("AdStandIn", "initAllAds");
    }
}
