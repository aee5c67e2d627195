// Stand-in for the app's wrapper of the PingStart incentive ad of the share dialog. No ad network is reached: nothing loads unless a test sets it.
package com.obsavel.videoeditor.ads;

public class PingStartNativeAdShareDialog extends AdSlot {
    private static PingStartNativeAdShareDialog instance;

    public static synchronized PingStartNativeAdShareDialog getInstace() {
        if (instance == null) {
            instance = new PingStartNativeAdShareDialog();
        }
        return instance;
    }
}
