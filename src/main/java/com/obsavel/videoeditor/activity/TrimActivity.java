package com.obsavel.videoeditor.activity;

import android.os.Bundle;

import com.obsavel.videocompress.R;

/**
 * The compress screen. It is ConvertActivity with fromType "compress": the same video info,
 * range and resolution choice, and the same export to ShareActivity with the trim_bundle.
 */
public class TrimActivity extends ConvertActivity {

    /** The open compress screen, closed by ShareResultActivity. */
    public static TrimActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fromType = "compress";
        super.onCreate(savedInstanceState);
        instance = this;
        getSupportActionBar().setTitle(R.string.compress_title);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
