// Stand-in for the app's wrapper of the Facebook incentive ad of the share dialog. No ad network is reached: nothing loads unless a test sets it.
package com.obsavel.videoeditor.ads;

public class FaceBookNativeAdShareDialog extends AdSlot {
    private static FaceBookNativeAdShareDialog instance;

    public static synchronized FaceBookNativeAdShareDialog getInstace() {
        if (instance == null) {
            instance = new FaceBookNativeAdShareDialog();
        }
        return instance;
    }
}
