// Stand-in for the Meipai share SDK's API object. It handles no response intents; it only logs.
package com.meipai.sdk;

import android.content.Intent;
import android.util.Log;

public class MeipaiApi {

    /** Receives the Meipai app's answer to a share. */
    public interface ResponseHandler {
        void onResponse(Intent response);
    }

    public void handleIntent(Intent intent, ResponseHandler handler) {
        Log.d("MeipaiStandIn", "handleIntent " + intent);
    }
}
