// Stand-in for the in-app billing service. It always answers unpaid; only a test's own call sets it paid.
package com.obsavel.videoeditor.billing;

import android.app.Activity;
import android.util.Log;

public class BillingStandIn {

    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    private static boolean purchasedForTest = false;

    public static boolean isPurchased() {
        return purchasedForTest;
    }

    /** No store is reachable: every purchase ends unpaid. */
    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        Log.d("BillingStandIn", "purchase " + sku + ": unpaid");
        if (listener != null) {
            listener.onPurchaseResult(false);
        }
    }

    /** For tests only. */
    public static void setPurchasedForTest(boolean purchased) {
        purchasedForTest = purchased;
    }
}
