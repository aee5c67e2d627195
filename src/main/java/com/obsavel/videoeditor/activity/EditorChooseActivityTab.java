/*
 * Gathers video paths from the media store and from a walk of the primary storage root, keeps the
 * supported files that exist, sorts them newest first and lists each with its name and formatted
 * size. A list position indexes straight into videos, so a tap picks the file behind that row.
 * onVideoPicked turns the pick away, with a toast or the pro dialog, at the first failing check:
 * size, format, the 4K limit for non-pro users, then a short side of 240 or less. Otherwise
 * TrimActivity opens with a one-item playlist.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.FilePathManager;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileSizeUtil;
import com.obsavel.videoeditor.util.LanguageUtil;

import org.stagex.danmaku.helper.SystemUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import hl.productor.fxlib.FxConstants;

/**
 * The compress item's video chooser: the device's videos, newest first. A picked video goes
 * through the same checks as the home screen's MP4 tip and then opens TrimActivity.
 */
public class EditorChooseActivityTab extends BaseActivity {

    /** Set by the home screen when a picked file went to ConvertActivity. */
    public static boolean convertFromHome = false;

    /**
     * Filled once in onCreate in the same order as the rows, so a row's position is its index
     * here.
     */
    private final List<File> videos = new ArrayList<File>();
    private String editorType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_choose);
        editorType = getIntent().getStringExtra("editortype");
        // No "editortype" extra means the compress chooser.
        if (editorType == null) {
            editorType = "compress";
        }
        setUpToolbar(R.id.toolbar, R.string.choose_video_title);

        videos.addAll(findVideos());
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (File f : videos) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", f.getName());
            row.put("size", FileSizeUtil.formatSize(f.length(), 1073741824L));
            rows.add(row);
        }
        ListView listView = (ListView) findViewById(R.id.lv_video_list);
        listView.setEmptyView(findViewById(R.id.tv_video_list_empty));
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] { "name", "size" }, new int[] { android.R.id.text1, android.R.id.text2 }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onVideoPicked(videos.get(position));
            }
        });
    }

    /** Video files known to the media store or found under the primary storage, newest first. */
    private List<File> findVideos() {
        // A linked set keeps the first-seen order and drops a path found by both the media store
        // and the walk, when the strings match exactly.
        Set<String> paths = new LinkedHashSet<String>();
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Video.Media.DATA }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cursor.getString(0) != null) {
                        paths.add(cursor.getString(0));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e("EditorChooseActivityTab", e.toString());
        }
        String root = FilePathManager.getCardRoot(1);
        if (root != null) {
            walk(new File(root), paths);
        }
        List<File> found = new ArrayList<File>();
        for (String path : paths) {
            File f = new File(path);
            // Paths from the store may point to deleted files, and the walk adds every file it
            // meets, so both are filtered here.
            if (f.isFile() && Tools.isSupportedVideoFormat(path)) {
                found.add(f);
            }
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Descending by modification time: a file changed at 200 sorts before one changed
                // at 100, since compare(a=100, b=200) returns Long.compare(200, 100), which is
                // positive.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return found;
    }

    private void walk(File dir, Set<String> paths) {
        File[] children = dir.listFiles();
        // listFiles gives null for an unreadable folder or a non-folder, and that branch is then
        // skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Folders whose names start with a dot are not entered, though dot-named files are
                // still added.
                if (!child.getName().startsWith(".")) {
                    walk(child, paths);
                }
            } else {
                paths.add(child.getAbsolutePath());
            }
        }
    }

    /** The checks of the home screen's MP4 tip, then TrimActivity. */
    private void onVideoPicked(File file) {
        String path = file.getAbsolutePath();
        if (!LanguageUtil.isSizeSupported(path)) {
            ToastUtil.showRes(R.string.too_big_video, -1, 1);
            return;
        }
        Tools.prepare();
        int[] item = Tools.getVideoRealWidthHeight(path);
        if (!SystemUtility.isSupportVideoEnFormat(path, item)) {
            ToastUtil.showText(getResources().getString(R.string.unregnizeformat), -1, 1);
            return;
        }
        // The smaller of the two reported dimensions decides: a 1920x1080 video has short side
        // 1080, while a 426x240 one has 240 and is turned away by the 240 check below.
        int shortSide = Math.min(item[0], item[1]);
        // Pro users skip the 4K limit; others above FxConstants.limit4k get the purchase dialog
        // instead of a toast.
        if (!VideoEditorApplication.isProUser() && shortSide > FxConstants.limit4k) {
            showFourKProDialog();
            return;
        }
        if (shortSide <= 240) {
            ToastUtil.show(R.string.outer_mp4_convert_less_than_240p_tip);
            return;
        }
        Intent intent = new Intent(this, TrimActivity.class);
        ArrayList<String> playList = new ArrayList<String>();
        playList.add(path);
        intent.putExtra("video_size", item);
        intent.putExtra("editor_type", editorType);
        // Index 0 picks the only entry of the playlist built above.
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", playList);
        intent.putExtra("name", file.getName());
        intent.putExtra("path", path);
        startActivity(intent);
    }

    /** As HomeItemFragment.showFourKProDialog: its button opens the purchase. */
    private void showFourKProDialog() {
        // The dialog's OK button is relabelled as the purchase action after the dialog is shown.
        Dialog dialog = DialogUtil.showDialog(this, getString(R.string.choose_4k_buypro_title),
                getString(R.string.choose_4k_buypro_content), true, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoEditorApplication.startBuyPro(EditorChooseActivityTab.this,
                                "utm_source%3D4kbanner%26utm_medium%3Dbanner");
                    }
                }, null);
        ((Button) dialog.findViewById(R.id.bt_dialog_ok)).setText(R.string.setting_purchase);
    }
}
