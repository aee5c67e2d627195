// Stand-in for the DU ad SDK's network entry point (its package-install hook). It only logs.
package com.duapps.ad.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DuAdNetwork {
    public static void onPackageAddReceived(Context context, Intent intent) {
        Log.d("DuAdStandIn", "install " + intent.getDataString());
    }
}
