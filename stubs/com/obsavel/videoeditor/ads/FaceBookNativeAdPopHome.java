// Stand-in for the app's wrapper of the Facebook native ad shown from the home screen's apps item. No ad network is reached: nothing loads unless a test sets it.
package com.obsavel.videoeditor.ads;

import com.facebook.ads.NativeAd;

public class FaceBookNativeAdPopHome extends AdSlot {
    private static FaceBookNativeAdPopHome instance;

    public static synchronized FaceBookNativeAdPopHome getInstace() {
        if (instance == null) {
            instance = new FaceBookNativeAdPopHome();
        }
        return instance;
    }

    /** The next loaded ad; null, since none ever loads here. */
    public NativeAd getNextNativeAd() {
        return null;
    }
}
