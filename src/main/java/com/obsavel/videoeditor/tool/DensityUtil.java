/*
 * Converts density-independent sizes to screen pixels.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;

public class DensityUtil {
    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        // 3 dp at density 1.5: 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
