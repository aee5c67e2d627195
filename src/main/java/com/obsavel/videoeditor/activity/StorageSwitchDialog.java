package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * Asks to save exports on the other card. state 1 means the second card, 0 the primary one
 * (ConvertActivity.startConvert's setState); yes stores it for isUsingSecondSdCard().
 */
public class StorageSwitchDialog {
    public static AlertDialog show(final Activity activity, int msgId, final int state) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(msgId)
                .setPositiveButton(R.string.storage_switch_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        VideoEditorApplication.setUsingSecondSdCard(activity, state == 1);
                    }
                })
                .setNegativeButton(R.string.storage_switch_no, null)
                .create();
        dialog.show();
        return dialog;
    }
}
