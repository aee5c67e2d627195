/*
 * Binds a list adapter straight to the application's selfAdsList, shows an empty-state label when
 * it has no entries, and redraws the rows through refresh when the list changes, an install
 * broadcast arrives or a remote load succeeds. The install receiver is registered in onCreate and
 * unregistered in onDestroy, so it only fires while the screen exists. Tapping a row records the
 * package and opens its store page, falling back to the web store and then to a toast.
 */
package com.obsavel.videoeditor.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.bean.AdAppInfo;
import com.obsavel.videoeditor.data.AdvDataLoader;
import com.obsavel.videoeditor.data.callback.AdvLoadCallback;
import com.obsavel.videoeditor.tool.ToastUtil;

import java.util.List;

/**
 * The app's own promoted apps (VideoEditorApplication.selfAdsList), each with its name and
 * whether it is installed. When the banner source is set, its "apps" entries fill the list. A tap
 * opens the app's store page and records it as the home click package. AppInstallReceiver's
 * com.myself.ad.ACTION_INSTALL refreshes the open list.
 */
public class MySelfAdsActivity extends BaseActivity {
    private List<AdAppInfo> apps;
    private BaseAdapter adapter;
    private TextView emptyView;
    /**
     * Any install broadcast only redraws; each row's install state comes from its entry.
     */
    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_self_ads);
        // The same list object as the application's, not a copy, so the remote load below changes
        // it for every reader.
        apps = VideoEditorApplication.getInstance().selfAdsList;
        emptyView = (TextView) findViewById(R.id.tv_self_ads_empty);
        ListView listView = (ListView) findViewById(R.id.lv_self_ads);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return apps.size();
            }

            @Override
            public Object getItem(int position) {
                return apps.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused; only a null convertView inflates a new one.
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(MySelfAdsActivity.this).inflate(R.layout.item_self_ad, parent, false);
                }
                AdAppInfo info = apps.get(position);
                ((TextView) view.findViewById(R.id.tv_self_ad_name)).setText(info.getName());
                ((TextView) view.findViewById(R.id.tv_self_ad_state)).setText(info.getInstall_app() == 1
                        ? R.string.ui_self_ads_installed : R.string.ui_self_ads_not_installed);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStorePage(apps.get(position).getPackage_name());
            }
        });
        // Runs before any load so the empty label matches the current list at once.
        refresh();
        IntentFilter filter = new IntentFilter("com.myself.ad.ACTION_INSTALL");
        // From API 33 a runtime receiver must state whether other apps may send to it; this one is
        // registered as not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(installReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(installReceiver, filter);
        }
        // A blank or whitespace-only source address means no remote load, and the list stays as it
        // is.
        if (AdvDataLoader.getSourceAddress(this).trim().length() > 0) {
            AdvDataLoader.loadApps(new AdvLoadCallback() {
                @Override
                public void onSuccess(final Object data) {
                    // The list and adapter are only touched on the UI thread, whichever thread
                    // delivers the result.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first replaces the entries rather than appending to them.
                            apps.clear();
                            apps.addAll((List<AdAppInfo>) data);
                            refresh();
                        }
                    });
                }

                @Override
                public void onFailed(String info) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }

    private void refresh() {
        emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void openStorePage(String packageName) {
        // The package is recorded before the store opens, so it is kept even if no store starts.
        AdMySelfControl.getInstace().setHoemClickPackageName(packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // With no market app to handle the link, the web store page is used instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(VideoEditorApplication.marketBaseUrl + "apps/details?id=" + packageName));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(R.string.ui_self_ads_no_store);
        }
    }
}
