// Stand-in for the Umeng analytics agent (event and page-session calls). It only logs.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class b_2 {
    private static final String TAG = "AnalyticsStandIn";

    /** An event. */
    public static void a(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    /** An event with one value. */
    public static void a(Context context, String eventId, String value) {
        Log.d(TAG, "event " + eventId + " = " + value);
    }

    /** The screen is paused. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + (context == null ? "" : context.getClass().getSimpleName()));
    }

    /** The screen is resumed. */
    public static void b(Context context) {
        Log.d(TAG, "resume " + (context == null ? "" : context.getClass().getSimpleName()));
    }
}
