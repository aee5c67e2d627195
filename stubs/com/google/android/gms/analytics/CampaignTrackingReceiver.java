// Stand-in for Google Analytics' install-referrer receiver. It only logs the referrer.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CampaignStandIn", "referrer " + intent.getStringExtra("referrer"));
    }
}
