/*
 * Builds a popup whose content is one padded white TextView. The headline is read only from an ad
 * that reports itself loaded; otherwise the popup shows ui_native_ad_empty.
 */
package com.obsavel.videoeditor.tool;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.obsavel.videocompress.R;

/**
 * A popup for a loaded native ad: shows its headline; a tap or a touch outside closes it.
 */
public class NativeAdPopup extends PopupWindow {

    public NativeAdPopup(Activity activity, NativeAd nativeAd) {
        super(activity);
        TextView title = new TextView(activity);
        // 16 dp, truncated: density 1.33 gives 21.28, so 21 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setBackgroundColor(0xFFFFFFFF);
        String headline = null;
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            headline = nativeAd.getAdHeadline();
        }
        // A null or empty headline from a loaded ad also falls back to the placeholder.
        if (headline == null || headline.length() == 0) {
            title.setText(R.string.ui_native_ad_empty);
        } else {
            title.setText(headline);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(title);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable, with outside touches and focus enabled, lets a touch
        // outside or Back close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
