package com.obsavel.videoeditor.tool;

import android.content.pm.ResolveInfo;

import com.obsavel.videoeditor.activity.ShareActivity;

import java.util.List;

/**
 * Hands the app picked in ShareDialog to ShareActivity.shareToApp. The list is in the same order
 * as the dialog's items.
 */
public class ShareItemListener {
    private final ShareActivity activity;
    private final List<ResolveInfo> resolveInfos;

    public ShareItemListener(ShareActivity activity, List<ResolveInfo> resolveInfos) {
        this.activity = activity;
        this.resolveInfos = resolveInfos;
    }

    public void onItemClick(int position) {
        if (activity == null || resolveInfos == null || position < 0 || position >= resolveInfos.size()) {
            return;
        }
        activity.shareToApp(resolveInfos.get(position));
    }
}
