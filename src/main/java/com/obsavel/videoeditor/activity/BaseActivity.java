package com.obsavel.videoeditor.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obsavel.videocompress.R;

/** The base of the app's screens. */
public class BaseActivity extends AppCompatActivity {

    /** Makes toolbarId the action bar, titled titleId, with a back arrow that acts as Back. */
    protected void setUpToolbar(int toolbarId, int titleId) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        toolbar.setTitle(titleId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
