/*
 * Each onResume rebuilds the rows list from the application's recorded export paths, skipping any
 * path that is no longer a regular file. Each row gets the file name, a duration probed through
 * Tools.getVideoRealWidthHeight and a formatted size, and StudioAdapter binds straight from that
 * list. Tapping a row hands the file to an installed video viewer, while the row's share button
 * starts ShareActivity with the path. Other screens share two static fields: instance points at
 * the live screen between onCreate and onDestroy, and fromShareResult sends one back press to
 * MainActivity.
 */
package com.obsavel.videoeditor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.obsavel.videoeditor.util.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.stagex.danmaku.helper.SystemUtility;

/**
 * My Studio: the exports recorded by VideoEditorApplication.saveExportDraft that still exist,
 * newest first, with name, duration and size. A tap plays one; its share button opens
 * ShareActivity on it as an existing export.
 */
public class MyStudioActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only by the same object, so it holds the most
     * recently created screen while that one is alive.
     */
    public static MyStudioActivity instance = null;
    /** Set by ShareResultActivity when it opens this screen; back then goes to the home screen. */
    public static boolean fromShareResult = false;

    /**
     * Backing list of StudioAdapter; any change to it must be followed by notifyDataSetChanged on
     * the main thread, or the ListView works from a stale count.
     */
    private final List<Row> rows = new ArrayList<Row>();
    private StudioAdapter adapter;

    private static class Row {
        String path, name, duration, size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_my_studio);
        setUpToolbar(R.id.toolbar, R.string.my_studio_title);

        ListView listView = (ListView) findViewById(R.id.lv_my_studio);
        listView.setEmptyView(findViewById(R.id.tv_my_studio_empty));
        adapter = new StudioAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes rows directly, which holds because no header view is added to
                // the list.
                play(rows.get(position).path);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, drops files deleted while the user was on another
        // screen.
        loadRows();
    }

    private void loadRows() {
        rows.clear();
        List<String> drafts = VideoEditorApplication.getInstance().getExportDrafts();
        for (String path : drafts) {
            File file = new File(path);
            if (!file.isFile()) {
                continue;
            }
            Row row = new Row();
            row.path = path;
            row.name = file.getName();
            // Index 3 is the duration in ms; a file the engine cannot read yields an all-zero
            // array, so its duration is formatted from 0.
            row.duration = SystemUtility.getTimeMinSecFormt(Tools.getVideoRealWidthHeight(path)[3]);
            row.size = FileSizeUtil.formatSize(FileSizeUtil.getFileSize(path), 1024 * 1024 * 1024);
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    private void play(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no player installed: nothing to open it with
        }
    }

    private void share(String path) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("tag", 1);
        intent.putExtra("exporttype", "2");
        intent.putExtra("path", path);
        intent.putExtra("export2share", false);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (fromShareResult) {
            // Cleared first so a later opening of this screen from elsewhere backs out normally.
            fromShareResult = false;
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and
            // hands it this intent instead of creating another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because a newer screen may have replaced instance before this one is destroyed;
        // clearing it then would lose the newer one.
        if (instance == this) {
            instance = null;
        }
    }

    private class StudioAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_studio, parent, false);
            final Row row = rows.get(position);
            ((TextView) view.findViewById(R.id.tv_my_studio_name)).setText(row.name);
            ((TextView) view.findViewById(R.id.tv_my_studio_duration)).setText(row.duration);
            ((TextView) view.findViewById(R.id.tv_my_studio_size)).setText(row.size);
            // The listener is set again on every bind because convertView is recycled between
            // positions; each binding captures its own row.
            view.findViewById(R.id.ib_my_studio_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(row.path);
                }
            });
            return view;
        }
    }
}
