// Stand-in for the app's wrapper of the Baidu incentive ad of the share dialog. No ad network is reached: nothing loads unless a test sets it.
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.util.Log;

public class BaiDuNativeAdShareDialog extends AdSlot {
    private static BaiDuNativeAdShareDialog instance;

    public static synchronized BaiDuNativeAdShareDialog getInstance() {
        if (instance == null) {
            instance = new BaiDuNativeAdShareDialog();
        }
        return instance;
    }

    /** Would request an ad for the given placement; here it only logs. */
    public void initAds(Context context, String placementId) {
        Log.d("AdStandIn", "BaiDu share ad init " + placementId);
    }
}
