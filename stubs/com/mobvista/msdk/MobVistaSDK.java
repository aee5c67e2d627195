// Stand-in for the MobVista ad SDK. Preloading only logs; no ad is fetched.
package com.mobvista.msdk;

import android.util.Log;

import java.util.Map;

public class MobVistaSDK {
    public void preload(Map<String, Object> params) {
        Log.d("MobVistaStandIn", "preload " + params);
    }
}
