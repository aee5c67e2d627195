// Stand-in for the app's wrapper of the Baidu incentive ad of the material store. No ad network is reached: nothing loads unless a test sets it.
package com.obsavel.videoeditor.ads;

public class BaiDuAdMaterialDialog extends AdSlot {
    private static BaiDuAdMaterialDialog instance;

    public static synchronized BaiDuAdMaterialDialog getInstance() {
        if (instance == null) {
            instance = new BaiDuAdMaterialDialog();
        }
        return instance;
    }
}
