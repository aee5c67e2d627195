/*
 * Shows the share screen for a compressed, converted or trimmed output: the thumbnail, path,
 * duration and size, plus one button per sharing app, each of which sends the file through an
 * explicit ACTION_SEND intent. The "tag" extra picks the mode. With 1 or 4, outputPath already
 * holds a finished file and most channel buttons send it at once. With any other value, a button
 * calls startShare, which rebuilds edit data from the "trim_bundle" extra, runs a Tools export in
 * exportWithShare and performs the share in the export callback. Starting a share sets
 * waitingForShareResult, and onResume then forwards to ShareResultActivity once
 * Tools.isExportFinished is set, finishing this screen.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore.Video;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.AdUtils;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.BaiDuNativeAdShareDialog;
import com.obsavel.videoeditor.ads.InterstitialAdUtil;
import com.obsavel.videoeditor.bean.AdAppInfo;
import com.obsavel.videoeditor.cache.AdvImageCache;
import com.obsavel.videoeditor.message.AppMessage;
import com.obsavel.videoeditor.message.MessageCenter;
import com.obsavel.videoeditor.message.MessageListener;
import com.obsavel.videoeditor.media.MediaScanHelper;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.MeipaiShare;
import com.obsavel.videoeditor.tool.PrefUtil;
import com.obsavel.videoeditor.tool.ProgressWheel;
import com.obsavel.videoeditor.tool.ShareDialog;
import com.obsavel.videoeditor.tool.ShareItem;
import com.obsavel.videoeditor.tool.ShareItemListener;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileSizeUtil;
import com.obsavel.videoeditor.util.LanguageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SerializeEditData;

/**
 * Implements VSApiInterFace only through the empty VideoShowActionApiCallBake. The screen's work
 * is driven by lifecycle callbacks, the button listeners wired in initView, and the export
 * callbacks registered in exportWithShare and exportVideo.
 */
public class ShareActivity extends BaseActivity implements VSApiInterFace {
    /**
     * Two pairs of share-button rows. initData shows grid1/grid2 for languages other than zh-CN
     * and grid3/grid4 for zh-CN, and hides the other pair with GONE so it takes no space.
     */
    private LinearLayout grid1Layout, grid2Layout, grid3Layout, grid4Layout;

    /**
     * Handler created with the activity on the main thread. Both export paths post their Tools
     * setup to it, so an export never starts inside onCreate itself but on a later pass of the
     * main loop.
     */
    private Handler handler = new Handler();

    /**
     * Armed from the "enableads" extra in initData and kept only when
     * InterstitialAdUtil.isLoaded() is true. adHandler clears it after showing one interstitial,
     * so each arming shows at most one ad. It is static, so it is shared by every instance.
     */
    public static boolean enableAds = false;

    /**
     * Static flag raised by onBackPressed and lowered again at the start of every onResume. It is
     * true only between a back press and the next time a ShareActivity resumes.
     */
    public static boolean backPressed = false;

    public static boolean facebookPending = true;

    /**
     * The instance of this activity.
     */
    public static ShareActivity instance = null;

    /** Whether an export started on this screen is still running (Tools keeps it). */
    boolean isExporting = false;

    /**
     * Set in onCreate to the activity itself, not the application context. It can therefore start
     * activities and host dialogs, and the result handoffs cast it back to Activity to call
     * finish().
     */
    private Context appContext;


    /**
     * Install pages opened by showInstallDialog when findShareApp finds no matching sending
     * activity. The first five are built on VideoEditorApplication.marketBaseUrl, so they follow
     * whatever store base the application sets.
     */
    String instagramUrl = VideoEditorApplication.marketBaseUrl + "apps/details?id=com.instagram.android";
    String youtubeUrl = VideoEditorApplication.marketBaseUrl + "apps/details?id=com.google.android.youtube";
    String facebookUrl = VideoEditorApplication.marketBaseUrl + "apps/details?id=com.facebook.katana";
    String whatsappUrl = VideoEditorApplication.marketBaseUrl + "apps/details?id=com.whatsapp";
    String lineUrl = VideoEditorApplication.marketBaseUrl + "apps/details?id=jp.naver.line.android";
    String weixinUrl = "http://weixin.qq.com/";
    String youkuUrl = "http://mobile.youku.com/index/wireless";
    String weiboUrl = "http://m.weibo.com/web/cellphone.php?topnav=1&wvr=4#android";
    String meipai_share_url = "http://u.meitu.com/eu2e6rh";

    private MediaScannerConnection mediaScannerConnection = null;
    private File tempFiles = null;
    private String tempFilePath = null;
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private DisplayMetrics displayMetrics;

    /** Whether wait until the result of Sharing to return. */
    private boolean waitingForShareResult = false;
    /**
     * Seconds-style total taken from "exportVideoTotalTime". When that extra is 0 or absent,
     * onCreate falls back to the project's clip total divided by 1000.
     */
    private float exportTotalTime = 0;

    /** Share channel passed on to ShareResultActivity. */
    private int shareChannel = 0;

    private ImageView playButton;
    private ScrollView scrollView;

    private Toolbar toolbar;

    private View footerView;
    private TextView footerMoreText;
    private ProgressWheel footerProgress;

    Messenger messenger = null;

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Checked in onResume: while this dialog is showing, the handoff to ShareResultActivity is
     * held back, even if an export has finished.
     */
    Dialog exportDialog = null;
    Dialog secondDialog = null;
    boolean secondDialogShowing = false;
    private boolean dialogShowing = false;

    /**
     * Static, so it outlives a single instance. adHandler cancels it and sets it to null, but only
     * when it is currently showing.
     */
    static Dialog adDialog = null;


    /**
     * Same name as the exportWithShare parameter. Inside that method's callback the parameter
     * shadows this field, so the callback uses the ResolveInfo passed to startShare, not this
     * field.
     */
    ResolveInfo selectedResolveInfo = null;
    int selectedIndex = 0;

    /**
     * Result listener for the social-share library. Success logs an event and calls
     * AdUtils.recordShareSuccess. Failure logs an event and shows a short toast. Cancel does
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            MobclickAgent.onEvent(appContext, "WEIXIN_CIRCLE_SHARE_SUCCESS_IN_SHAREACTIVITY");
            AdUtils.recordShareSuccess(appContext);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            MobclickAgent.onEvent(appContext, "WEIXIN_CIRCLE_SHARE_FAIL_IN_SHAREACTIVITY");
            ToastUtil.show("分享失败", 0);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Channel ids passed to startShare and matched in the exportWithShare callback. df_share_id
     * (0) makes startShare skip the export. gv_weixin_share_id (15) exports without setting
     * waitingForShareResult and has no share step. The literal 1 used by the save-to-studio button
     * is handled first and leads to ShareResultActivity.
     */
    private static final int meipai_share_id = 16;
    private static final int df_share_id = 0;
    private static final int weixin_share_id = 2;
    private static final int youku_share_id = 3;
    private static final int sinaweibo_share_id = 4;
    private static final int instagram_share_id = 5;
    private static final int youtube_share_id = 6;
    private static final int create_share_id = 7;
    private static final int line_share_id = 8;
    private static final int whatsapp_share_id = 9;
    private static final int sms_share_id = 10;
    private static final int facebook_share_id = 11;
    private static final int email_share = 13;
    private static final int messenger_share_id = 14;
    private static final int gv_weixin_share_id = 15;
    /**
     * Screen mode from the "tag" extra, default 1. Values 1 and 4 mean outputPath is a finished
     * file that buttons share directly; any other value makes buttons export first. Both export
     * callbacks set it to 1, so taps after an export share the new file without exporting again.
     */
    int tag = 0;
    private String videoLength;
    private LinearLayout adBannerLayout;
    private RelativeLayout saveToStudioLayout;
    boolean isDraft = false;
    /**
     * Project from the "serializableImgData" extra; may be null. It feeds the duration fallback in
     * onCreate and the first-clip preview when tag is not 1 or 4. onResume also passes it as
     * "date" to ShareResultActivity.
     */
    private MediaDatabase mediaDatabase;
    /**
     * Export type from the "exporttype" extra, -1 when absent.
     */
    private int exportType = -1;
    /**
     * From the "editorType" extra, replaced by "" when absent, so later code can pass it on
     * without a null check. It is forwarded to Tools and to ShareResultActivity.
     */
    private String editorType = "";

    private String extraText = "";

    private int extraCount = 0;

    private boolean exportFinished = false;
    private RelativeLayout saveToStudioButton;
    private RelativeLayout youtubeUploadLayout;

    /**
     * Reads the intent, then takes one of two paths. If VideoEditorApplication.shareExportState is
     * nonzero, the activity finishes without building views. Otherwise it builds the views, loads
     * the data, registers the message listener and may schedule the auto-test save.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.verbose("ShareActivity", "ShareActivity.onCreate() is called~  savedInstanceState:"+savedInstanceState);
        super.onCreate(savedInstanceState);


        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressWheel) footerView
                .findViewById(R.id.progress_wheel);

        displayMetrics = new DisplayMetrics();
        // 获取屏幕信息
        displayMetrics = getResources().getDisplayMetrics();

        rootView = inflater.inflate(R.layout.share_activity, null);
        setContentView(rootView);

        // The project may be absent; each later use in this class checks it for null first.
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        Intent intent = getIntent();
        tag = intent.getIntExtra("tag", 1);
        videoLength = intent.getStringExtra("videoLength");
        exportTotalTime = intent.getFloatExtra("exportVideoTotalTime", 0);
        // Fallback example: with no "exportVideoTotalTime" extra and a clip total of 12500,
        // exportTotalTime becomes 12.5f. With no project the value stays 0.
        if (exportTotalTime == 0 && mediaDatabase != null) {
            exportTotalTime = mediaDatabase.getClipsTotalDuration() / 1000f;
        }

        shareChannel = intent.getIntExtra("shareChannel", df_share_id);
        // The Tools export state is reset before the shareExportState check, so it is cleared even
        // for an instance that finishes straight away.
        Tools.resetExportState();
        // appContext and instance are assigned before the early-finish branch. onDestroy still
        // runs for an instance finished there and reads appContext, and the more-share dialog and
        // shareToMessenger reach the activity through instance.
        appContext = ShareActivity.this;
        instance = this;
        packageManager = getPackageManager();

        // initData sets shareExportState to 1 when it starts exportVideo. While it is nonzero, a
        // new instance closes at once and never registers listeners or builds buttons.
        if (VideoEditorApplication.shareExportState != 0) {
            finish();
        }
        else {

            language = LanguageUtil.getLanguage(appContext);

            // exportType arrives as a string. An absent extra keeps -1, and Integer.valueOf throws
            // NumberFormatException for a non-numeric value. In initData, 0 (or 1 with
            // trimOnlyAudio) exports at once, and 2, 3 and 4 show an existing file. With -1,
            // exportWithShare and exportVideo only hide the share panel.
            String strExportType = getIntent().getStringExtra("exporttype");
            if (strExportType != null) {
                exportType = Integer.valueOf(strExportType);
            }
            editorType = getIntent().getStringExtra("editorType");
            if (editorType == null) {
                editorType = "";
            }
            // skipNewExport is a one-shot flag. It is consumed here and reset to false, so only
            // the next ShareActivity created sees isNewExport as false.
            if (VideoEditorApplication.skipNewExport) {
                isNewExport = false;
                VideoEditorApplication.skipNewExport = false;
            }
            else {
                isNewExport = true;
            }
            // initView must run before initData. initData sets the visibility of the grid and
            // qqzone layouts and puts the preview into videoFrame, all of which initView looks up.
            initView();
            initData();
            // Registered under id 10. onDestroy unregisters the same listener with the same id.
            MessageCenter.getInstance().register(10, messageListener);

            if (!VideoEditorApplication.currentLanguage.equals("zh-CN")) {
                MobclickAgent.onEvent(appContext, "INTO_SHAREPAGE");
            }
            VideoEditorApplication.checkAutoTest();
            // In auto-test mode the save-to-studio action fires 200 ms later, the same
            // startShare(1, null) call the save button makes. The Runnable is posted to adHandler,
            // and a posted Runnable is run directly instead of going through handleMessage.
            if (VideoEditorApplication.isAutoTest) {
                //延迟执行 保存到我的作品
                adHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(ShareActivity.this, "AUTOTEST_CLICK_SHARE_PAGE_SAVE_TO_MYSTUDIO");
                        startShare(1, null);
                    }
                }, 200);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.verbose("ShareActivity", "ShareActivity.onNewIntent() is called~  intent:"+intent);
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() reads see the newest extras. These
        // include the "date" extra in exportVideo, "trim_bundle" in exportAndShare and the intent
        // given to the meipai API. Fields already read in onCreate and initData are not refreshed.
        setIntent(intent);
    }

    @Override
    protected void onRestart() {
        LogUtil.debug("ShareActivity", "ShareActivity.onRestart() is called~");
        super.onRestart();
    }

    /** Whether it is created for a new export. */
    private boolean isNewExport = false;

    /**
     * When true, the next onResume skips the handoff to ShareResultActivity once and clears the
     * flag.
     */
    boolean returnedFromResult = false;

    /**
     * The screen leaves for ShareResultActivity here. When an export has finished and a share was
     * started from this screen, returning from the other app forwards the output path, channel and
     * project, then finishes this activity.
     */
    @Override
    public void onResume() {
        LogUtil.debug("ShareActivity", "ShareActivity.onResume() is called~");
        super.onResume();
        // backPressed stays true only until the next resume.
        backPressed = false;
        MobclickAgent.onResume(this);
        MainActivity.refreshMainState();

        // The upload row is hidden on every resume, whatever the layout declares.
        youtubeUploadLayout.setVisibility(View.GONE);

        // All four conditions are required: Tools.isExportFinished is set, a share action set
        // waitingForShareResult, no export dialog is on screen, and returnedFromResult is false.
        // Example: the user taps a channel with tag 1, the other app opens, and the user comes
        // back; waitingForShareResult is true, so this branch runs if the export flag is set.
        if (Tools.isExportFinished && waitingForShareResult  && (exportDialog==null||!exportDialog.isShowing()) && !returnedFromResult) {
            LogUtil.debug("ShareActivity", "ShareActivity.onResume() --- 4-1");
            // Cleared before the result screen starts, so a later resume cannot start it a second
            // time.
            waitingForShareResult = false;
            Intent intent = new Intent();
            intent.setClass(appContext, ShareResultActivity.class);
            // This is the channel read from the intent in onCreate, not the button the user just
            // tapped.
            intent.putExtra("shareChannel", shareChannel);
            intent.putExtra("export2share", true);
            intent.putExtra("path", outputPath);
            intent.putExtra("fromType", fromType);
            intent.putExtra("exporttype", exportType);
            intent.putExtra("editorType", editorType);
            intent.putExtra("trimOrCompress", true);
            intent.putExtra("date", mediaDatabase);
            appContext.startActivity(intent);
            ((Activity) appContext).finish();
            LogUtil.debug("ShareActivity", "ShareActivity.onResume() --- 4-2");
        } else if (returnedFromResult) {
            returnedFromResult = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.debug("ShareActivity", "ShareActivity.onWindowFocusChanged() is called~ hasFocus:"+hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        LogUtil.verbose("ShareActivity", "ShareActivity.onPause() is called~");
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        LogUtil.verbose("ShareActivity", "ShareActivity.onStop() is called~");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug("ShareActivity", "ShareActivity.onDestroy() is called~");
        // Stops and frees a Tools export that may still be running, then dismisses its progress
        // dialog, so no dialog stays attached to the destroyed activity.
        if (tools != null) {
            tools.stopExport();
            tools.release();
            tools.destroy();
            if (tools.progressDialog != null && tools.progressDialog.isShowing()) {
                tools.progressDialog.dismiss();
            }
        }
        super.onDestroy();
        // Runs even when onCreate finished early and the listener was never registered.
        MessageCenter.getInstance().unregister(10, messageListener);
        // For non-VIP users, the incentive-share ad is prepared only when all of these hold: it is
        // already loaded, the incentive share is not done, the stored incentive state is not 1,
        // and ads are not disabled.
        if (!VideoEditorApplication.isVipUser()) {
            if (BaiDuNativeAdShareDialog.getInstance().isLoaded() && !AdUtils.isIncentiveShareDone(appContext) && PrefUtil.getIncentiveShareState(appContext) != 1 && !VideoEditorApplication.isAdsDisabled()) {
                MobclickAgent.onEvent(this, "ADS_INCENTIVE_SHARE_INIT_DES_BAIDU");
                BaiDuNativeAdShareDialog.getInstance().initAds(appContext, null);
            }
        }
    }

    /**
     * 导出后分享
     */
    private void onExportShareFinished() {
        // Used by initData when the export happened before this screen opened ("export2share"). It
        // logs the success events, passes the output file to MediaScanHelper, flags the studio
        // list for refresh and may show the rating dialog.
        MobclickAgent.onEvent(this, "EXPORT_VIDEO_SUCCESS");
        MobclickAgent.onEvent(this, "EXPORT_VIDEO_SUCCESS_NEW_OPENGL");
        //扫描视频
        new MediaScanHelper(appContext, new File(outputPath));
        MainActivity.needRefreshStudio = true;
        showRatingDialog();
    }

    // Rating Point Dialog
    private void showRatingDialog() {
        // The dialog event is logged on every call, before PrefUtil.shouldShowRating decides
        // whether the dialog actually appears.
        MobclickAgent.onEvent(appContext, "EXPORT_VIDEO_SUCCESS_SHOW5STAR_DIALOG");
        if (PrefUtil.shouldShowRating(this)) {
            DialogUtil.showRatingDialog(ShareActivity.this, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ShareActivity.this, "EXPORT_VIDEO_SUCCESS_SHOW5STAR_DIALOG_CANCEL");
                }
            }, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rating state -1 is stored as soon as the user accepts, before the store is
                    // opened, so it is kept even if no store app can open the page.
                    PrefUtil.setRatingState(ShareActivity.this, -1);
                    MobclickAgent.onEvent(ShareActivity.this, "EXPORT_VIDEO_SUCCESS_SHOW5STAR_DIALOG_OK");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    if (language.equals("zh-CN")) {
                        intent.setData(Uri.parse("market://details?id="
                                + VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
                    } else {
                        if (VideoEditorApplication.isGooglePlayInstalled()) {
                            intent.setClassName("com.android.vending",
                                    "com.android.vending.AssetBrowserActivity");
                            intent.setData(Uri.parse(VideoEditorApplication.marketWebUrl));
                        } else {
                            intent.setData(Uri.parse("market://details?id="
                                    + VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
                        }
                    }
                    // If no activity can handle the chosen intent, its data is replaced by
                    // marketWebUrl before startActivity.
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        intent.setData(Uri.parse(VideoEditorApplication.marketWebUrl));
                    }
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Runs an export for one share channel and performs that channel's share in the export
     * callback. The Tools setup is posted to handler, so it runs after the caller returns. With
     * exportType -1 nothing is exported and only the share panel is hidden.
     */
    private void exportWithShare(final int type, final SerializeEditData editData, final ResolveInfo selectedResolveInfo,
                   final int editTypeNew,final String oldPath) {
        final LinearLayout ln_share_ex = (LinearLayout) this.findViewById(R.id.ln_share_ex);
        if (exportType != -1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 导出视频
                    tools = new Tools(ShareActivity.this, exportType, null, editData, editorType, fromType);

                    // When Tools reports it cannot export, a failure event for compress or convert
                    // is logged, a toast is shown and the activity finishes.
                    if (tools.canExport) {
                        // 导出开始
                        tools.startExport(ShareActivity.this);
                    } else {
                        if (fromType.equals("compress")) {// 压缩视频失败
                            MobclickAgent.onEvent(appContext, "OUTPUT_COMPRESSVIDEO_FAIL");
                        } else if (fromType.equals("convert")) {// 转换视频失败
                            MobclickAgent.onEvent(appContext, "OUTPUT_CONVERTVIDEO_FAIL");
                        }
                        ToastUtil.show(
                                appContext.getResources()
                                        .getString(R.string.export_output_faild),
                                -1, 1);
                        finish();

                    }
                    // 导出完成
                    tools.setExportCallback(new Tools.ExportCallback() {

                        @Override
                        public void onExportFinished(String newOutputPath, MediaDatabase newMDatabase) {

                            // Duration buckets use newDuration from initData. Values above 1000 up
                            // to 600000 log the first event, up to 1800000 the second, and
                            // anything larger the third. Example: 90000 lands in the first bucket;
                            // 1000 or less logs no bucket event.
                            if (newDuration > 1000 && newDuration <= 600 * 1000)// 1-10分钟
                            {
                                MobclickAgent.onEvent(appContext, "OUTPUT_CONVERT_DURATION_1S_10MIN");
                            } else if (newDuration > 600 * 1000 && newDuration <= 1800 * 1000)// 10分钟-30分钟
                            {
                                MobclickAgent.onEvent(appContext, "OUTPUT_CONVERT_DURATION_10MIN_30MIN");
                            } else if (newDuration > 1800 * 1000)// 大于30分钟
                            {
                                MobclickAgent.onEvent(appContext, "OUTPUT_CONVERT_DURATION_30MIN_LONGER");
                            }
                            // 增加：导出的视频是否裁剪
                            if (newDuration < oldDuration) {
                                // newDuration期望长度，oldDuration原视频长度
                                MobclickAgent.onEvent(appContext, "OUTPUT_CONVERT_DURATION_TRIMED");
                            }

                            if (fromType.equals("compress")) {// 压缩视频成功

                                MobclickAgent.onEvent(ShareActivity.this,
                                        "OUTPUT_COMPRESSVIDEO_SUCCESS");
                            } else if (fromType.equals("convert")) {// 转换视频成功

                                MobclickAgent.onEvent(
                                        ShareActivity.this,
                                        "OUTPUT_CONVERTVIDEO_SUCCESS");
                            }

                            // Resolution matching ignores case, so "720p" and "720P" log the same
                            // event. A label not listed here, or an unknown fromType, logs
                            // nothing.
                            if (resolution.equalsIgnoreCase("240P")) {
                                // 分辨率240P成功数
                                if (fromType.equals("compress")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "COMPRESS_SUCCESS_240P");
                                } else if (fromType.equals("convert")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "CONVERT_SUCCESS_240P");
                                }
                            } else if (resolution.equalsIgnoreCase("320P")) {
                                // 分辨率320P成功数
                                if (fromType.equals("compress")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "COMPRESS_SUCCESS_320P");
                                } else if (fromType.equals("convert")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "CONVERT_SUCCESS_320P");
                                }
                            } else if (resolution.equalsIgnoreCase("360P")) {
                                // 分辨率360P成功数
                                if (fromType.equals("compress")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "COMPRESS_SUCCESS_360P");
                                } else if (fromType.equals("convert")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "CONVERT_SUCCESS_360P");
                                }
                            } else if (resolution.equalsIgnoreCase("480P")) {
                                // 分辨率480P成功数
                                if (fromType.equals("compress")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "COMPRESS_SUCCESS_480P");
                                } else if (fromType.equals("convert")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "CONVERT_SUCCESS_480P");
                                }
                            } else if (resolution.equalsIgnoreCase("640P")) {
                                // 分辨率640P成功数
                                if (fromType.equals("compress")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "COMPRESS_SUCCESS_640P");
                                } else if (fromType.equals("convert")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "CONVERT_SUCCESS_640P");
                                }
                            } else if (resolution.equalsIgnoreCase("720P")) {
                                // 分辨率720P成功数
                                if (fromType.equals("compress")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "COMPRESS_SUCCESS_720P");
                                } else if (fromType.equals("convert")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "CONVERT_SUCCESS_720P");
                                }
                            } else if (resolution.equalsIgnoreCase("960P")) {
                                // 分辨率960P成功数
                                if (fromType.equals("compress")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "COMPRESS_SUCCESS_960P");
                                } else if (fromType.equals("convert")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "CONVERT_SUCCESS_960P");
                                }
                            } else if (resolution.equalsIgnoreCase("1080P")) {
                                // 分辨率1080P成功数
                                if (fromType.equals("compress")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "COMPRESS_SUCCESS_1080P");
                                } else if (fromType.equals("convert")) {
                                    MobclickAgent.onEvent(ShareActivity.this,
                                            "CONVERT_SUCCESS_1080P");
                                }
                            }

                            // 导出成功
                            outputPath = newOutputPath;
                            // 导出成功后，生成草稿
                            VideoEditorApplication.getInstance().saveExportDraft(outputPath, !TextUtils.isEmpty(draftName), ordinal);

                            // From here the screen behaves as if it had been opened with a
                            // finished file. outputPath was replaced just above, and tag 1 makes
                            // later button taps share it directly instead of exporting again. The
                            // draft call above passes whether a draft name was given, plus the
                            // ordinal from the intent.
                            tag = 1;
                            new MediaScanHelper(appContext, new File(outputPath));
                            // 刷新下导出列表
                            MainActivity.needRefreshStudio = true;
                            exportFinished = true;
                            // Type 1 is the save-to-studio action. The result screen gets the new
                            // path, the new project as "date", and editTypeNew and oldPath from
                            // the trim bundle, then this activity finishes. shareChannel is sent
                            // as type, which is 1 here.
                            if (type == 1) {
                                Intent intent = new Intent();
                                intent.setClass(appContext, ShareResultActivity.class);
                                intent.putExtra("shareChannel", type);
                                intent.putExtra("export2share", true);
                                intent.putExtra("trimOrCompress", true);
                                intent.putExtra("path", outputPath);
                                intent.putExtra("fromType", fromType);
                                intent.putExtra("exporttype", exportType);
                                intent.putExtra("editorType", editorType);
                                intent.putExtra("editTypeNew", editTypeNew);
                                intent.putExtra("oldPath", oldPath);
                                intent.putExtra("date", newMDatabase);
                                appContext.startActivity(intent);
                                ((Activity) appContext).finish();

                            } else if (type == gv_weixin_share_id) {
                                // no share action for this channel
                            } else if (type == weixin_share_id) {
                                // Weixin channel: the target activity is named explicitly, and the
                                // intent starts only when outputPath is an existing regular file;
                                // otherwise nothing opens.
                                if (outputPath != null) {
                                    Intent mIntent = new Intent();
                                    ComponentName comp = new ComponentName(
                                            "com.tencent.mm",
                                            "com.tencent.mm.ui.tools.ShareImgUI");
                                    mIntent.setComponent(comp);
                                    mIntent.setAction(Intent.ACTION_SEND);
                                    mIntent.setType("video/*");

                                    File f = new File(outputPath);
                                    if (f != null && f.exists()
                                            && f.isFile()) {
                                        mIntent.setType("video/*");
                                        Uri u = Uri.fromFile(f);
                                        mIntent.putExtra(Intent.EXTRA_STREAM, u);
                                        startActivity(mIntent);
                                    }
                                }

                            } else if (type == meipai_share_id) {
                                //美拍
                                MeipaiShare.getInstance().meipaiApi.handleIntent(getIntent(), null);
                                // The current intent is handed to the meipai API before outputPath
                                // is shared. meipaiCallback's onShareTip shows a confirm dialog
                                // whose button does nothing.
                                MeipaiShare.share(ShareActivity.this, meipaiCallback, outputPath);

                            } else if (type == youku_share_id) {
                                // Uses the ResolveInfo found by findShareApp when the button was
                                // tapped. The file checks match the weixin branch.
                                if (outputPath != null) {

                                    ActivityInfo activity = selectedResolveInfo.activityInfo;
                                    ComponentName name = new ComponentName(
                                            activity.applicationInfo.packageName, activity.name);
                                    Intent term_intent = new Intent(Intent.ACTION_SEND);
                                    term_intent.setType("video/*");
                                    term_intent.setComponent(name);

                                    File f = new File(outputPath);
                                    if (f != null && f.exists()
                                            && f.isFile()) {
                                        term_intent.setType("video/*");
                                        Uri u = Uri.fromFile(f);
                                        term_intent.putExtra(Intent.EXTRA_STREAM, u);
                                        startActivity(term_intent);
                                    }
                                }


                            } else if (type == sinaweibo_share_id) {
                                // Same pattern as youku: component from the tapped ResolveInfo,
                                // and the stream is attached and sent only for an existing regular
                                // file.
                                if (outputPath != null) {
                                    Intent mIntent = new Intent();
                                    ComponentName comp = new ComponentName(
                                            selectedResolveInfo.activityInfo.applicationInfo.packageName,
                                            selectedResolveInfo.activityInfo.name);
                                    mIntent.setComponent(comp);
                                    mIntent.setAction(Intent.ACTION_SEND);
                                    mIntent.setType("video/*");
                                    File f = new File(outputPath);
                                    if (f != null && f.exists()
                                            && f.isFile()) {
                                        mIntent.setType("video/*");
                                        Uri u = Uri.fromFile(f);
                                        mIntent.putExtra(Intent.EXTRA_STREAM, u);
                                        startActivity(mIntent);
                                    }
                                }

                            } else if (type == instagram_share_id) {
                                if (outputPath != null) {
                                    Uri uri = Uri.fromFile(new File(outputPath));
                                    ActivityInfo activity = selectedResolveInfo.activityInfo;
                                    ComponentName name = new ComponentName(
                                            activity.applicationInfo.packageName, activity.name);
                                    Intent term_intent = new Intent(Intent.ACTION_SEND);
                                    term_intent.setType("video/*");
                                    term_intent.setComponent(name);
                                    term_intent.putExtra(Intent.EXTRA_TITLE, "Title");
                                    term_intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                    term_intent.putExtra(
                                            Intent.EXTRA_TEXT,
                                            "#VidCompact made by @examplestudio");
                                    term_intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(term_intent);
                                }
                            } else if (type == youtube_share_id) {
                                ContentValues content = new ContentValues(4);
                                content.put(Video.VideoColumns.DATE_ADDED,
                                        System.currentTimeMillis() / 1000);
                                content.put(Video.Media.MIME_TYPE, "video/mp4");
                                LogUtil.debug("shareVideo", "share path = " + outputPath);
                                content.put(Video.VideoColumns.DATA, outputPath);
                                ContentResolver resolver = appContext
                                        .getContentResolver();
                                Uri videouri = resolver.insert(Video.Media.EXTERNAL_CONTENT_URI,
                                        content);
                                if (videouri == null) {
                                    String ret = queryVideoContentUri(appContext, outputPath);
                                    if (ret != null) {
                                        videouri = Uri.parse(ret);
                                    } else {
                                        ToastUtil.show(
                                                appContext.getResources()
                                                        .getString(R.string.share_info_error),
                                                -1, 1);
                                        MobclickAgent.onEvent(appContext, "SHARE_VIA_YOUTUBE_FAIL");
                                        // Returning here skips startActivity. The failure has
                                        // already been reported by a toast and an analytics event.
                                        return;
                                    }
                                }

                                Intent term_intent = new Intent(Intent.ACTION_SEND);

                                ActivityInfo activityInfo1 = selectedResolveInfo.activityInfo;
                                ComponentName componentName = new ComponentName(
                                        activityInfo1.applicationInfo.packageName,
                                        activityInfo1.name);

                                term_intent.setType("video/*");
                                term_intent.setComponent(componentName);
                                term_intent.putExtra(Intent.EXTRA_TITLE, "Title");
                                term_intent.putExtra(Intent.EXTRA_SUBJECT,
                                        "Created by VidCompact:https://link.example/share");
                                term_intent.putExtra(Intent.EXTRA_TEXT,
                                        "#VidCompact made by @examplestudio");
                                term_intent.putExtra(Intent.EXTRA_STREAM, videouri);
                                startActivity(term_intent);


                            } else if (type == line_share_id) {
                                // Names a fixed chat-picker component in the jp.naver.line.android
                                // package; the ResolveInfo argument is not consulted.
                                Uri uri = Uri.fromFile(new File(outputPath));
                                ComponentName name = new ComponentName(
                                        "jp.naver.line.android",
                                        "jp.naver.line.android.activity.selectchat.SelectChatActivity");
                                Intent term_intent = new Intent(Intent.ACTION_SEND);
                                term_intent.setType("video/*");
                                term_intent.setComponent(name);
                                term_intent.putExtra(Intent.EXTRA_TITLE, "Title");
                                term_intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                term_intent.putExtra(
                                        Intent.EXTRA_TEXT,
                                        "#VidCompact made by @examplestudio");
                                term_intent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(term_intent);

                            } else if (type == whatsapp_share_id) {
                                // Fixed component. startShare passes a null ResolveInfo for this
                                // channel, and this branch does not need one.
                                Uri uri = Uri.fromFile(new File(outputPath));
                                ComponentName name = new ComponentName("com.whatsapp",
                                        "com.whatsapp.ContactPicker");
                                Intent term_intent = new Intent(Intent.ACTION_SEND);
                                term_intent.setType("video/*");
                                term_intent.setComponent(name);
                                term_intent.putExtra(Intent.EXTRA_TITLE, "Title");
                                term_intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                term_intent.putExtra(
                                        Intent.EXTRA_TEXT,
                                        "#VidCompact made by @examplestudio");
                                term_intent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(term_intent);

                            } else if (type == sms_share_id) {
                                // Sends the stream together with "subject" and "body" extras
                                // holding the file name and a localized message.
                                File file = new File(outputPath);
                                Intent intent3 = new Intent(Intent.ACTION_SEND,
                                        Uri.parse("smsto:"));
                                intent3.putExtra("subject", file.getName());
                                intent3.setType("video/*");
                                intent3.putExtra(
                                        "body",
                                        appContext.getResources()
                                                .getString(R.string.send_to_friend_sms));
                                intent3.putExtra(Intent.EXTRA_STREAM,
                                        Uri.fromFile(file));
                                startActivity(intent3);

                            } else if (type == facebook_share_id) {
                                // Component comes from the ResolveInfo found for
                                // com.facebook.katana when the button was tapped. Only the hashtag
                                // text and the file stream are attached.
                                Uri uri = Uri.fromFile(new File(outputPath));
                                ActivityInfo activity = selectedResolveInfo.activityInfo;
                                ComponentName name = new ComponentName(
                                        activity.applicationInfo.packageName, activity.name);

                                Intent term_intent = new Intent(Intent.ACTION_SEND);
                                term_intent.setType("video/*");
                                term_intent.setComponent(name);
                                term_intent.putExtra(Intent.EXTRA_TEXT,
                                        "#VidCompact made by @examplestudio");
                                term_intent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(term_intent);


                            } else if (type == messenger_share_id) {
                                // Messenger needs no ResolveInfo; shareToMessenger builds its own
                                // parameters from outputPath.
                                ShareActivity.this.shareToMessenger();

                            } else if (type == email_share) {

                                // No component is set, so the system resolves which app receives
                                // the send.
                                File file = new File(outputPath);

                                Intent intent3 = new Intent(Intent.ACTION_SEND);

                                intent3.putExtra("subject", file.getName());
                                intent3.setType("video/*");
                                intent3.putExtra(
                                        "body",
                                        appContext.getResources().getString(
                                                R.string.send_to_friend_sms));
                                intent3.putExtra(Intent.EXTRA_STREAM,
                                        Uri.fromFile(file));
                                startActivity(intent3);

                            } else if (type == create_share_id) {
                                // 默认分享
                                Uri uri1 = Uri.fromFile(new File(outputPath));
                                // Generic channel for an app picked from the more-share list. The
                                // picked ResolveInfo names the target. A YouTube pick goes through
                                // the same MediaStore content URI steps as youtube_share_id.
                                if (!selectedResolveInfo.activityInfo.packageName
                                        .equals("com.google.android.youtube")) {
                                    LogUtil.info("shareDefault",
                                            "packageName"
                                                    + selectedResolveInfo.activityInfo.packageName
                                                    + "name"
                                                    + selectedResolveInfo.activityInfo.name);

                                    Intent term_intent1 = new Intent(Intent.ACTION_SEND);
                                    term_intent1.setType("video/*");
                                    term_intent1.putExtra(Intent.EXTRA_STREAM, uri1);
                                    term_intent1.putExtra(Intent.EXTRA_TEXT,
                                            "#VidCompact made by @examplestudio");
                                    term_intent1
                                            .setComponent(new ComponentName(
                                                    selectedResolveInfo.activityInfo.packageName,
                                                    selectedResolveInfo.activityInfo.name));
                                    startActivity(term_intent1);
                                } else {
                                    ContentValues content = new ContentValues(4);
                                    content.put(Video.VideoColumns.DATE_ADDED,
                                            System.currentTimeMillis() / 1000);
                                    content.put(Video.Media.MIME_TYPE, "video/mp4");
                                    LogUtil.debug("shareVideo", "share path = " + outputPath);
                                    content.put(Video.VideoColumns.DATA, outputPath);
                                    ContentResolver resolver = appContext
                                            .getContentResolver();
                                    Uri videouri = resolver.insert(
                                            Video.Media.EXTERNAL_CONTENT_URI, content);
                                    if (videouri == null) {
                                        String ret = queryVideoContentUri(appContext, outputPath);
                                        if (ret != null) {
                                            videouri = Uri.parse(ret);
                                        } else {
                                            ToastUtil.show(
                                                    appContext.getResources().getString(
                                                            R.string.share_info_error), -1, 1);
                                            MobclickAgent.onEvent(appContext, "SHARE_VIA_YOUTUBE_FAIL");
                                            return;
                                        }
                                    }

                                    ActivityInfo activity = selectedResolveInfo.activityInfo;
                                    ComponentName name = new ComponentName(
                                            activity.applicationInfo.packageName, activity.name);
                                    Intent term_intent = new Intent(Intent.ACTION_SEND);
                                    term_intent.setType("video/*");
                                    term_intent.setComponent(name);
                                    term_intent.putExtra(Intent.EXTRA_TITLE, "Title");
                                    term_intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                    term_intent.putExtra(Intent.EXTRA_TEXT,
                                            "#VidCompact made by @examplestudio");
                                    term_intent.putExtra(Intent.EXTRA_STREAM, videouri);
                                    startActivity(term_intent);
                                }
                            }

                        }

                    });

                }
            });

        } else {
            ln_share_ex.setVisibility(View.GONE);
        }

    }

    /**
     * Export started by initData as soon as the screen opens (exportType 0, or 1 with
     * trimOnlyAudio). The edit data comes from the current intent's "date" extra. On success, the
     * screen switches to showing the finished file and its share buttons.
     */
    protected void exportVideo() {
        final LinearLayout ln_share_ex = (LinearLayout) this.findViewById(R.id.ln_share_ex);
        if (exportType != -1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SerializeEditData editData = (SerializeEditData) getIntent()
                            .getSerializableExtra("date");
                    // 导出视频
                    tools = new Tools(ShareActivity.this, exportType, null, editData, editorType, fromType);
                    // On failure a toast is shown and the activity finishes; unlike
                    // exportWithShare, no failure event is logged.
                    if (tools.canExport) {
                        // 导出开始
                        tools.startExport(ShareActivity.this);
                    } else {

                        ToastUtil.show(
                                appContext.getResources().getString(
                                        R.string.export_output_faild), -1, 1);
                        finish();

                    }
                    // 导出完成
                    tools.setExportCallback(new Tools.ExportCallback() {

                        @Override
                        public void onExportFinished(String newOutputPath, MediaDatabase newMDatabase) {
                            // A thumbnail of the new output replaces the preview. A null result,
                            // for example for an unreadable file, leaves the current image.
                            Bitmap thumb1 = ThumbnailUtils
                                    .createVideoThumbnail(newOutputPath, Video.Thumbnails.MINI_KIND);
                            if (thumb1 != null) {
                                videoFrame.setImageBitmap(thumb1);
                            }

                            MobclickAgent.onEvent(ShareActivity.this, "EXPORT_VIDEO_SUCCESS");
                            MobclickAgent.onEvent(ShareActivity.this, "EXPORT_VIDEO_SUCCESS_NEW_NORMAL");
                            // 导出成功
                            outputPath = newOutputPath;

                            // tag must be 1 before showVideoInfo runs, because showVideoInfo
                            // renders nothing for other tags.
                            tag = 1;
                            showVideoInfo();
                            new MediaScanHelper(appContext, new File(outputPath));
                            //  通知更新导出的视频列表
                            MainActivity.needRefreshStudio = true;
                            VideoEditorApplication.getInstance().saveExportDraft(outputPath, !TextUtils.isEmpty(draftName), ordinal);
                            // Shows the share panel and hides save-to-studio, the same layout
                            // initView sets for tag 1.
                            ln_share_ex.setVisibility(View.VISIBLE);
                            saveToStudioLayout.setVisibility(View.GONE);

                            //已保存的草稿  已导出的草稿
                            if (newMDatabase!= null && !newMDatabase.isDraft) {
                                newMDatabase.isComplete = true;
                            }

                            showRatingDialog();
                        }
                    });
                }
            });

        } else {
            ln_share_ex.setVisibility(View.GONE);
        }

    }

    /**
     * Current export, created by exportWithShare or exportVideo. It stays null until one of them
     * runs, which is why onDestroy checks it.
     */
    Tools tools;
    private RelativeLayout videoPlayLayout;
    private ImageView musicPlayButton;
    private LinearLayout videoRootLayout;
    private RelativeLayout videoLayout;
    private ImageView videoFrame;
    private String language;
    private LayoutInflater inflater;
    /**
     * The tip dialog's confirm button does nothing; the dialog only informs.
     */
    private MeipaiShare.MeipaiCallback meipaiCallback = new MeipaiShare.MeipaiCallback() {
        @Override
        public void onShareTip() {
            DialogUtil.showConfirmDialog(ShareActivity.this, getString(R.string.editor_text_dialog_title), getString(R.string.share_wei_xin_friend_maseege), true, new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    };

    /**
     * Looks up views and wires every button. Most channel buttons follow one pattern: check for
     * the target app with findShareApp and offer an install page if it is missing, log an event,
     * then either call startShare (tag not 1 or 4) or set waitingForShareResult and start the send
     * intent directly.
     */
    public void initView() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getText(R.string.share));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        this.videoTimeSizeText = (TextView) findViewById(R.id.tv_video_time_size);
        this.shareExLayout = (LinearLayout) findViewById(R.id.ln_share_ex);

        this.saveToStudioLayout = (RelativeLayout) findViewById(R.id.ll_btn_save_to_my_studio);
        this.saveToStudioButton = (RelativeLayout) findViewById(R.id.btn_save_to_my_studio);
        saveToStudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the application blocks save-to-studio, the tap does nothing and logs
                // nothing.
                if (!VideoEditorApplication.getInstance().isSaveToStudioBlocked()) {
                    MobclickAgent.onEvent(ShareActivity.this, "CLICK_SHARE_PAGE_SAVE_TO_MYSTUDIO");
                    startShare(1, null);
                }
            }
        });

        this.youtubeUploadLayout = (RelativeLayout) findViewById(R.id.rl_upload_youtube);

        this.scrollView = (ScrollView) findViewById(R.id.scroll_view_video_path);

        this.playButton = (ImageView) findViewById(R.id.bt_share_pre);
        this.musicPlayButton = (ImageView) rootView.findViewById(R.id.bt_share_music_play);
        this.videoPlayLayout = (RelativeLayout) rootView.findViewById(R.id.share_video_play_img);
        videoPlayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String type = "audio/*";
                if (Tools.getMediaType(outputPath) == 0) {
                    type = "video/*";
                }
                intent.setDataAndType(Uri.parse("file://" + outputPath), type);
                appContext.startActivity(intent);
            }
        });

        // Initial panel. A finished file (tag 1 or 4) shows the share buttons. Otherwise only
        // save-to-studio is shown, and its tap starts the export.
        if (1 == tag || 4 == tag) {
            this.shareExLayout.setVisibility(View.VISIBLE);
            this.saveToStudioLayout.setVisibility(View.GONE);
        } else {
            this.shareExLayout.setVisibility(View.GONE);
            this.saveToStudioLayout.setVisibility(View.VISIBLE);
        }

        this.adBannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner_app_ad_share);

        qqzoneLayout = (LinearLayout) findViewById(R.id.ll_share_to_qqzone);

        grid1Layout = (LinearLayout) findViewById(R.id.share_to_grid1);
        grid2Layout = (LinearLayout) findViewById(R.id.share_to_grid2);
        grid3Layout = (LinearLayout) findViewById(R.id.share_to_grid3);
        grid4Layout = (LinearLayout) findViewById(R.id.share_to_grid4);

        weixinButton = (FrameLayout) findViewById(R.id.to_weixin);
        weixinButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // findShareApp matches by substring, so any sending activity whose package or
                // class name contains this name counts as installed.
                if (findShareApp(appContext, "com.tencent.mm") == null) {
                    showInstallDialog(weixinUrl);
                } else {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_WEIXIN");
                    if (1 != tag && 4 != tag) {
                        startShare(weixin_share_id, null);
                    } else {
                        if (outputPath != null) {
                            // Set before sending, so onResume can forward to the result screen
                            // when the user comes back.
                            waitingForShareResult = true;
                            Intent mIntent = new Intent();
                            ComponentName comp = new ComponentName(
                                    "com.tencent.mm",
                                    "com.tencent.mm.ui.tools.ShareImgUI");
                            mIntent.setComponent(comp);
                            mIntent.setAction(Intent.ACTION_SEND);
                            mIntent.setType("video/*");

                            File f = new File(outputPath);
                            if (f != null && f.exists()
                                    && f.isFile()) {
                                mIntent.setType("video/*");
                                Uri u = Uri.fromFile(f);
                                mIntent.putExtra(Intent.EXTRA_STREAM, u);
                                startActivity(mIntent);
                            }
                        }
                    }
                }
            }
        });

        meipaiButton = (FrameLayout) findViewById(R.id.to_meipai);
        meipaiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three outcomes: not installed opens the install page, installed but unsupported
                // version shows the update notice, and otherwise the share proceeds by tag.
                if (MeipaiShare.isInstalled(ShareActivity.this)) {
                    if (!MeipaiShare.isVersionSupported(ShareActivity.this)) {
                        //安装但是版本低，提醒升级
                        MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_MEIPAI_VERSION_DODE");
                        showMeipaiUpdateDialog(meipai_share_url);
                    } else {
                        MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_MEIPAI");
                        if (1 != tag && 4 != tag) {
                            startShare(meipai_share_id, null);
                        } else {
                            if (outputPath != null) {
                                waitingForShareResult = true;
                                MeipaiShare.getInstance().meipaiApi.handleIntent(getIntent(), null);
                                MeipaiShare.share(ShareActivity.this, meipaiCallback, outputPath);

                            }
                        }
                    }
                } else {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_MEIPAI_NOT_INSTALL");
                    showInstallDialog(meipai_share_url);
                }

            }
        });

        weixinFriendButton = (FrameLayout) findViewById(R.id.to_weixin_friend);
        weixinFriendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a dialog from DialogUtil. No file is sent here, and
                // waitingForShareResult is left as it is.
                MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_WEIXIN_FRIEND");
                DialogUtil.showWeixinFriendDialog(ShareActivity.this);
            }
        });

        youkuButton = (FrameLayout) findViewById(R.id.to_youku);
        youkuButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ResolveInfo resolveInfo1 = findShareApp(appContext, "com.youku.phone");
                if (resolveInfo1 == null) {
                    showInstallDialog(youkuUrl);
                } else {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_YOUKU");
                    if (1 != tag && 4 != tag) {
                        startShare(youku_share_id, resolveInfo1);
                    } else {
                        if (outputPath != null) {
                            waitingForShareResult = true;
                            ActivityInfo activityInfo1 = resolveInfo1.activityInfo;
                            ComponentName componentName = new ComponentName(
                                    activityInfo1.applicationInfo.packageName,
                                    activityInfo1.name);
                            Intent term_intent1 = new Intent(Intent.ACTION_SEND);
                            term_intent1.setType("video/*");
                            term_intent1.setComponent(componentName);

                            File f = new File(outputPath);
                            if (f != null && f.exists()
                                    && f.isFile()) {
                                term_intent1.setType("video/*");
                                Uri u = Uri.fromFile(f);
                                term_intent1.putExtra(Intent.EXTRA_STREAM, u);
                                startActivity(term_intent1);
                            }
                        }
                    }
                }
            }
        });

        weiboButton = (FrameLayout) findViewById(R.id.to_weibo);
        weiboButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ResolveInfo resolveInfo = findShareApp(appContext,
                        "com.sina.weibo");
                if (resolveInfo == null) {
                    showInstallDialog(weiboUrl);
                } else {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_WEIBO");
                    if (1 != tag && 4 != tag) {
                        startShare(sinaweibo_share_id, resolveInfo);
                    } else {
                        if (outputPath != null) {
                            waitingForShareResult = true;
                            Intent term_intent = new Intent();
                            ActivityInfo activityInfo = resolveInfo.activityInfo;

                            ComponentName componentName = new ComponentName(
                                    activityInfo.applicationInfo.packageName, activityInfo.name);

                            term_intent.setComponent(componentName);
                            term_intent.setAction(Intent.ACTION_SEND);
                            term_intent.setType("video/*");

                            File f = new File(outputPath);
                            if (f != null && f.exists()
                                    && f.isFile()) {
                                term_intent.setType("video/*");
                                Uri u = Uri.fromFile(f);
                                term_intent.putExtra(Intent.EXTRA_STREAM, u);
                                startActivity(term_intent);
                            }
                        }
                    }
                }
            }
        });

        instagramButton = (FrameLayout) findViewById(R.id.to_instagram);
        instagramButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ResolveInfo resolveInfo = findShareApp(appContext,
                        "com.instagram.android");
                if (resolveInfo == null) {
                    showInstallDialog(instagramUrl);
                } else {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_INSTAGRAM");
                    if (1 != tag && 4 != tag) {
                        startShare(instagram_share_id, resolveInfo);
                    } else {
                        if (outputPath != null) {
                            waitingForShareResult = true;
                            Uri uri = Uri.fromFile(new File(outputPath));
                            ActivityInfo activity = resolveInfo.activityInfo;
                            ComponentName name = new ComponentName(
                                    activity.applicationInfo.packageName, activity.name);
                            Intent term_intent = new Intent(Intent.ACTION_SEND);
                            term_intent.setType("video/*");
                            term_intent.setComponent(name);
                            term_intent.putExtra(Intent.EXTRA_TITLE, "Title");
                            term_intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            term_intent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "#VidCompact made by @examplestudio");
                            term_intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(term_intent);
                        }
                    }
                }
            }
        });

        youtubeButton = (FrameLayout) findViewById(R.id.to_youtube);
        youtubeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ResolveInfo resolveInfo = findShareApp(appContext,
                        "com.google.android.youtube");
                if (resolveInfo == null) {
                    showInstallDialog(youtubeUrl);
                } else {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_YOUTUBE");
                    if (1 != tag && 4 != tag) {
                        startShare(youtube_share_id, resolveInfo);
                    } else {
                        waitingForShareResult = true;
                        // A direct YouTube share uses the same MediaStore insert-or-lookup as the
                        // export callback to get a content URI. Without one, it stops after the
                        // toast.
                        ContentValues content = new ContentValues(4);
                        content.put(Video.VideoColumns.DATE_ADDED,
                                System.currentTimeMillis() / 1000);
                        content.put(Video.Media.MIME_TYPE, "video/mp4");
                        LogUtil.debug("shareVideo", "share path = " + outputPath);
                        content.put(Video.VideoColumns.DATA, outputPath);
                        ContentResolver resolver = appContext
                                .getContentResolver();
                        Uri videouri = resolver.insert(Video.Media.EXTERNAL_CONTENT_URI,
                                content);
                        if (videouri == null) {
                            String ret = queryVideoContentUri(appContext, outputPath);
                            if (ret != null) {
                                videouri = Uri.parse(ret);
                            } else {
                                ToastUtil.show(
                                        appContext.getResources().getString(
                                                R.string.share_info_error), -1, 1);
                                MobclickAgent.onEvent(appContext, "SHARE_VIA_YOUTUBE_FAIL");
                                return;
                            }
                        }

                        Intent term_intent = new Intent(Intent.ACTION_SEND);

                        ActivityInfo activityInfo1 = resolveInfo.activityInfo;
                        ComponentName componentName = new ComponentName(
                                activityInfo1.applicationInfo.packageName, activityInfo1.name);

                        term_intent.setType("video/*");
                        term_intent.setComponent(componentName);
                        term_intent.putExtra(Intent.EXTRA_TITLE, "Title");
                        term_intent.putExtra(Intent.EXTRA_SUBJECT,
                                "Created by VidCompact:https://link.example/share");
                        term_intent.putExtra(Intent.EXTRA_TEXT,
                                "#VidCompact made by @examplestudio");
                        term_intent.putExtra(Intent.EXTRA_STREAM, videouri);
                        startActivity(term_intent);

                    }
                }
            }
        });

        messengerButton = (FrameLayout) findViewById(R.id.to_facebook_messenger);
        messengerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_FB_MESSENGER");

                // There is no installed-app check. shareToMessenger hands the file to the
                // Messenger SDK.
                if (1 != tag && 4 != tag) {
                    startShare(messenger_share_id, null);
                } else {

                    waitingForShareResult = true;
                    shareToMessenger();
                }
            }
        });
        facebookButton = (FrameLayout) findViewById(R.id.to_facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip flag is stored before the dialog appears. Even if the user dismisses it
                // without confirming, later taps share directly.
                if (facebookPending && !PrefUtil.isFacebookTipShown(ShareActivity.this)) {
                    PrefUtil.setFacebookTipShown(ShareActivity.this, true);
                    showFacebookCopyrightTip();
                } else {
                    shareToFacebook();
                }
            }
        });
        moreButton = (FrameLayout) findViewById(R.id.to_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_OTHERS");
                // Builds one ShareItem per sending app, in the order returned by
                // getShareResolveInfos. The same list goes to ShareItemListener, so an item's
                // position matches its ResolveInfo's position.
                List<ResolveInfo> shareToResolveInfos = getShareResolveInfos();
                ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();
                for (ResolveInfo resolveInfo : shareToResolveInfos) {
                    ShareItem shareItem = new ShareItem();
                    shareItem.id = -1;
                    shareItem.icon = resolveInfo.loadIcon(ShareActivity.instance.packageManager);
                    shareItem.label = resolveInfo.loadLabel(ShareActivity.instance.packageManager);
                    shareItems.add(shareItem);
                }
                ShareDialog shareDialog = new ShareDialog(ShareActivity.instance,
                        shareItems,
                        new ShareItemListener(ShareActivity.instance, shareToResolveInfos));
                shareDialog.show();

            }
        });

        moreCnButton = (FrameLayout) findViewById(R.id.to_more_cn);
        // Same list and dialog as the moreButton handler, wired to the to_more_cn view.
        moreCnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_OTHERS");
                List<ResolveInfo> shareToResolveInfos = getShareResolveInfos();
                ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();
                for (ResolveInfo resolveInfo : shareToResolveInfos) {
                    ShareItem shareItem = new ShareItem();
                    shareItem.id = -1;
                    shareItem.icon = resolveInfo.loadIcon(ShareActivity.instance.packageManager);
                    shareItem.label = resolveInfo.loadLabel(ShareActivity.instance.packageManager);
                    shareItems.add(shareItem);
                }
                ShareDialog shareDialog = new ShareDialog(ShareActivity.instance,
                        shareItems,
                        new ShareItemListener(ShareActivity.instance, shareToResolveInfos));
                shareDialog.show();

            }
        });

        lineButton = (FrameLayout) findViewById(R.id.to_line);
        lineButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The ResolveInfo only confirms that the app exists; the intent names a fixed
                // chat-picker component.
                ResolveInfo resolveInfo = findShareApp(appContext,
                        "jp.naver.line.android");
                if (resolveInfo == null) {
                    showInstallDialog(lineUrl);
                } else {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_LINE");
                    if (1 != tag && 4 != tag) {
                        startShare(line_share_id, resolveInfo);
                    } else {
                        if (outputPath != null) {
                            waitingForShareResult = true;
                            Uri uri = Uri.fromFile(new File(outputPath));
                            ActivityInfo activity = resolveInfo.activityInfo;
                            ComponentName name = new ComponentName(
                                    "jp.naver.line.android",
                                    "jp.naver.line.android.activity.selectchat.SelectChatActivity");
                            Intent term_intent = new Intent(Intent.ACTION_SEND);
                            term_intent.setType("video/*");
                            term_intent.setComponent(name);
                            term_intent.putExtra(Intent.EXTRA_TITLE, "Title");
                            term_intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            term_intent.putExtra(Intent.EXTRA_TEXT,
                                    "#VidCompact made by @examplestudio");
                            term_intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(term_intent);
                        }
                    }
                }
            }
        });

        whatsappButton = (FrameLayout) findViewById(R.id.to_whatApp);
        whatsappButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ResolveInfo resolveInfo = findShareApp(appContext,
                        "com.whatsapp");
                if (resolveInfo == null) {
                    showInstallDialog(whatsappUrl);
                } else {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_WHATSAPP");
                    if (1 != tag && 4 != tag) {
                        // startShare gets null here; the whatsapp branch of the export callback
                        // uses a fixed component.
                        startShare(whatsapp_share_id, null);
                    } else {
                        if (outputPath != null) {
                            waitingForShareResult = true;
                            Uri uri = Uri.fromFile(new File(outputPath));
                            ComponentName name = new ComponentName(
                                    "com.whatsapp", "com.whatsapp.ContactPicker");
                            Intent term_intent = new Intent(Intent.ACTION_SEND);
                            term_intent.setType("video/*");
                            term_intent.setComponent(name);
                            term_intent.putExtra(Intent.EXTRA_TITLE, "Title");
                            term_intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            term_intent.putExtra(Intent.EXTRA_TEXT,
                                    "#VidCompact made by @examplestudio");
                            term_intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(term_intent);
                        }
                    }
                }
            }
        });

        smsButton = (FrameLayout) findViewById(R.id.to_SMS);
        smsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_SMS");
                // SMS and email need no installed-app check; they go straight to startShare or to
                // a send intent.
                if (1 != tag && 4 != tag) {
                    startShare(sms_share_id, null);
                } else {
                    if (outputPath != null) {
                        waitingForShareResult = true;
                        File f = new File(outputPath);
                        Intent intent2 = new Intent(Intent.ACTION_SEND,
                                Uri.parse("smsto:"));
                        intent2.putExtra("subject", f.getName());
                        intent2.setType("video/*");
                        intent2.putExtra("body", appContext.getResources()
                                .getString(R.string.send_to_friend_sms));

                        intent2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                        startActivity(intent2);
                    }
                }
            }
        });

        emailButton = (FrameLayout) findViewById(R.id.to_email);
        emailButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_EMAIL");
                if (1 != tag && 4 != tag) {
                    startShare(email_share, null);
                } else {
                    if (outputPath != null) {
                        waitingForShareResult = true;
                        File file = new File(outputPath);
                        Intent intent3 = new Intent(Intent.ACTION_SEND);
                        intent3.putExtra("subject", file.getName());
                        intent3.setType("video/*");
                        intent3.putExtra("body", appContext.getResources()
                                .getString(R.string.send_to_friend_sms));
                        intent3.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        startActivity(intent3);
                    }
                }
            }
        });

        videoRootLayout = (LinearLayout) findViewById(R.id.share_video_root_lay);
        videoLayout = (RelativeLayout) findViewById(R.id.share_video_lay);
        videoFrame = (ImageView) findViewById(R.id.share_video_frame);
        int videowidth = ((int) Tools.getScreenSize(this)[0]) * 5 / 7;

        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(videowidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        param1.gravity = Gravity.CENTER;
        param1.topMargin = getResources().getDimensionPixelSize(R.dimen.share_act_margintop);
        LinearLayout.LayoutParams paramFrame = new LinearLayout.LayoutParams(videowidth,
                videowidth);
        paramFrame.gravity = Gravity.CENTER;
    }

    /**
     * The toolbar's up arrow runs onBackPressed, which exits the app instead of returning to a
     * previous screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void shareToMessenger() {
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(Uri.parse("file://" + outputPath), "video/mp4")
                        .setMetaData("{ \"video\" : \"video\" }")
                        .build();
        MessengerUtils.shareToMessenger(
                ShareActivity.instance,
                1,
                shareToMessengerParams);
    }

    /**
     * Rebuilds the edit data from the "trim_bundle" extra (input paths, output paths, time range,
     * compress size, edit type) with Tools.createEditData, then runs exportWithShare for the
     * chosen channel. editTypeNew and oldPath are only forwarded to ShareResultActivity on
     * save-to-studio.
     */
    private void exportAndShare(int type, ResolveInfo lastResolveInfo) {
        Bundle bundle = getIntent().getBundleExtra("trim_bundle");
        int editType = bundle.getInt("editType", 0);
        ArrayList<String> inputPathList = bundle.getStringArrayList("inputPathList");
        String trimOutputPath = bundle.getString("outputPath");
        String trimOutputPath2 = bundle.getString("outputPath2");
        int startTime = bundle.getInt("startTime");
        int endTime = bundle.getInt("endTime");
        int compressWidth = bundle.getInt("compressWidth");
        int compressHeight = bundle.getInt("compressHeight");
        int editTypeNew = bundle.getInt("editTypeNew");
        String oldPath = bundle.getString("oldPath");
        final SerializeEditData date = Tools.createEditData(this, editType, inputPathList, trimOutputPath,
                trimOutputPath2, startTime, endTime, compressWidth,
                compressHeight, 0);
        exportWithShare(type, date, lastResolveInfo, editTypeNew,oldPath);
    }

    /**
     * 结合传递进来的参数，设置相应的显示内容
     */
    private void initData() {
        // The extras are read with the keys exactly as spelled. Both default to 0; 0 logs no
        // duration bucket and no trim event.
        newDuration = getIntent().getIntExtra("new_video_druation", 0);// 0：压缩/转换导出的视频新长度
        oldDuration = getIntent().getIntExtra("old_video_druation", 0);// 转换/压缩原视频的长度
        fromType = getIntent().getStringExtra("fromType");// compress
        resolution = getIntent().getStringExtra("resolution");// 分辨率
        // 压缩或者转换的路径
        outputPath = getIntent().getStringExtra("path");// 输出视频路径
        // A null or empty "name" makes saveExportDraft receive false as its second argument.
        draftName = getIntent().getStringExtra("name");
        ordinal = getIntent().getIntExtra("ordinal", 0);
        LogUtil.debug(null, "视频路径--->" + outputPath);
        isDraft = getIntent().getBooleanExtra("isDraft", false);
        enableAds = getIntent().getBooleanExtra("enableads", false);
        // getInstance is called with this context first. Ads then stay enabled only if an
        // interstitial is already loaded.
        if (enableAds) {
            InterstitialAdUtil.getInstance(appContext);
            enableAds = InterstitialAdUtil.isLoaded();
        }
        //获取一键裁剪是否只是裁剪音频的标识
        Boolean trimOnlyAudio = getIntent().getBooleanExtra("trimOnlyAudio", false);
        // exportType decides the path. 0, or 1 with trimOnlyAudio, starts exportVideo and sets
        // shareExportState to 1. 2, 3 or 4 shows the existing file and, with "export2share", runs
        // the post-export steps. Any other value, including -1 and 1 without trimOnlyAudio, does
        // neither.
        if (exportType == 0
                || (exportType == 1 && trimOnlyAudio)) {
            exportVideo();
            // exportVideo only posts its work, so shareExportState is already 1 before the export
            // actually begins.
            VideoEditorApplication.shareExportState = 1;
        } else if (exportType == 3
                || exportType == 2
                || exportType == 4) {
            // 导出后分享
            boolean export2share = getIntent().getBooleanExtra("export2share", false);
            showVideoInfo();
            if (export2share) {
                // Failures in the post-export steps are printed and ignored, so the screen still
                // opens.
                try {
                    onExportShareFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // zh-CN shows grid3/grid4. If QQ zone is disabled, that entry is hidden with INVISIBLE so
        // its space is kept. Other languages show grid1/grid2.
        if (language.equals("zh-CN")) {
            grid1Layout.setVisibility(View.GONE);
            grid2Layout.setVisibility(View.GONE);
            grid3Layout.setVisibility(View.VISIBLE);
            grid4Layout.setVisibility(View.VISIBLE);
            if (!VideoEditorApplication.isQqZoneEnabled()) {
                qqzoneLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            grid1Layout.setVisibility(View.VISIBLE);
            grid2Layout.setVisibility(View.VISIBLE);
            grid3Layout.setVisibility(View.GONE);
            grid4Layout.setVisibility(View.GONE);
        }

        // Preview source: the finished file's own thumbnail for tag 1 or 4. Otherwise the
        // project's first clip is loaded through imageLoader with the "hsview_big" key; with no
        // project, nothing is loaded.
        if (1 == tag || 4 == tag) {
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(outputPath,
                    Video.Thumbnails.MINI_KIND);
            if (thumb != null) {
                videoFrame.setImageBitmap(thumb);
            }
        } else {

            if (mediaDatabase != null) {
                imageLoader.loadImage(mediaDatabase.getClipArray().get(0)
                        .path, videoFrame, "hsview_big");
            }
        }
    }

    /**
     * Set from the intent in initData. outputPath is replaced by each successful export and is the
     * file every direct share sends.
     */
    String outputPath, resolution, fromType;
    int newDuration, oldDuration;

    /**
     * Fills in path, duration and size for a finished file. It does nothing unless tag is 1 or 4
     * and outputPath is set.
     */
    private void showVideoInfo() {
        LogUtil.debug(null, "ShareActivity outputVide path:" + outputPath);
        if (1 == tag || 4 == tag) {
            if (outputPath != null) {
                String mMediaTime = "";
                TextView videoText = (TextView) findViewById(R.id.tv_video_path);
                videoText.setText(getResources().getString(R.string.file_path) + outputPath);
                videoTimeSizeText.setVisibility(View.VISIBLE);
                // An .mp3 output switches to the music play button and takes its duration from the
                // "exportduration" extra, default 0. Other outputs read the duration from element
                // 3 of Tools.getVideoRealWidthHeight.
                if (outputPath.endsWith(".mp3")) {
                    playButton.setBackgroundResource(R.drawable.bg_music_play_red);
                    videoFrame
                            .setBackgroundResource(R.drawable.bg_music_mp3);
                    musicPlayButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    mMediaTime = SystemUtility
                            .getTimeMinSecFormt(getIntent().getIntExtra("exportduration", 0))
                            + "(" + FileSizeUtil.formatSize(FileSizeUtil.getFileSize(outputPath), 1073741824L) + " )";
                } else {
                    playButton.setBackgroundResource(R.drawable.my_studio_play_icon);
                    musicPlayButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    mMediaTime = SystemUtility
                            .getTimeMinSecFormt(Tools.getVideoRealWidthHeight(outputPath)[3])
                            + "(" + FileSizeUtil.formatSize(FileSizeUtil.getFileSize(outputPath), 1073741824L) + " )";
                }
                videoTimeSizeText.setText(mMediaTime);
                // Also passes the file to MediaScanHelper, flags the studio list for refresh and
                // clears MainActivity.pendingShareText.
                new MediaScanHelper(appContext, new File(outputPath));
                // 通知更新导出的视频列表
                MainActivity.needRefreshStudio = true;
                MainActivity.pendingShareText = "";

            }
        }
    }

    /**
     * Handles an app chosen from the more-share list. It logs a per-app event for known packages,
     * then either exports first through startShare or shares directly, depending on tag. Any
     * Throwable, including a failed startActivity, is printed and swallowed.
     */
    public void shareToApp(ResolveInfo resolveInfo) {
        try {

            if (!resolveInfo.activityInfo.packageName
                    .equals("com.google.android.youtube")) {
                // 统计
                if (resolveInfo.activityInfo.packageName
                        .equals("com.instagram.android")) {
                    MobclickAgent.onEvent(ShareActivity.this,
                            "SHARE_VIA_MORE_INSTAGRAM");
                } else if (resolveInfo.activityInfo.packageName
                        .equals("com.facebook.katana")) {
                    MobclickAgent.onEvent(ShareActivity.this,
                            "SHARE_VIA_MORE_FACEBOOK");

                } else if (resolveInfo.activityInfo.packageName
                        .equals("com.snapchat.android")) {
                    MobclickAgent.onEvent(ShareActivity.this,
                            "SHARE_VIA_MORE_SNAPCHAT");

                } else if (resolveInfo.activityInfo.packageName
                        .equals("com.whatsapp")) {
                    MobclickAgent.onEvent(ShareActivity.this,
                            "SHARE_VIA_MORE_WHATSAPP");

                } else if (resolveInfo.activityInfo.packageName
                        .equals("jp.naver.line.android")) {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_MORE_LINE");
                } else if (resolveInfo.activityInfo.packageName
                        .equals("com.tencent.mm")) {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_MORE_WEIXIN");
                } else if (resolveInfo.activityInfo.packageName
                        .equals("com.tencent.mobileqq")) {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_MORE_QQ");
                } else if (resolveInfo.activityInfo.packageName
                        .equals("com.youku.phone")
                        || resolveInfo.activityInfo.packageName
                        .equals("com.youku.tv")) {
                    MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_MORE_YOUKU");
                }

            } else {
                MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_MORE_YOUTOBE");
            }

            if (1 != tag && 4 != tag) {
                startShare(create_share_id, resolveInfo);
            } else {
                Uri uri1 = Uri.fromFile(new File(outputPath));
                waitingForShareResult = true;
                if (!resolveInfo.activityInfo.packageName
                        .equals("com.google.android.youtube")) {
                    LogUtil.info("shareDefault", "packageName"
                            + resolveInfo.activityInfo.packageName + "name"
                            + resolveInfo.activityInfo.name);

                    Intent term_intent1 = new Intent(Intent.ACTION_SEND);
                    term_intent1.setType("video/*");
                    term_intent1.putExtra(Intent.EXTRA_STREAM, uri1);
                    term_intent1.putExtra(Intent.EXTRA_TEXT, "#VidCompact made by @examplestudio");

                    term_intent1.setComponent(new ComponentName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name));

                    startActivity(term_intent1);
                } else {

                    ContentValues content = new ContentValues(4);
                    content.put(Video.VideoColumns.DATE_ADDED,
                            System.currentTimeMillis() / 1000);
                    content.put(Video.Media.MIME_TYPE, "video/mp4");
                    LogUtil.debug("shareVideo", "share path = " + outputPath);
                    content.put(Video.VideoColumns.DATA, outputPath);
                    ContentResolver resolver = appContext
                            .getContentResolver();
                    Uri videouri = resolver.insert(Video.Media.EXTERNAL_CONTENT_URI,
                            content);
                    if (videouri == null) {
                        String ret = queryVideoContentUri(appContext, outputPath);
                        if (ret != null) {
                            videouri = Uri.parse(ret);
                        } else {
                            ToastUtil.show(
                                    appContext.getResources().getString(R.string.share_info_error), -1, 1);
                            MobclickAgent.onEvent(appContext, "SHARE_VIA_YOUTUBE_FAIL");
                            return;
                        }
                    }

                    ActivityInfo activity = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(
                            activity.applicationInfo.packageName, activity.name);
                    Intent term_intent = new Intent(Intent.ACTION_SEND);
                    term_intent.setType("video/*");
                    term_intent.setComponent(name);
                    term_intent.putExtra(Intent.EXTRA_TITLE, "Title");
                    term_intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    term_intent.putExtra(Intent.EXTRA_TEXT, "#VidCompact made by @examplestudio");
                    term_intent.putExtra(Intent.EXTRA_STREAM, videouri);
                    startActivity(term_intent);
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private List<ResolveInfo> getShareResolveInfos() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("")));
        List<ResolveInfo> packages = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<ResolveInfo> shareToResolveInfos = new ArrayList<ResolveInfo>();

        Iterator<ResolveInfo> iterator = packages.iterator();
        for (int i = 0; i < packages.size(); i++) {
            ResolveInfo resolveInfo = null;
            if (!iterator.hasNext())
                break;
            resolveInfo = iterator.next();

            // skip YouTube and this app itself
            if ((!resolveInfo.activityInfo.packageName
                    .equals("com.google.android.youtube"))
                    && !(resolveInfo.activityInfo.packageName.equals(
                    VideoEditorApplication.selfPackageName))
                    && (packages.get(i).activityInfo.packageName
                    .equals(resolveInfo.activityInfo.packageName))) {
                shareToResolveInfos.add(resolveInfo);
            }

        }

        return shareToResolveInfos;
    }

    private void showFacebookCopyrightTip() {
        DialogUtil.showConfirmDialog(appContext, getString(android.support.design.R.string.abc_action_bar_home_description)
                , getString(R.string.facebook_copyright_tip), true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFacebook();
            }
        });
    }

    /**
     * Checked like the other channels. A missing app offers the install page; otherwise the file
     * is exported first or sent directly with the hashtag text, depending on tag.
     */
    private void shareToFacebook() {
        ResolveInfo resolveInfo = findShareApp(appContext,
                "com.facebook.katana");
        if (resolveInfo == null) {
            showInstallDialog(facebookUrl);
        } else {
            MobclickAgent.onEvent(ShareActivity.this, "SHARE_VIA_FB");
            if (1 != tag && 4 != tag) {
                // 不直接分享
                startShare(facebook_share_id, resolveInfo);
            } else {
                // 直接分享
                if (outputPath != null) {
                    waitingForShareResult = true;
                    Uri uri1 = Uri.fromFile(new File(outputPath));
                    ActivityInfo activity = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(
                            activity.applicationInfo.packageName, activity.name);

                    Intent term_intent = new Intent(Intent.ACTION_SEND);
                    term_intent.setType("video/*");
                    term_intent.setComponent(name);
                    term_intent.putExtra(Intent.EXTRA_TEXT, "#VidCompact made by @examplestudio");
                    term_intent.putExtra(Intent.EXTRA_STREAM, uri1);
                    startActivity(term_intent);
                }
            }
        }
    }

    /**
     * Single entry point for export-then-share. Every type except gv_weixin_share_id sets
     * waitingForShareResult, so onResume forwards to the result screen. Every type except
     * df_share_id starts exportAndShare. Example: startShare(1, null) sets the flag and exports
     * for save-to-studio; startShare(0, x) only sets the flag.
     */
    private void startShare(int type, ResolveInfo resolveInfo) {
        if (type != gv_weixin_share_id) {
            waitingForShareResult = true;
        }
        if (type != df_share_id) {
            exportAndShare(type, resolveInfo);
        }
    }

    public static ResolveInfo findShareApp(Context context,
                                String pkgName) {
        List<ResolveInfo> packages;
        ResolveInfo selectedResolveInfo;
        Intent videoIntent = new Intent(Intent.ACTION_SEND);
        videoIntent.setType("video/*");
        PackageManager packageManager = context.getPackageManager();
        packages = packageManager.queryIntentActivities(videoIntent, 0);
        for (ResolveInfo resolveInfo : packages) {
            ActivityInfo act = resolveInfo.activityInfo;
            selectedResolveInfo = resolveInfo;

            if (act.packageName.contains(pkgName)) {
                return selectedResolveInfo;
            }
            String name = act.name;
            if (name.contains(pkgName)) {
                return selectedResolveInfo;
            }
        }
        return null;

    }

    /**
     * Looks up the MediaStore _ID of the external video whose DATA matches filePath. It returns
     * the content URI string with that id appended, or null when no row matches or the query
     * throws. Example: id 42 gives the external video content URI followed by "/42".
     */
    public static String queryVideoContentUri(Context context, String filePath) {
        ContentResolver cr = context.getContentResolver();

        String videoUriStr = null;
        Cursor cursor = null;
        try {
            Uri uri = Video.Media.getContentUri("external");

            String[] columns = new String[]{Video.Media._ID};
            cursor = cr.query(uri,
                    columns,
                    Video.Media.DATA + " LIKE ?",
                    new String[]{
                            filePath
                    }, null);
            // moveToFirst runs before the count check. With zero rows the method returns null, and
            // finally closes the cursor.
            cursor.moveToFirst();
            int videoIdColumn = cursor.getColumnIndex(columns[0]);
            LogUtil.info("shareVideo", "columnIndex=" + videoIdColumn);
            if (cursor.getCount() == 0) {
                // 'filePath' is not added to the Media Contents.
                return null;
            } else {
                long id = cursor.getLong(videoIdColumn);
                // The cursor is closed and set to null here, so finally does not close it a second
                // time.
                cursor.close();
                cursor = null;
                // An id of -1 leaves the result null.
                if (id != -1) {
                    Uri u = Uri.withAppendedPath(uri, "" + id);
                    videoUriStr = u.toString();
                }
                LogUtil.debug("shareVideo", "videoUriStr=" + videoUriStr);
            }
        } catch (Exception ex) {
            // Any exception is reported with the same toast and event as a YouTube share failure,
            // and whatever videoUriStr held is returned.
            ToastUtil.show(context.getResources().getString(R.string.share_info_error), -1, 1);
            MobclickAgent.onEvent(context, "SHARE_VIA_YOUTUBE_FAIL");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return videoUriStr;
    }

    /**
     * Confirm dialog whose OK opens url with ACTION_VIEW, only when some activity can handle it;
     * otherwise the tap does nothing.
     */
    public void showInstallDialog(final String url) {
        DialogUtil.showConfirmDialog(appContext, getString(R.string.editor_text_dialog_title), getString(R.string.share_info6), true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (it.resolveActivity(getPackageManager()) != null) {
                    startActivity(it);
                }
            }
        });

    }

    /**
     * The confirm button does nothing; the dialog only tells the user to update.
     */
    public void showMeipaiUpdateDialog(final String url) {
        DialogUtil.showConfirmDialog(appContext, getString(R.string.editor_text_dialog_title), getString(R.string.share_mei_pai_versioncode), true, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Back does not return to the previous screen. VideoEditorApplication.exitApp is called
     * instead of super, and backPressed is raised after it.
     */
    @Override
    public void onBackPressed() {
        // 关闭App
        VideoEditorApplication.exitApp(this);
        backPressed = true;
    }

    @Override
    public void VideoShowActionApiCallBake(String result, int type, String result2) {


    }

    /**
     * Only message 0 is handled. It shows a pending interstitial using the Context in msg.obj,
     * clears enableAds so the ad cannot repeat, and cancels adDialog if it is showing. Runnables
     * posted to this handler, as in onCreate, bypass handleMessage.
     */
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // show the pending interstitial ad once, then close the ad dialog
                    LogUtil.debug("ADS", "ShareActivity enableAds:" + enableAds);
                    if (enableAds) {
                        Context adContext = (Context) msg.obj;
                        if (adContext != null) {
                            MainActivity.showInterstitialAd(adContext, 1);
                        }
                        enableAds = false;
                    }
                    if (adDialog != null) {
                        if (adDialog.isShowing()) {
                            adDialog.cancel();
                            adDialog = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private TextView videoTimeSizeText;
    private FrameLayout instagramButton;
    private FrameLayout youtubeButton;
    private FrameLayout facebookButton;
    private FrameLayout messengerButton;
    private FrameLayout moreButton;
    private FrameLayout weixinButton;
    private LinearLayout qqzoneLayout;
    private FrameLayout weiboButton;
    private FrameLayout youkuButton;
    private FrameLayout meipaiButton;
    private FrameLayout weixinFriendButton;
    private FrameLayout whatsappButton;
    private FrameLayout lineButton;
    private FrameLayout smsButton;
    private FrameLayout emailButton;
    private FrameLayout moreCnButton;
    private LinearLayout shareExLayout;
    private View rootView;
    private PackageManager packageManager;


    /**
     * Created with the activity during construction. initData uses it for the first-clip preview.
     */
    private AdvImageCache imageLoader = new AdvImageCache(this);

    /**
     * 广告图广告列表
     */
    private List<AdAppInfo> adAppList = new ArrayList<AdAppInfo>();
    private List<AdAppInfo> otherAdAppList = new ArrayList<AdAppInfo>();


    /**
     * Defaults to "", but initData overwrites it from the "name" extra, which may be null;
     * TextUtils.isEmpty covers both cases.
     */
    private String draftName = "";
    /**
     * From the "ordinal" extra, default 0. It is passed with the output path to saveExportDraft
     * after each export.
     */
    private int ordinal = 0;
    /**
     * Listener for message id 10. It only logs when a message arrives.
     */
    private final MessageListener messageListener = new MessageListener() {

        @Override
        public void onMessage(AppMessage message) {
            LogUtil.info("myIMsgListener", "ok");
        }
    };

}
