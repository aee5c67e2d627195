// Stand-in for the DU ad SDK's package-install hook. It only logs.
package com.duapps.ad.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class a_2 {
    public static void a(Context context, Intent intent) {
        Log.d("DuAdStandIn", "install " + intent.getDataString());
    }
}
