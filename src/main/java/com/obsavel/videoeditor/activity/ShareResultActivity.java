/*
 * Shows the result of an export and lets the user play it, delete the source file or go back to
 * the studio screen. onCreate builds the views through initViews and then fills them through
 * loadIntentData, which reads the intent extras and calls showVideoInfo. onNewIntent repeats the
 * fill for a new result without rebuilding the views. When an edit type is given and the output is
 * no larger than the source, two bars compare the sizes, and onWindowFocusChanged sizes the second
 * bar once layout has given the first a width. The fields oldPath and videoPath come from the
 * extras and are shared by the size bars, the delete button and the preview button.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.cache.AdvImageCache;
import com.obsavel.videoeditor.media.MediaScanHelper;
import com.obsavel.videoeditor.home.AdFragment;
import com.obsavel.videoeditor.message.AppMessage;
import com.obsavel.videoeditor.message.MessageCenter;
import com.obsavel.videoeditor.message.MessageListener;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileSizeUtil;
import com.obsavel.videoeditor.util.LanguageUtil;

import java.io.File;
import java.text.SimpleDateFormat;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.core.EditorEngine;
import org.xvideo.videoeditor.database.MediaDatabase;

public class ShareResultActivity extends BaseActivity {
	
	private TextView videoSizeView;
	private TextView videoTimeSizeView;
	private TextView congratulationView;
	private TextView videoExportSizeView;
	
	private TextView fromTypeView;
	
	private ImageView sharePreButton;
	private ImageView oldVideoDeleteButton;
	private LinearLayout shareExLayout;
	
	private EditorEngine editorEngine;
	private Context context;
	private TextView oldVideoSizeView;
	private String videoLength;
	private String savePath;
	/**
	 * Read by initViews and loadIntentData. Values 1 and 4 show the extra share row and take the
	 * thumbnail from the exported file; any other value takes it from the first clip of
	 * mediaDatabase.
	 */
	int shareMode = 0;
	private ImageView shareVideoFrame;
	private Toolbar toolbar;
	private int editType = 0;
	private String oldPath = "";
	private MediaScannerConnection mediaScanner = null;
	private File outputFile = null;
	private MediaDatabase mediaDatabase;
	private int shareChannel = 0;
	private TextView barVideoSizeView;
	private TextView barVideoExportSizeView;
	/**
	 * Stays true until onWindowFocusChanged has sized the export bar for the current result.
	 * onNewIntent sets it again so that a new result is measured.
	 */
	private boolean widthPending = true;
	private AdvImageCache thumbnailLoader;
	private String fromType = "compress";
	private LinearLayout shareVideoRootLayout;
	private RelativeLayout shareVideoLayout;
	/** 分享界面高度和宽度 */
	private int screenWidth, screenHeight;
	private boolean trimOrCompress;
	private boolean export2share;
	private LinearLayout lessVideoSizeLayout;
	private LinearLayout exportSizeLayout;
	String videoPath;
	/**
	 * Registered for message 10 in onCreate and removed in onDestroy; it only logs.
	 */
	private MessageListener messageListener = new MessageListener() {
		@Override
		public void onMessage(AppMessage message) {
			LogUtil.d("myIMsgListener","ok");
		}
	};

	//create SimpleDateFormat
	SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_result_activity);
	    editorEngine = VideoEditorApplication.getInstance().getEditorEngine();
		// This is null when the caller passed no "date" extra. loadIntentData checks it before
		// reading clips, and onBackPressed forwards it unchanged.
		mediaDatabase=(MediaDatabase)getIntent().getSerializableExtra("date");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		context = ShareResultActivity.this;
		thumbnailLoader = new AdvImageCache(context);

		// When the application reports a nonzero exit state, this returns before any view is
		// looked up or the listener is registered.
		if(VideoEditorApplication.exitState != 0) {
			finish();
			return;
		}
		savePath = LanguageUtil.getSavePath(context);

		// Must be set before initViews, which picks the share row visibility from it, and before
		// loadIntentData, which picks the thumbnail source from it.
		shareMode = 1;
		//activity init
		initViews();
		MessageCenter.getInstance().register(10,messageListener);
		VideoEditorApplication.clearExportState();
		//read the Intent extras
		loadIntentData();
		showAdsIfNeeded();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// loadIntentData calls getIntent, so the stored intent must be replaced for it to read the
		// new extras.
		setIntent(intent);
		widthPending = true;
		loadIntentData();
		showAdsIfNeeded();

    }

	private void showAdsIfNeeded() { //国行版不展示广告
		if(!VideoEditorApplication.languageCode.equals("zh-CN")){
			MobclickAgent.onEvent(context, "INTO_SHARE_RESULTPAGE");
			showAdFragment();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MessageCenter.getInstance().unregister(10, messageListener);
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// widthPending limits this to one run for each result. videoSizeView reports width 0 until
		// it is laid out, so nothing is computed before then.
		if (widthPending && videoSizeView.getWidth() != 0)
        {
			//压缩后条形图宽度=含有视频大小的View宽度*（压缩后大小/压缩前大小）
            LogUtil.d("setWidth",barVideoSizeView.getWidth()+"");
            long oldSize = FileSizeUtil.getFileSize(oldPath);
            // An empty or missing source file would make oldSize 0. It is raised to 1 so the
            // division below has a nonzero divisor.
            if(oldSize == 0){
            	oldSize = 1;
            }
            // Worked example: a 100 MB source, a 40 MB output and a 500 px source bar give 40 ×
            // 500 / 100 = 200 px. The cast makes the product a double, so large byte counts do not
            // overflow.
            double exportWidth = (double) FileSizeUtil.getFileSize(videoPath) * barVideoSizeView.getWidth() / oldSize;
            barVideoExportSizeView.setWidth((int)exportWidth);
            widthPending = false;
        }
	}

    @Override
    public void onBackPressed() {
		// Closes any open trim, convert and studio screens, then opens a fresh studio screen that
		// carries this result's path, channel and mediaDatabase.
		MyStudioActivity.fromShareResult=true;
		if (TrimActivity.instance != null) {
			TrimActivity.instance.finish();
		}
		if (ConvertActivity.instance != null) {
			ConvertActivity.instance.finish();
		}
		if (MyStudioActivity.instance != null) {
			MyStudioActivity.instance.finish();
		}
		Intent intent = new Intent();
		intent.setClass(context, MyStudioActivity.class);
		intent.putExtra("shareChannel", shareChannel);
		// Sent as true whatever export2share value this screen received.
		intent.putExtra("export2share", true);
		intent.putExtra("path", videoPath);
		intent.putExtra("trimOrCompress", trimOrCompress);
		intent.putExtra("date", mediaDatabase);
		context.startActivity(intent);

		((Activity) context).finish();
    }
    
    public void initViews()
    {
		videoTimeSizeView  = (TextView)findViewById(R.id.tv_video_time_size);
		congratulationView = (TextView)findViewById(R.id.tv_congratulation);
		
		
		shareExLayout = (LinearLayout)findViewById(R.id.ln_share_ex);
		sharePreButton = (ImageView)findViewById(R.id.bt_share_pre);

		lessVideoSizeLayout = (LinearLayout)findViewById(R.id.ll_less_video_size);
		exportSizeLayout = (LinearLayout)findViewById(R.id.layout_video_exprot_size);
		barVideoSizeView = (TextView)findViewById(R.id.bar_video_size);
		videoSizeView = (TextView)findViewById(R.id.tv_video_size);
		barVideoExportSizeView = (TextView)findViewById(R.id.bar_video_export_size);
		videoExportSizeView = (TextView)findViewById(R.id.tv_video_export_size);
		oldVideoDeleteButton = (ImageView)findViewById(R.id.img_video_old_delect);
		oldVideoSizeView = (TextView)findViewById(R.id.tv_old_video_size);
		fromTypeView = (TextView)findViewById(R.id.tv_from_type);
		// Deletion asks for confirmation first; only the confirm button removes the source file.
		oldVideoDeleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ShareResultActivity.this, "TRIM_SHARE_RESILT_DELETE_NUMBER");
				DialogUtil.showConfirmDialog(context, context.getString(R.string.sure_delete), context.getString(R.string.share_result_video_size_content),false,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(ShareResultActivity.this, "TRIM_SHARE_RESILT_DELETE_SUCCESE_NUMBER");
								FileSizeUtil.deleteFile(oldPath);
								new MediaScanHelper(context, new File(oldPath));
								// INVISIBLE keeps the button's space in the layout.
								oldVideoDeleteButton.setVisibility(View.INVISIBLE);
								// The freed size comes from oldVideoSizeView, which loadIntentData
								// filled with the source size minus the output size.
								String last = String.format(getString(R.string.clean_up_size), oldVideoSizeView.getText().toString()
										.trim());
								DialogUtil.showMessageDialog(context, last, null, null);
							}
						});
			}
		});
		sharePreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String type = "video/*";
				// A getMediaType result of 0 opens the file with a video type; any other value
				// opens it with an audio type.
				if(Tools.getMediaType(videoPath)==0)
				{
					type = "video/*";
				}
				else
				{
					type = "audio/*";
				}
				intent.setDataAndType(Uri.parse("file://"+videoPath), type);
				context.startActivity(intent);
			}
		});
		// onCreate sets shareMode to 1 before this call, so on that path the share row is shown.
		if(1 == shareMode || 4 == shareMode)
		{
			shareExLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			shareExLayout.setVisibility(View.GONE);
		}
		shareVideoRootLayout = (LinearLayout) findViewById(R.id.share_video_root_lay);
		shareVideoLayout = (RelativeLayout) findViewById(R.id.share_video_lay);
		shareVideoFrame = (ImageView) findViewById(R.id.share_video_frame);

		int video_width = (int) Tools.getScreenSize(this)[0]*5/7;
		LinearLayout.LayoutParams roothLayoutParams = new LinearLayout.LayoutParams(
				video_width,	
				LinearLayout.LayoutParams.WRAP_CONTENT);
		roothLayoutParams.gravity = Gravity.CENTER;
		roothLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.share_act_margintop);

		LinearLayout.LayoutParams flfLayoutParams = new LinearLayout.LayoutParams(
				video_width,
				video_width);
		flfLayoutParams.gravity = Gravity.CENTER;

		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getText(R.string.share_result));
		setSupportActionBar(toolbar);
		// The up arrow reaches onOptionsItemSelected as android.R.id.home and is routed to
		// onBackPressed.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);
    	
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);		
	}
    
    private void loadIntentData()
    {
		Intent gIntent = getIntent();
		videoLength = gIntent.getStringExtra("videoLength");
		shareChannel = gIntent.getIntExtra("shareChannel", 0);
		editType = gIntent.getIntExtra("editTypeNew", 0);
		// A missing oldPath becomes empty, so the size lookups and the delete handler receive a
		// string.
		oldPath = getIntent().getStringExtra("oldPath");
		if (oldPath == null) {
            oldPath = "";
        }
		// Only compress and convert set the label. A missing or other value leaves the label as it
		// was, which after onNewIntent may be the previous result's text.
		fromType = getIntent().getStringExtra("fromType");
		if(fromType != null) {
			if (fromType.equals("compress")) {
				fromTypeView.setText(R.string.share_result_video_compressed);
			} else if (fromType.equals("convert")) {
				fromTypeView.setText(R.string.share_result_video_converted);				
			}
		}
		
		trimOrCompress = getIntent().getBooleanExtra("trimOrCompress", false);
		export2share = getIntent().getBooleanExtra("export2share", false);
		videoPath = gIntent.getStringExtra("path");
		LogUtil.i(null, "视频路径--->"+videoPath);
		
		
	    // Called after videoPath is set, because it reads the path for the label, duration and
	    // size.
	    showVideoInfo();
	    
		if (1 == shareMode || 4 == shareMode) {
			if (videoPath != null) {
				// MINI_KIND asks for a reduced-size frame. When no frame can be decoded, the
				// previous image stays.
				Bitmap video_thumb = ThumbnailUtils.createVideoThumbnail(
						videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
				if (video_thumb != null) {
					shareVideoFrame.setImageBitmap(video_thumb);
				}
			}
		} else {
			if (mediaDatabase != null)
            {
				thumbnailLoader.loadImage(
						mediaDatabase.getClipArray().get(0).path,
						shareVideoFrame, "hsview_big");
			}
		}
		
		// Example: a 50 MB source compressed to 20 MB shows 50 MB and 20 MB beside the bars and 30
		// MB saved. A zero editType always takes the duration view instead.
		if ((editType != 0) && (FileSizeUtil.getFileSize(oldPath) >= FileSizeUtil.getFileSize(videoPath)))
        {
			MobclickAgent.onEvent(ShareResultActivity.this, "TRIM_SHARE_RESILT_NUMBER");
			//显示导出大小
		    lessVideoSizeLayout.setVisibility(View.VISIBLE);
			exportSizeLayout.setVisibility(View.VISIBLE);
		    videoTimeSizeView.setVisibility(View.GONE);
			oldVideoSizeView.setText(FileSizeUtil.formatSize(FileSizeUtil.getFileSize(oldPath)
					- FileSizeUtil.getFileSize(videoPath), 1024*1024*1024));
			videoSizeView.setText(FileSizeUtil.formatSize(FileSizeUtil.getFileSize(oldPath), 1024*1024*1024));
			videoExportSizeView.setText(FileSizeUtil.formatSize(FileSizeUtil.getFileSize(videoPath), 1024*1024*1024));
		} else
        {
			//不显示导出大小，显示导出视频时长
			lessVideoSizeLayout.setVisibility(View.GONE);
			// This branch is also taken when the output grew. The event below records that case
			// only when an edit type was given.
			exportSizeLayout.setVisibility(View.GONE);
			videoTimeSizeView.setVisibility(View.VISIBLE);
			if (editType != 0) {
				MobclickAgent.onEvent(
						context,
						"COMPRESS_VIDEO_FAIL_FOR_LARGER");
			}
		}
	}
    
    private void showVideoInfo()
    {
        // Both branches set the same text, so shareChannel does not change the heading.
        if (shareChannel == 1)
        {
        	congratulationView.setText(getResources().getText(R.string.export_or_share_video_success));
        }else {
        	congratulationView.setText(getResources().getText(R.string.export_or_share_video_success));
        }
        if (videoPath != null) {
			TextView videoPathText = (TextView) findViewById(R.id.tv_video_path);
			videoPathText.setText(getResources().getString(R.string.file_path) + videoPath);

			String format;
			// MP3 outputs take their duration from the exportduration extra, which defaults to 0.
			// Other files take element 3 of the array from Tools.getVideoRealWidthHeight.
			if (videoPath.endsWith(".mp3")) {
				format = SystemUtility.getTimeMinSecFormt(getIntent().getIntExtra("exportduration", 0)) + "(" + FileSizeUtil.formatSize(FileSizeUtil.getFileSize(videoPath), 1024 * 1024 * 1024) + " )";
			} else {
				int videoRealWidthHeight[] = Tools.getVideoRealWidthHeight(videoPath);
				format = SystemUtility.getTimeMinSecFormt(videoRealWidthHeight[3]) + "(" + FileSizeUtil.formatSize(FileSizeUtil.getFileSize(videoPath), 1024 * 1024 * 1024) + " )";
			}
			videoTimeSizeView.setText(format);

			new MediaScanHelper(context, new File(videoPath));

			// These MainActivity statics are set only when a path was given.
			MainActivity.hasNewExport = true;
			MainActivity.pendingPath = "";
		}
    	
    }

	private void showAdFragment() {
		LogUtil.d("ADSShare","enter share result");
		AdFragment fragment = AdFragment.newInstance();
		// replace swaps out any ad fragment already in the container, so a repeat call from
		// onNewIntent leaves a single fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_ad_container, fragment).commit();
	}

    
    
}
