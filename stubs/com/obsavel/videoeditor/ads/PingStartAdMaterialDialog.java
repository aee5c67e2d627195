// Stand-in for the app's wrapper of the PingStart incentive ad of the material store. No ad network is reached: nothing loads unless a test sets it.
package com.obsavel.videoeditor.ads;

public class PingStartAdMaterialDialog extends AdSlot {
    private static PingStartAdMaterialDialog instance;

    public static synchronized PingStartAdMaterialDialog getInstace() {
        if (instance == null) {
            instance = new PingStartAdMaterialDialog();
        }
        return instance;
    }
}
