/*
 * Mirrors the stored second-card choice in a switch that is shown only when a second card exists,
 * writes every toggle back through VideoEditorApplication.setUsingSecondSdCard, and opens the
 * purchase flow with a fixed source argument.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;

/** Settings: the card exports are saved on (when a second card exists) and the purchase entry. */
public class SettingActivity extends BaseActivity {
    private Switch secondCardSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setUpToolbar(R.id.toolbar_setting, R.string.setting_title);

        secondCardSwitch = (Switch) findViewById(R.id.sw_setting_second_card);
        secondCardSwitch.setVisibility(VideoEditorApplication.hasSecondSdCard ? View.VISIBLE : View.GONE);
        // Set before the listener is attached, so loading the stored value writes nothing back.
        secondCardSwitch.setChecked(VideoEditorApplication.isUsingSecondSdCard());
        secondCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VideoEditorApplication.setUsingSecondSdCard(SettingActivity.this, isChecked);
            }
        });

        TextView purchase = (TextView) findViewById(R.id.tv_setting_purchase);
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoEditorApplication.openPurchase(SettingActivity.this, "utm_source%3Dsetting");
            }
        });
    }

    @Override
    protected void onResume() {
        // setChecked here fires the listener only when the value changes, and the listener then
        // stores the value just read, leaving the choice as it was.
        super.onResume();
        // the export screen's storage dialog may have changed the choice
        secondCardSwitch.setChecked(VideoEditorApplication.isUsingSecondSdCard());
    }
}
