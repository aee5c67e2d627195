/*
 * Runs a screen that converts one video. It reads the name, path, editor type and frame size from
 * the launching intent, shows the file's format, size and duration, and lets the user pick a time
 * range and a target resolution through dialogs. The export menu item calls startConvert, which
 * turns the chosen resolution label into output dimensions rounded down to a multiple of 8, checks
 * an estimated output size against free storage, builds an output path and hands everything to
 * ShareActivity through goToShare. The trim fields, mLength and videoSize are shared by all these
 * steps. A trimEnd of 0 stands for "to the end", and several methods turn it back into mLength
 * before using it.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.FilePathManager;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileExistUtils;
import com.obsavel.videoeditor.util.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;

import org.stagex.danmaku.helper.SystemUtility;

import hl.productor.fxlib.FxConstants;

public class ConvertActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that same activity,
     * so a newer screen's reference survives an older one being destroyed.
     */
    public static ConvertActivity instance = null;
    File outputDir;
    private Button playButton;
    private FrameLayout videoFrame;
    private TextView durationText, sizeText, videoNameText, resolutionText, formatText;
    private String videoName, videoPath;
    private RelativeLayout durationLayout;
    private RelativeLayout resolutionLayout;
    private Context context;

    private int videoLength;
    /**
     * Selected range on the same time scale as videoSize[3] and mLength. trimEnd is 0 whenever
     * startConvert has sent the full range as 0.
     */
    private int trimStart, trimEnd;
    private Toolbar toolbar;

    private TextView startTimeText;
    private TextView endTimeText;

    //视频宽高
    private int[] videoSize;

    private ArrayList<String> resolutionList;
    private final String TAG = "ConvertActivity";
    private ImageView resolutionIcon;
    /**
     * Filled once in initView with the source path. goToShare sends the list as inputPathList and
     * its first entry as oldPath.
     */
    private ArrayList<String> inputPaths = new ArrayList<String>();
    private String editorType = "compress";
    /**
     * Stays -1 until initView or onCreate sets it. initView uses that -1 to tell whether a range
     * was restored.
     */
    private int mLength = -1;
    private String outputPath = null;
    /**
     * Despite its name, this holds the shorter of the two frame dimensions. getResolutionLabel
     * takes it to choose the first label.
     */
    private int orignWidth = 0;
    /**
     * Upper-case file extension, or empty when the path has none. It only chooses which
     * CONVERT_FORMAT_ event startConvert reports.
     */
    private String formatName = "";
    protected String fromType = "convert";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.prepare();
        setContentView(R.layout.activity_convert);
        context = this;
        instance = this;
        // State is restored only when both the short side and the size array were saved. Otherwise
        // initView takes both from the intent and keeps its own range defaults.
        if (savedInstanceState != null && savedInstanceState.getInt("video_orignWidth") != 0 && savedInstanceState.getIntArray("videoSize") != null) {
            orignWidth = savedInstanceState.getInt("video_orignWidth");
            trimEnd = savedInstanceState.getInt("trim_end");
            trimStart = savedInstanceState.getInt("trim_start");
            mLength = savedInstanceState.getInt("mLength");
            videoSize = savedInstanceState.getIntArray("videoSize");
        }
        // Must run after the restore above, because it only fills videoSize and the trim range
        // when they are still unset.
        initView();
        //U-Push
        PushAgent.getInstance(context).onAppStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("video_orignWidth", orignWidth);
        outState.putInt("trim_end", trimEnd);
        outState.putInt("trim_start", trimStart);
        outState.putInt("mLength", mLength);
        outState.putIntArray("videoSize", videoSize);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * An existing ShareActivity is finished first unless it reports an export in progress. With
     * endTime 0 the new duration is mLength - startTime: for example mLength 60000 and start 5000
     * give 55000. The trim parameters travel in a nested bundle under trim_bundle.
     */
    protected void goToShare(int editType, int editTypeNew, int compressWidth, int compressHeight, int startTime, int endTime) {
        if (ShareActivity.instance != null && !ShareActivity.instance.isExporting) {

            ShareActivity.instance.finish();
        }
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        // videoSize[3] is read here as the source duration, the same value initView uses for
        // mLength.
        intent.putExtra("old_video_druation", videoSize[3]);
        if (endTime == 0) {
            intent.putExtra("new_video_druation", mLength - startTime);
        } else {
            intent.putExtra("new_video_druation", endTime - startTime);
        }
        intent.putExtra("fromType", fromType);
        intent.putExtra("resolution", resolutionText.getText().toString().trim());
        intent.putExtra("editorType", editorType);
        intent.putExtra("exporttype", "1");
        intent.putExtra("exportduration", 0);
        intent.putExtra("tag", 2);
        intent.putExtra("enableads", true);
        intent.putExtra("export2share", true);
        Bundle bundle = new Bundle();
        bundle.putInt("editType", editType);
        bundle.putStringArrayList("inputPathList", inputPaths);
        bundle.putString("outputPath", outputPath);
        bundle.putString("outputPath2", "");
        bundle.putInt("startTime", startTime);
        bundle.putInt("endTime", endTime);
        bundle.putInt("compressWidth", compressWidth);
        bundle.putInt("compressHeight", compressHeight);
        bundle.putInt("editTypeNew", editTypeNew);
        bundle.putString("oldPath", inputPaths.get(0));
        intent.putExtra("trim_bundle", bundle);
        // The application-wide export status is reset to 0 just before ShareActivity starts.
        VideoEditorApplication.exportStatus = 0;
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_trim_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int id = item.getItemId();

        // The toolbar's up arrow goes through the same back handling as the hardware back key.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_video_export) {
            MobclickAgent.onEvent(context, "CLICK_CONVERT_ACTIVITY");
            // The export uses whatever resolution text is currently shown, whether it is a label
            // such as 720P or the raw size set for small videos.
            startConvert(resolutionText.getText().toString().trim());
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        VideoEditorApplication.handleBackPressed(this);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    public void initView() {
        videoName = this.getIntent().getStringExtra("name");
        videoPath = this.getIntent().getStringExtra("path");
        // This replaces the field's initial "compress", and the result is what goToShare later
        // sends as editorType.
        editorType = this.getIntent().getStringExtra("editor_type");
        // A size that onCreate restored is kept.
        if (videoSize == null) {
            videoSize = this.getIntent().getIntArrayExtra("video_size");
        }
        // When the intent carries no size, the size is measured from the file. In both branches
        // orignWidth becomes the smaller of index 0 and index 1: 1920x1080 gives 1080.
        if (videoSize == null) {
            videoSize = Tools.getVideoRealWidthHeight(videoPath);
            if (videoSize[0] > videoSize[1]) {
                orignWidth = videoSize[1];
            } else {
                orignWidth = videoSize[0];
            }
        } else {
            if (videoSize[0] > videoSize[1]) {
                orignWidth = videoSize[1];
            } else {
                orignWidth = videoSize[0];
            }
        }
        inputPaths.add(videoPath);
        // Output directory 3 is created up front. startConvert resolves and creates it again
        // before building the output path.
        outputDir = new File(FilePathManager.getOutputDir(3));
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.convert);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        videoFrame = (FrameLayout) findViewById(R.id.fl_video);
        // The preview frame spans the screen width and is half as tall, for example 1080 by 540.
        LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(VideoEditorApplication.screenWidth, VideoEditorApplication.screenWidth / 2);

        videoFrame.setLayoutParams(frameLayoutParams);
        videoNameText = (TextView) findViewById(R.id.tv_video_name);
        videoNameText.setText(FileSizeUtil.getDisplayName(videoName));


        resolutionText = (TextView) findViewById(R.id.tv_resolution_convert);
        formatText = (TextView) findViewById(R.id.tv_video_convert_format);

        String durationString = SystemUtility.getTimeMinSecFormt(videoSize[3]);

        String sizeString = FileSizeUtil.formatSize(FileSizeUtil.getFileSize(videoPath), 1024 * 1024L);

        startTimeText = (TextView) findViewById(R.id.tx_trim_1);
        endTimeText = (TextView) findViewById(R.id.tx_trim_2);


        // The full range is selected at first, unless onCreate restored a range. A trimEnd equal
        // to mLength is later sent as 0.
        if (mLength == -1) {
            trimStart = 0;
            trimEnd = videoSize[3];
            mLength = videoSize[3];
        }

        String startTimeString = SystemUtility.getTimeMinSecFormt(trimStart);
        startTimeText.setText(startTimeString);
        endTimeText.setText(SystemUtility.getTimeMinSecFormt(trimEnd == 0 ? mLength : trimEnd));

        // Takes the text after the last dot, skipping paths without a dot or ending in one:
        // "/a/clip.mkv" gives "MKV". When no extension is found, the format line keeps its layout
        // text.
        int point = videoPath.lastIndexOf('.');
        if (point != -1 && point + 1 != videoPath.length()) {
            formatName = videoPath.substring(point + 1).toUpperCase();
            formatText.setText(String.format(context.getString(R.string.video_convert_format), formatName));
        }

        sizeText = (TextView) findViewById(R.id.tv_video_convert_size);
        sizeText.setText(String.format(context.getString(R.string.video_convert_size), sizeString));


        durationText = (TextView) findViewById(R.id.tv_video_convert_duration);
        durationText.setText(String.format(context.getString(R.string.video_convert_duration), durationString));

        durationLayout = (RelativeLayout) findViewById(R.id.rl_duration_selection);
        durationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "CLICK_CONVERT_SETTIME");
                showTrimDialog();
            }
        });

        resolutionLayout = (RelativeLayout) findViewById(R.id.rl_resolution_selection);
        resolutionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "CLICK_CONVERT_RESOLUTION");
                showResolutionDialog();
            }
        });
        resolutionIcon = (ImageView) findViewById(R.id.iv_resolution_selection);

        playButton = (Button) findViewById(R.id.img_video);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File fileD = new File(videoPath);
                if (!fileD.exists()) {
                    ToastUtil.show(R.string.the_video_has_been_deleted);
                } else {
                    String encodedName = Uri.encode(FileSizeUtil.getFileName(videoPath));
                    String filename = FileSizeUtil.getFileDir(videoPath) + "/" + encodedName;
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    Uri uridirect = Uri.parse("file://" + filename);
                    in.setDataAndType(uridirect, "video/*");
                    context.startActivity(in);
                }
            }
        });
        // Runs last, because setResolution needs resolutionText, resolutionLayout and
        // resolutionIcon already bound.
        setResolution(getResolutionLabel(orignWidth));
    }

    /**
     * For a short side under 240 there are no options, so the real size is shown as long*short
     * (for example 320*200) and the selector is disabled. That text matches no branch in
     * startConvert, which then uses 0 for both output dimensions.
     */
    private void setResolution(String label) {
        if (label.equals("LESS240P")) {
            int width = 0, height = 0;
            if (videoSize[0] > videoSize[1]) {
                width = videoSize[1];
                height = videoSize[0];
            } else {
                height = videoSize[1];
                width = videoSize[0];
            }
            resolutionText.setText(height + "*" + width);
            resolutionLayout.setEnabled(false);
            resolutionIcon.setEnabled(false);
        } else {
            resolutionText.setText(label);
        }
    }

    /**
     * 根据分辨率短边值,获取label
     *
     * @param shortSideValue 较短的一边
     */
    private String getResolutionLabel(int shortSideValue) {
        // Each label covers values up to the next threshold. For example, 1000 gives 960P, and
        // 1080 or more gives 1080P.
        if (shortSideValue < 240) {
            return "LESS240P";
        } else if (shortSideValue < 320) {
            return "240P";
        } else if (shortSideValue < 360) {
            return "320P";
        } else if (shortSideValue < 480) {
            return "360P";
        } else if (shortSideValue < 640) {
            return "480P";
        } else if (shortSideValue < 720) {
            return "640P";
        } else if (shortSideValue < 960) {
            return "720P";
        } else if (shortSideValue < 1080) {
            return "960P";
        } else {
            return "1080P";
        }
    }

    /**
     * 根据分辨率短边值,获取分辨率选项List
     */
    private ArrayList<String> getResolutionOptions(int shortSideValue) {
        // The options grow cumulatively with the short side: every size from 240 up to the highest
        // step the side reaches. Below 240 the list stays empty. The top step switches at 1080, as
        // in getResolutionLabel.
        ArrayList<String> resolutionOptionList = new ArrayList<String>();
        if (shortSideValue >= 240) {
            if (shortSideValue < 320) {
                resolutionOptionList.add(getString(R.string.compress_p240));
            } else if (shortSideValue < 360) {
                resolutionOptionList.add(getString(R.string.compress_p240));
                resolutionOptionList.add(getString(R.string.compress_p320));
            } else if (shortSideValue < 480) {
                resolutionOptionList.add(getString(R.string.compress_p240));
                resolutionOptionList.add(getString(R.string.compress_p320));
                resolutionOptionList.add(getString(R.string.compress_p360));
            } else if (shortSideValue < 640) {
                resolutionOptionList.add(getString(R.string.compress_p240));
                resolutionOptionList.add(getString(R.string.compress_p320));
                resolutionOptionList.add(getString(R.string.compress_p360));
                resolutionOptionList.add(getString(R.string.compress_p480));
            } else if (shortSideValue < 720) {
                resolutionOptionList.add(getString(R.string.compress_p240));
                resolutionOptionList.add(getString(R.string.compress_p320));
                resolutionOptionList.add(getString(R.string.compress_p360));
                resolutionOptionList.add(getString(R.string.compress_p480));
                resolutionOptionList.add(getString(R.string.compress_p640));
            } else if (shortSideValue < 960) {
                resolutionOptionList.add(getString(R.string.compress_p240));
                resolutionOptionList.add(getString(R.string.compress_p320));
                resolutionOptionList.add(getString(R.string.compress_p360));
                resolutionOptionList.add(getString(R.string.compress_p480));
                resolutionOptionList.add(getString(R.string.compress_p640));
                resolutionOptionList.add(getString(R.string.compress_p720));
            } else if (shortSideValue < 1080) {
                resolutionOptionList.add(getString(R.string.compress_p240));
                resolutionOptionList.add(getString(R.string.compress_p320));
                resolutionOptionList.add(getString(R.string.compress_p360));
                resolutionOptionList.add(getString(R.string.compress_p480));
                resolutionOptionList.add(getString(R.string.compress_p640));
                resolutionOptionList.add(getString(R.string.compress_p720));
                resolutionOptionList.add(getString(R.string.compress_p960));
            } else {
                resolutionOptionList.add(getString(R.string.compress_p240));
                resolutionOptionList.add(getString(R.string.compress_p320));
                resolutionOptionList.add(getString(R.string.compress_p360));
                resolutionOptionList.add(getString(R.string.compress_p480));
                resolutionOptionList.add(getString(R.string.compress_p640));
                resolutionOptionList.add(getString(R.string.compress_p720));
                resolutionOptionList.add(getString(R.string.compress_p960));
                resolutionOptionList.add(getString(R.string.compress_p1080));
            }
        }
        return resolutionOptionList;
    }

    /**
     * Steps: restore a 0 trimEnd to mLength, reject ranges of 100 or less, compute the output
     * size, check storage, build the output path, send the full range with trimEnd 0, report the
     * source format, then open the share screen. Each failed check returns early with a toast or
     * dialog.
     */
    private void startConvert(String resolution) {
        final int compressWidth, compressHeight;
        long fileSize;

        if (trimEnd == 0) {
            trimEnd = mLength;
        }

        if (trimEnd - trimStart <= 100) {
            ToastUtil.showWithDuration(context.getResources().getString(R.string.invalid_param), -1, 1);

            return;
        }

        // Every branch pins the short side to the label's value and scales the long side by the
        // aspect ratio, rounding it down to a multiple of 8. Landscape 1920x1080 at 720P gives
        // round(1920*720/1080)=1280, so 1280x720. Portrait 1080x1920 at 480P gives
        // round(1920*480/1080)=853, cut to 848, so 480x848.
        if (resolution.equalsIgnoreCase("240P")) {
            if (videoSize[0] > videoSize[1]) {
                compressHeight = 240;
                int width = Math.round((float) videoSize[0] * compressHeight / videoSize[1]);
                compressWidth = width - width % 8;
            } else {
                compressWidth = 240;
                int height = Math.round((float) videoSize[1] * compressWidth / videoSize[0]);
                compressHeight = height - height % 8;
            }

        } else if (resolution.equalsIgnoreCase("320P")) {
            if (videoSize[0] > videoSize[1]) {
                compressHeight = 320;
                int width = Math.round((float) videoSize[0] * compressHeight / videoSize[1]);
                compressWidth = width - width % 8;
            } else {
                compressWidth = 320;
                int height = Math.round((float) videoSize[1] * compressWidth / videoSize[0]);
                compressHeight = height - height % 8;
            }
        } else if (resolution.equalsIgnoreCase("360P")) {
            if (videoSize[0] > videoSize[1]) {
                compressHeight = 360;
                int width = Math.round((float) videoSize[0] * compressHeight / videoSize[1]);
                compressWidth = width - width % 8;
            } else {
                compressWidth = 360;
                int height = Math.round((float) videoSize[1] * compressWidth / videoSize[0]);
                compressHeight = height - height % 8;
            }
        } else if (resolution.equalsIgnoreCase("480P")) {
            if (videoSize[0] > videoSize[1]) {
                compressHeight = 480;
                int width = Math.round((float) videoSize[0] * compressHeight / videoSize[1]);
                compressWidth = width - width % 8;
            } else {
                compressWidth = 480;
                int height = Math.round((float) videoSize[1] * compressWidth / videoSize[0]);
                compressHeight = height - height % 8;
            }
        } else if (resolution.equalsIgnoreCase("640P")) {
            if (videoSize[0] > videoSize[1]) {
                compressHeight = 640;
                int width = Math.round((float) videoSize[0] * compressHeight / videoSize[1]);
                compressWidth = width - width % 8;
            } else {
                compressWidth = 640;
                int height = Math.round((float) videoSize[1] * compressWidth / videoSize[0]);
                compressHeight = height - height % 8;
            }
        } else if (resolution.equalsIgnoreCase("720P")) {
            if (videoSize[0] > videoSize[1]) {
                compressHeight = 720;
                int width = Math.round((float) videoSize[0] * compressHeight / videoSize[1]);
                compressWidth = width - width % 8;
            } else {
                compressWidth = 720;
                int height = Math.round((float) videoSize[1] * compressWidth / videoSize[0]);
                compressHeight = height - height % 8;
            }
        } else if (resolution.equalsIgnoreCase("960P")) {
            if (videoSize[0] > videoSize[1]) {
                // A frame whose pixel count equals 1920*1088 has its short side rewritten to 1080
                // before scaling. 1920 then scales to round(1920*960/1080)=1707, cut to 1704,
                // instead of 1688. The change stays in videoSize, so later dialogs, conversions
                // and saved state see 1080.
                if (videoSize[0] * videoSize[1] == 1920 * 1088) {
                    videoSize[1] = 1080;
                }
                compressHeight = 960;
                int width = Math.round((float) videoSize[0] * compressHeight / videoSize[1]);
                compressWidth = width - width % 8;
            } else {
                if (videoSize[0] * videoSize[1] == 1920 * 1088) {
                    videoSize[0] = 1080;
                }
                compressWidth = 960;
                int height = Math.round((float) videoSize[1] * compressWidth / videoSize[0]);
                compressHeight = height - height % 8;
            }
        } else if (resolution.equalsIgnoreCase("1080P")) {
            if (videoSize[0] > videoSize[1]) {
                compressHeight = 1080;
                int width = Math.round((float) videoSize[0] * compressHeight / videoSize[1]);
                compressWidth = width - width % 8;
            } else {
                compressWidth = 1080;
                int height = Math.round((float) videoSize[1] * compressWidth / videoSize[0]);
                compressHeight = height - height % 8;
            }
        } else {
            // Any text that is not one of the eight labels, such as the raw size shown for small
            // videos, leads to 0 by 0 and a size estimate of 0.
            compressWidth = 0;
            compressHeight = 0;
        }
        // Estimated bytes are width times height times the range in thousandths of the trim unit,
        // halved when FxConstants.F is 1. For example, 1280x720 over 10000 gives 9,216,000, which
        // is 9000 KB after the division below.
        if (FxConstants.F == 1) {
            fileSize =
                    (long) (compressWidth * compressHeight
                            * ((trimEnd - trimStart) / 1000f) / 2);
        } else {
            fileSize =
                    (long) (compressWidth * compressHeight
                            * ((trimEnd - trimStart) / 1000f));
        }
        final int enoughState;
        // State 2 marks the second card as the current target and 1 the first. The same numbers
        // are passed to Tools.getAvailableSpace.
        if (VideoEditorApplication.isUsingSecondSdCard()) {
            enoughState = 2;
        } else {
            enoughState = 1;
        }
        final long availableSpace = Tools.getAvailableSpace(enoughState);
        final long needSpace = fileSize / 1024;
        Tools.checkSpace(availableSpace, needSpace, compressWidth, compressHeight, 0L);
        // needSpace and availableSpace are both compared as kilobyte counts.
        if (needSpace > availableSpace) {

            // With a single card there is no alternative, so the shortage is reported with the
            // needed and current amounts and the export stops.
            if (!VideoEditorApplication.hasSecondSdCard) {
                String from = "Only one sd card~";
                final String exportString = from + getResources().getString(R.string.noenough_space_ex) + "," + getResources().getString(R.string.noenough_space_ex_need) + " " + needSpace + " KB, " + getResources().getString(R.string.noenough_space_ex_cur) + " " + availableSpace + " KB ";
                MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:" + Build.MODEL + ":" + exportString);
                ToastUtil.showWithDuration(exportString, -1, 6000);
                return;
            }
            // 内存卡1不足
            long tempSpace = 0;
            String from = "";
            int ID = -1;
            int setState = -1;
            // The other card is probed: state 2 when the first card is current, state 1 otherwise.
            // setState is 1 or 0 respectively and goes to the switch dialog with the matching tip
            // text.
            if (enoughState == 1) {
                // 判断内存卡2空间是否充足
                tempSpace = Tools.getAvailableSpace(2);
                ID = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                setState = 1;
                from = "Have two sd card~";
            } else {
                // 判断内存卡1空间是否充足
                tempSpace = Tools.getAvailableSpace(1);
                ID = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                setState = 0;
                from = "Have two sd card~";
            }
            // A tie counts as too little here, whereas the first check above lets the export
            // proceed when needSpace equals availableSpace.
            if (needSpace >= tempSpace) {
                final String exportString = from + getResources().getString(R.string.noenough_space_ex) + "," + getResources().getString(R.string.noenough_space_ex_need) + " " + needSpace + " KB, " + getResources().getString(R.string.noenough_space_ex_cur) + " " + tempSpace + " KB ";
                MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:" + Build.MODEL + ":" + exportString);
                ToastUtil.showWithDuration(exportString, -1, 6000);
                return;
            } else {
                // The export waits for the user's choice; it is started again from the menu.
                StorageSwitchDialog.show(ConvertActivity.this, ID, setState);
                return;
            }
        }
        outputDir = new File(FilePathManager.getOutputDir(3));
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // A non-empty display name gives a name built from videoName; otherwise a default name is
        // generated. Both use the .mp4 suffix.
        if (FileExistUtils.isNotEmpty(FileSizeUtil.getDisplayName(videoName))) {
            outputPath = outputDir + "/" + FilePathManager.buildFileName(context, ".mp4", videoName, 0);
        } else {
            outputPath = outputDir + "/" + FilePathManager.buildDefaultFileName(context, ".mp4", "");
        }
        LogUtil.log("FileManager", "1069outFilePath = " + outputPath);
        MobclickAgent.onEvent(context, "OUTPUT_COMPRESS_" + compressWidth);
        if (trimStart == 0 && trimEnd == 0) {
            trimEnd = 0;
        }
        // Only a range starting at 0 and reaching mLength becomes 0. onResume and showTrimDialog
        // later set the field back to mLength.
        if (trimStart == 0 && trimEnd == mLength) {
            trimEnd = 0;
        }

        if (formatName.equals("AVI")) {
            MobclickAgent.onEvent(context, "CONVERT_FORMAT_AVI");
        } else if (formatName.equals("MKV")) {
            MobclickAgent.onEvent(context, "CONVERT_FORMAT_MKV");
        } else if (formatName.equals("FLV")) {
            MobclickAgent.onEvent(context, "CONVERT_FORMAT_FLV");
        } else if (formatName.equals("WMV")) {
            MobclickAgent.onEvent(context, "CONVERT_FORMAT_WMV");
        } else if (formatName.equals("RMVB")) {
            MobclickAgent.onEvent(context, "CONVERT_FORMAT_RMVB");
        } else if (formatName.equals("MPG")) {
            MobclickAgent.onEvent(context, "CONVERT_FORMAT_MPG");
        } else if (formatName.equals("MOV")) {
            MobclickAgent.onEvent(context, "CONVERT_FORMAT_MOV");
        } else if (formatName.equals("3GP")) {
            MobclickAgent.onEvent(context, "CONVERT_FORMAT_3GP");
        }

        // Edit type 0 and new edit type 1 are passed unchanged into the trim bundle.
        goToShare(0, 1, compressWidth, compressHeight, trimStart, trimEnd);


    }

    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // Only an OK result for request code 1 is handled, and it only logs the
                        // returned path and times.
                        if (data != null) {
                            Bundle mBundle = data.getExtras();
                            if (mBundle != null) {
                                LogUtil.log("cxs",
                                        "musicPath=" + mBundle.getString("path")
                                                + "---startTimeString="
                                                + mBundle.getString("starttime")
                                                + "---endTimeString="
                                                + mBundle.getString("endtime"));
                            }
                        }

                        break;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the 0 that startConvert stores for a full range, so the trim dialog and the range
        // check start from the real end again.
        if (trimEnd == 0) {
            trimEnd = mLength;
        }
        //umeng
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showTrimDialog() {
        // The dialog must receive the real end rather than the 0 marker, because its end value is
        // compared against trimList[1] below.
        if (trimEnd == 0) {
            trimEnd = mLength;
        }
        DialogUtil.showTrimDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports the new range as an int[] {start, end} in the clicked view's
                // tag. Only a value that differs from the current one is applied and redrawn.
                int[] trimList = (int[]) v.getTag();

                if (trimList[0] != trimStart) {
                    trimStart = trimList[0];
                    // The start is passed through Tools.adjustTime in closer mode before it is
                    // shown, so the displayed start may differ from the picked one. The end is
                    // kept exactly as picked.
                    trimStart = Tools.adjustTime(videoPath, trimStart, Tools.AdjustMode.mode_closer);
                    String startTime = SystemUtility.getTimeMinSecFormt(trimStart);
                    startTimeText.setText(startTime);
                }
                if (trimList[1] != trimEnd) {
                    trimEnd = trimList[1];
                    String endTime = SystemUtility.getTimeMinSecFormt(trimEnd);
                    endTimeText.setText(endTime);
                }
            }
        }, null, mLength, 0, trimStart, trimEnd);

    }

    /**
     * Options depend on the current short side, which may have become 1080 after the 1920*1088
     * case in startConvert.
     */
    private void showResolutionDialog() {
        int shortSide = 0;
        if (videoSize[0] > videoSize[1]) {
            shortSide = videoSize[1];
        } else {
            shortSide = videoSize[0];
        }
        resolutionList = new ArrayList<String>();
        resolutionList.addAll(getResolutionOptions(shortSide));
        int count = resolutionList.size();
        // indexOf gives -1 when the shown text is not among the options, for example when
        // setResolution displayed a raw size.
        int currentSelected = resolutionList.indexOf(resolutionText.getText().toString().trim());
        // The option list is built a second time here. It has the same length as resolutionList,
        // so the array is exactly count long.
        showChoiceDialog(getResolutionOptions(shortSide).toArray(new String[count]), currentSelected);
    }

    private void showChoiceDialog(final String[] items, int selectItem) {
        DialogUtil.showSingleChoiceDialog(context, context.getResources().getString(R.string.video_setting_ratio), items, selectItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The chosen option text becomes the shown resolution. startConvert later matches
                // it against the labels without regard to case.
                setResolution(items[which]);
            }
        });
    }
}
