/*
 * Reads the clip list passed in as a MediaDatabase, shows the first clip's file name and the total
 * duration of all clips, and wires the export button. Export gathers every clip's path, builds an
 * MP4 output path in output dir 3 and starts ShareActivity with the edit data, the database and
 * the editor type. With no clips the button stays disabled and nothing else is set up.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.manager.FilePathManager;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SerializeEditData;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the recorded clip that the home screen added to a new MediaDatabase. Export hands the
 * clip's edit data to ShareActivity, which exports it and shows the result on its own screen.
 */
public class EditorActivity extends BaseActivity {

    private MediaDatabase mediaDatabase;
    private String editorType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        editorType = getIntent().getStringExtra("editor_type");
        setUpToolbar(R.id.toolbar, R.string.editor_title);

        Button exportButton = (Button) findViewById(R.id.bt_editor_export);
        // Null or empty database: the button is disabled and onCreate stops here, after the
        // toolbar is set, so the name, duration and listener are never set.
        if (mediaDatabase == null || mediaDatabase.getClipArray().isEmpty()) {
            exportButton.setEnabled(false);
            return;
        }
        // Only the first clip names the screen, while the duration shown is the whole database's
        // total, cut to int for the formatter.
        String path = mediaDatabase.getClipArray().get(0).path;
        ((TextView) findViewById(R.id.tv_editor_clip_name)).setText(new File(path).getName());
        ((TextView) findViewById(R.id.tv_editor_clip_duration)).setText(
                SystemUtility.getTimeMinSecFormt((int) mediaDatabase.getClipsTotalDuration()));
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export();
            }
        });
    }

    /** exporttype "0": ShareActivity.initData runs exportVideo with the "date" edit data. */
    private void export() {
        ArrayList<String> inputs = new ArrayList<String>();
        for (MediaClip clip : mediaDatabase.getClipArray()) {
            inputs.add(clip.path);
        }
        // The output folder is created if missing before the file path is built inside it.
        File outputDir = new File(FilePathManager.getOutputDir(3));
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String outputPath = outputDir + "/" + FilePathManager.buildDefaultFileName(this, ".mp4", "");
        SerializeEditData editData = Tools.createEditData(this, 0, inputs, outputPath, "", 0, 0, 0, 0, 0);
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("exporttype", "0");
        intent.putExtra("date", editData);
        // Not 1: the preview shows the clip from serializableImgData until the export is done.
        intent.putExtra("tag", 2);
        intent.putExtra("serializableImgData", mediaDatabase);
        // The type read from the "editor_type" extra is passed on under the key "editorType".
        intent.putExtra("editorType", editorType);
        startActivity(intent);
    }
}
