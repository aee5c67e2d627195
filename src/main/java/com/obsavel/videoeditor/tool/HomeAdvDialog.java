/*
 * Builds a title-less dialog from a HomeAdvViewBean. The picture is loaded from pic_url, or its
 * view is hidden when pic_url is empty. The name is shown, and the open button sends advert_url to
 * whatever activity handles ACTION_VIEW, then closes the dialog.
 */
package com.obsavel.videoeditor.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.HomeAdvViewBean;

/**
 * A banner entry of type 2: its picture and name, with a button that opens advert_url.
 */
public class HomeAdvDialog extends Dialog {

    public HomeAdvDialog(final Activity activity, final HomeAdvViewBean bean) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_home_adv);
        ImageView picture = (ImageView) findViewById(R.id.iv_home_adv_pic);
        if (!TextUtils.isEmpty(bean.pic_url)) {
            VideoEditorApplication.getImageLoader().displayImage(bean.pic_url, picture);
        } else {
            picture.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_home_adv_name)).setText(bean.name);
        View open = findViewById(R.id.bt_home_adv_open);
        // A disabled button takes no taps, so the listener runs only with a non-empty advert_url
        // and trim never sees null.
        open.setEnabled(!TextUtils.isEmpty(bean.advert_url));
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.advert_url.trim()));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e("HomeAdvDialog", "nothing opens " + bean.advert_url);
                }
                dismiss();
            }
        });
    }
}
