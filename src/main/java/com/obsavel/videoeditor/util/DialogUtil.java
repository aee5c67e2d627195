package com.obsavel.videoeditor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obsavel.videocompress.R;

import org.stagex.danmaku.helper.SystemUtility;

/**
 * The app's dialogs. All but the single choice list are android.app.Dialog with
 * R.layout.dialog_common (title, content, OK, Cancel; the trim dialog has R.layout.dialog_trim),
 * so a caller can look up bt_dialog_ok and bt_dialog_cancel on the returned dialog. OK runs its listener and then dismisses (unless the
 * caller asks to keep the dialog open); Cancel runs its listener, if any, and dismisses.
 */
public class DialogUtil {

    private static Dialog buildDialog(Context context, String title, String content, boolean showCancel,
                                      boolean cancelable, boolean cancelOnTouchOutside,
                                      final View.OnClickListener okListener,
                                      final View.OnClickListener cancelListener,
                                      DialogInterface.OnKeyListener keyListener, final boolean dismissOnOk) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        TextView titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(content);
        Button ok = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }
                if (dismissOnOk && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** OK and Cancel; cancelable says whether Back and a touch outside close it. */
    public static Dialog showConfirmDialog(Context context, String title, String content, boolean cancelable,
                                           View.OnClickListener okListener) {
        return buildDialog(context, title, content, true, cancelable, cancelable, okListener, null, null, true);
    }

    /** OK and Cancel with a listener each. */
    public static Dialog showDialog(Context context, String title, String content, boolean cancelable,
                                    boolean cancelOnTouchOutside, View.OnClickListener okListener,
                                    View.OnClickListener cancelListener) {
        return buildDialog(context, title, content, true, cancelable, cancelOnTouchOutside, okListener,
                cancelListener, null, true);
    }

    /**
     * OK and Cancel with a listener each and a key listener; dismissOnOk false keeps the dialog open
     * after OK (the caller's screen waits behind it).
     */
    public static Dialog showTwoButtonDialog(Context context, String title, String content, boolean cancelable,
                                             boolean cancelOnTouchOutside, View.OnClickListener okListener,
                                             View.OnClickListener cancelListener,
                                             DialogInterface.OnKeyListener keyListener, boolean dismissOnOk) {
        return buildDialog(context, title, content, true, cancelable, cancelOnTouchOutside, okListener,
                cancelListener, keyListener, dismissOnOk);
    }

    /** A tip with OK and Cancel; same parameters as showTwoButtonDialog. */
    public static Dialog showTipDialog(Context context, String title, String content, boolean cancelable,
                                       boolean cancelOnTouchOutside, View.OnClickListener okListener,
                                       View.OnClickListener cancelListener,
                                       DialogInterface.OnKeyListener keyListener, boolean dismissOnOk) {
        return buildDialog(context, title, content, true, cancelable, cancelOnTouchOutside, okListener,
                cancelListener, keyListener, dismissOnOk);
    }

    /** A message with OK only and no title. */
    public static Dialog showMessageDialog(Context context, String content, View.OnClickListener okListener,
                                           DialogInterface.OnKeyListener keyListener) {
        return buildDialog(context, null, content, false, true, true, okListener, null, keyListener, true);
    }

    /** Asks for a store rating: OK ("Rate now") and Cancel ("Later"). */
    public static Dialog showRatingDialog(Activity activity, View.OnClickListener cancelListener,
                                          View.OnClickListener okListener) {
        Dialog dialog = buildDialog(activity, activity.getString(R.string.ui_rating_title),
                activity.getString(R.string.ui_rating_content), true, true, false, okListener, cancelListener,
                null, true);
        ((Button) dialog.findViewById(R.id.bt_dialog_ok)).setText(R.string.ui_rating_ok);
        ((Button) dialog.findViewById(R.id.bt_dialog_cancel)).setText(R.string.ui_rating_later);
        return dialog;
    }

    /** WeChat Moments takes no video from other apps: tells the user to post it from WeChat. */
    public static Dialog showWeixinFriendDialog(Activity activity) {
        return buildDialog(activity, activity.getString(R.string.ui_weixin_friend_title),
                activity.getString(R.string.ui_weixin_friend_content), false, true, true, null, null, null, true);
    }

    /** A list with one checked item; the listener gets the picked index. */
    public static Dialog showSingleChoiceDialog(Context context, String title, String[] items, int checkedItem,
                                                DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(items, checkedItem, listener).create();
        dialog.show();
        return dialog;
    }

    /**
     * Picks a start and an end between min and length (ms), shown as mm:ss; the end never goes
     * below the start. OK puts int[]{start, end} as the OK button's tag and hands that button to
     * okListener.
     */
    public static Dialog showTrimDialog(Context context, final View.OnClickListener okListener,
                                        final View.OnClickListener cancelListener, int length, final int min,
                                        int start, int end) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_trim);
        final SeekBar startBar = (SeekBar) dialog.findViewById(R.id.sb_trim_start);
        final SeekBar endBar = (SeekBar) dialog.findViewById(R.id.sb_trim_end);
        final TextView startText = (TextView) dialog.findViewById(R.id.tv_trim_start);
        final TextView endText = (TextView) dialog.findViewById(R.id.tv_trim_end);
        int range = Math.max(0, length - min);
        startBar.setMax(range);
        endBar.setMax(range);
        startBar.setProgress(Math.max(0, Math.min(range, start - min)));
        endBar.setProgress(Math.max(0, Math.min(range, end - min)));
        final String startLabel = context.getString(R.string.ui_trim_start);
        final String endLabel = context.getString(R.string.ui_trim_end);
        startText.setText(startLabel + " " + SystemUtility.getTimeMinSecFormt(min + startBar.getProgress()));
        endText.setText(endLabel + " " + SystemUtility.getTimeMinSecFormt(min + endBar.getProgress()));
        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == startBar && progress > endBar.getProgress()) {
                    endBar.setProgress(progress);
                } else if (seekBar == endBar && progress < startBar.getProgress()) {
                    startBar.setProgress(progress);
                }
                startText.setText(startLabel + " " + SystemUtility.getTimeMinSecFormt(min + startBar.getProgress()));
                endText.setText(endLabel + " " + SystemUtility.getTimeMinSecFormt(min + endBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(change);
        endBar.setOnSeekBarChangeListener(change);
        dialog.findViewById(R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(new int[]{min + startBar.getProgress(), min + endBar.getProgress()});
                if (okListener != null) {
                    okListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.bt_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
