// Stand-in for the app's wrapper of the Facebook incentive ad of the material store. No ad network is reached: nothing loads unless a test sets it.
package com.obsavel.videoeditor.ads;

public class FaceBookAdMaterialDialog extends AdSlot {
    private static FaceBookAdMaterialDialog instance;

    public static synchronized FaceBookAdMaterialDialog getInstace() {
        if (instance == null) {
            instance = new FaceBookAdMaterialDialog();
        }
        return instance;
    }
}
