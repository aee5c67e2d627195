package com.obsavel.videoeditor.activity;

import android.os.Bundle;

import com.obsavel.videocompress.R;

/**
 * How to use the app: the compress and convert steps, as text.
 */
public class UserGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
    }
}
