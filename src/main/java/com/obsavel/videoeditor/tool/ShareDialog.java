/*
 * Shows a title-less dialog whose ListView adapter reads icon and label straight from the given
 * ShareItem list. The list is read again on every getCount and getView, not copied. A row's
 * position is the list index handed to the listener, so ShareItemListener's list must be in the
 * same order as the items.
 */
package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavel.videocompress.R;

import java.util.ArrayList;

/**
 * Lists the apps a video can be sent to (icon and label); a pick closes the dialog and hands the
 * item's position to the ShareItemListener.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context, final ArrayList<ShareItem> items, final ShareItemListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        ListView listView = (ListView) findViewById(R.id.lv_share_items);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are positions, so the id passed to onItemClick equals position.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // A recycled row already has item_share_app inflated; only its icon and label are
                // replaced.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_share_app, parent, false);
                }
                ShareItem item = items.get(position);
                ((ImageView) view.findViewById(R.id.iv_share_icon)).setImageDrawable(item.icon);
                ((TextView) view.findViewById(R.id.tv_share_label)).setText(item.label);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first and then the listener gets the position; with a
                // null listener a pick only closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }
}
