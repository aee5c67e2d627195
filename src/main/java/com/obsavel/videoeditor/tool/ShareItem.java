package com.obsavel.videoeditor.tool;

import android.graphics.drawable.Drawable;

/**
 * One row of ShareDialog: the target app's icon and label.
 */
public class ShareItem {
    public int id;
    public Drawable icon;
    public CharSequence label;
}
