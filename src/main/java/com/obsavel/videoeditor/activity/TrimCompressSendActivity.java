/*
 * Receives a video shared or opened from another app, turns the intent into a file path, checks it
 * and hands it to TrimActivity. onCreate first calls resolveSourcePath, which fills sourcePath and
 * shows a toast for some failures. The checks then run in order: file name, engine support, probed
 * size info, a 240-pixel floor and a resolution cap for the free version. After path resolution,
 * each failed check toasts and exits through VideoEditorApplication.exitActivity. A source above
 * the free cap opens showUpgradeDialog and leaves the screen open until the user answers.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileSizeUtil;
import com.obsavel.videoeditor.util.LanguageUtil;

import java.util.ArrayList;

import hl.productor.fxlib.FxConstants;
import org.stagex.danmaku.helper.SystemUtility;

public class TrimCompressSendActivity extends BaseActivity
{
    /**
     * Fixed to compress_send, so the compress_send branch in onCreate is the one that matches. The
     * same value is passed on as the editor_type extra.
     */
    private final String editorType = "compress_send";
    private Handler handler;
    private String sourcePath = "";
    private Activity activity;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.activity = this;
        context = TrimCompressSendActivity.this;
        handler = new Handler();
        // Ads are set up once per process, and only when a path was resolved. The static flag is
        // raised before initAllAds, so later launches skip it.
        boolean is_init = resolveSourcePath();
        if (is_init && !AdsInitUtil.is_ads_init) {
            AdsInitUtil.is_ads_init = true;
            AdsInitUtil.initAllAds(context, handler);
        }
        if (is_init && !TextUtils.isEmpty(sourcePath)) {
            // The name is the text after the last slash, or the whole path when there is no slash.
            // It feeds the format check and the name extra.
            String name = sourcePath.substring(sourcePath.lastIndexOf("/") + 1,
                    sourcePath.length());
            if(!SystemUtility.isSupVideoFormatPont(name)){
                ToastUtil.show(getResources().getString(R.string.unregnizeformat), -1, 1);
                MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL", name);
                VideoEditorApplication.exitActivity(activity);
                return;
            }
            // The effects engine is started here when its state is still 0, before the support
            // check and the size probe below.
            if(FxConstants.initState==0){
                ((VideoEditorApplication)getApplicationContext()).initFxEngine();
            }
        	
        	if(!LanguageUtil.isVideoSupported(sourcePath))
        	{
        		ToastUtil.show(R.string.unregnizeformat,-1,1);
    			MobclickAgent.onEvent(
    					context,
    					"TRIM_ACTIVITY_ACTION_VIEW_FAIL",
    					"VIDEO_IS_SUPPORTED_OR_NOTBMP");
    			VideoEditorApplication.exitActivity(activity);
        		return;
        	}
        	Tools.init();
        	int video_size_width_height[] =  Tools.getVideoRealWidthHeight(sourcePath);
            // Elements 0 and 1 are compared below as the two sides of the frame. A zero in either
            // of them, or in element 4, rejects the file.
            if (video_size_width_height[0] == 0 || video_size_width_height[1] == 0 || video_size_width_height[4] == 0) {
                ToastUtil.show(R.string.unregnizeformat,-1,1);
                VideoEditorApplication.exitActivity(activity);
                return;
            } else {
                int minW = video_size_width_height[0];
                if(video_size_width_height[0]>video_size_width_height[1]){
                    minW = video_size_width_height[1];
                }

                // The shorter side must exceed 240. For example, 320×240 gives 240 and is
                // rejected, while 1280×720 gives 720 and passes.
                if(minW<=240){
                    ToastUtil.show(R.string.outer_mp4_convert_less_than_240p_tip);
                    VideoEditorApplication.exitActivity(activity);
                    return;
                }
            }
            // the free version is limited in resolution
            if (!VideoEditorApplication.isPro()
                    && Math.min(video_size_width_height[0], video_size_width_height[1]) > FxConstants.maxFreeResolution) {
                // Pro users skip the cap. When the dialog is shown, this screen stays open and the
                // dialog's buttons or keys decide whether it exits.
                showUpgradeDialog();
            } else {
                // Each branch starts TrimActivity with a one-item playlist, index 0, the name, the
                // path and the probed size array, logs its own event and finishes. The branches
                // differ in the event name and in the trimaudio flag for mp3.
                if(editorType.equals("trim")){
                    Intent intent = new Intent(this, TrimActivity.class);
                    ArrayList<String> playlist = new ArrayList<>();
                    playlist.add(sourcePath);
                    intent.putExtra("video_size", video_size_width_height);
                    intent.putExtra("editor_type", editorType);
                    intent.putExtra("selected", 0);
                    intent.putExtra("playlist", playlist);
                    intent.putExtra("name", name);
                    intent.putExtra("path", sourcePath);
                    startActivity(intent);
                    MobclickAgent.onEvent(
                            context,
                            "TRIM_FAST_ACTIVITY_ACTION_VIEW");
                    finish();
                }else if(editorType.equals("mp3")){
                	if((video_size_width_height[4] == 0))
                	{
                		//视频无音轨，不转换
            			ToastUtil.show(R.string.mp4_noaudio_notsupport,-1,1);
                		// Returning here leaves the activity open, with only the toast shown.
                		return;
                	}
                	
                    Intent intent = new Intent(this, TrimActivity.class);
                    ArrayList<String> playlist = new ArrayList<>();
                    playlist.add(sourcePath);
                    intent.putExtra("video_size", video_size_width_height);
                    intent.putExtra("editor_type", editorType);
                    intent.putExtra("selected", 0);
                    intent.putExtra("playlist", playlist);
                    intent.putExtra("name", name);
                    intent.putExtra("path", sourcePath);
                    intent.putExtra("trimaudio", 1);
                    MobclickAgent.onEvent(
                            context,
                            "TRIM_MP3_ACTIVITY_ACTION_VIEW");
                    startActivity(intent);
                    finish();
                }else if(editorType.equals("compress")){
                	
                	
                    Intent intent = new Intent(this, TrimActivity.class);
                    ArrayList<String> playlist = new ArrayList<>();
                    playlist.add(sourcePath);
                    intent.putExtra("video_size", video_size_width_height);
                    intent.putExtra("editor_type", editorType);
                    intent.putExtra("selected", 0);
                    intent.putExtra("playlist", playlist);
                    intent.putExtra("name", name);
                    intent.putExtra("path", sourcePath);
                    startActivity(intent);
                    MobclickAgent.onEvent(
                            context,
                            "TRIM_COMPRESS_ACTIVITY_ACTION_VIEW");
                    finish();
                }else if(editorType.equals("compress_send")){
                    Intent intent = new Intent(this, TrimActivity.class);
                    ArrayList<String> playlist = new ArrayList<>();
                    playlist.add(sourcePath);
                    intent.putExtra("video_size", video_size_width_height);
                    intent.putExtra("editor_type", editorType);
                    intent.putExtra("selected", 0);
                    intent.putExtra("playlist", playlist);
                    intent.putExtra("name", name);
                    intent.putExtra("path", sourcePath);
                    startActivity(intent);
                    MobclickAgent.onEvent(
                            context,
                            "TRIM_COMPRESS_ACTIVITY_ACTION_SEND");
                    finish();
                }
            }
        }else{
			// No path was resolved. resolveSourcePath shows a toast for some of these failures;
			// this branch only logs and finishes.
			MobclickAgent.onEvent(
					context,
					"TRIM_ACTIVITY_ACTION_VIEW_FAIL");
			finish();	
        }
    }

    /**
     * Returns true only when sourcePath holds a path. Send, send-multiple and edit intents read
     * EXTRA_STREAM, and view intents read the data URI. A null action returns false silently; any
     * other action shows the unavailable toast.
     */
    protected boolean resolveSourcePath() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (null == action) {
            return false;
        }
        if (action.equals(Intent.ACTION_SEND)
                || action.equals(Intent.ACTION_SEND_MULTIPLE)
                || action.equals(Intent.ACTION_EDIT)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                try {
                    ArrayList<Uri> uris = new ArrayList<>();
                    if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                        // A null list from the bundle is caught by the size check below.
                        uris = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                    } else {
                        Uri uri = bundle.getParcelable(Intent.EXTRA_STREAM);
                        if (uri != null) {
                            uris.add(uri);
                        }
                    }
                    if (uris == null || uris.size() == 0) {
                        return false;

                    }

                    // With several URIs the last one that resolves to a path counts.
                    for (Uri uri : uris) {
                        // Content URIs are resolved to a file path first. A file URI falls back to
                        // its own path part, and a URI that yields neither is skipped.
                        String path = FileSizeUtil.getPathFromContentUri(context, uri);
                        if (path == null) {
                            if (uri.toString().contains("file://")) {
                                path = uri.getPath();
                            }

                            if (path == null) {
                                continue;
                            }
                        }
                        sourcePath = path;
                        LogUtil.i("VIDEO EDITOR","sendPath-->"+sourcePath);
                    }
                    if (!TextUtils.isEmpty(sourcePath)) {
                        return true;
                    }

                } catch (Exception e) {
                    // An exception while reading or resolving the URIs is logged, then falls
                    // through to the toast and false.
                    LogUtil.e("VIDEO EDITOR",e.toString());
                }
            } else if (bundle != null && bundle.containsKey(Intent.EXTRA_TEXT)) {
            }
            ToastUtil.show(
                            getResources().getString(R.string.unvailable_video),
                            -1, 1);
            return false;
        }
        if (action.equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            if (null == uri) {
                return false;
            }
            // Same fallback as the send case: when the lookup fails, a file URI uses its own path.
            this.sourcePath = FileSizeUtil.getPathFromUri(context, intent.getData());
            if (sourcePath == null && uri.toString().contains("file://")) {
                sourcePath = uri.getPath();
            }
            if (null == sourcePath) {
                return false;
            }

            // Reached only with a non-null path. An empty string also passes here, unlike the send
            // case, and is caught by the isEmpty check in onCreate.
            if (sourcePath != null) {
                return true;
            }

        }
        ToastUtil.show(getResources().getString(R.string.unvailable_video), -1, 1);
        return false;
    }

    /**
     * 升级专业版对话框
     */
    public void showUpgradeDialog(){
        // Logs the prompt, then shows a two-button dialog. The confirm button opens the purchase
        // flow through VideoEditorApplication.openPurchase without closing this screen, and the
        // cancel button or any key exits it.
        MobclickAgent.onEvent(
                context,
                "TRIM_ACTIVITY_ACTION_4KVIDEO_PRO_SHOW");
        String upgrade_str = getString(R.string.setting_purchase);
        Dialog d = DialogUtil.showTwoButtonDialog(TrimCompressSendActivity.this,
                getString(R.string.choose_4k_buypro_title),
                getString(R.string.choose_4k_buypro_content),true,false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(
                                context,
                                "TRIM_ACTIVITY_ACTION_4KVIDEO_PRO_BUY");
                        VideoEditorApplication.openPurchase(TrimCompressSendActivity.this.context,
                                "utm_source%3Dtrim4kbanner%26utm_medium%3Dtrimbanner");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoEditorApplication.exitActivity(activity);
                    }
                }, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        VideoEditorApplication.exitActivity(activity);
                        // Returning false leaves the key event to the dialog's own handling after
                        // the exit call.
                        return false;
                    }
                },false);
        // The buttons are found by id inside the dialog that DialogUtil returns. The confirm label
        // is then set to the purchase text and the cancel color is applied.
        Button bt_dialog_ok = (Button) d.findViewById(R.id.bt_dialog_ok);
        bt_dialog_ok.setText(upgrade_str);
        Button bt_dialog_cancel = (Button) d.findViewById(R.id.bt_dialog_cancel);
        bt_dialog_cancel.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
    }

    @Override
    public void onBackPressed() {
    	// Back exits through the same application helper that the failed checks use, instead of
    	// the default finish.
    	VideoEditorApplication.exitActivity(activity);
    }

}
