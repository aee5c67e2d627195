/*
 * Builds the app's home page. It sizes the banner and the tool tiles from the screen width,
 * fetches a banner list asynchronously and shows it in a ViewFlipper that rotates on its own and
 * can be swiped or tapped. Tile taps lead to the compress, convert, studio and promotion screens.
 * The convert tile picks a video through the system chooser, and onActivityResult checks its path,
 * format, size, resolution and pro status before starting ConvertActivity or TrimActivity. A
 * pending recording path survives recreation through the saved-state bundle, and a first-visit
 * guide highlights the compress and convert tiles through MainActivity.guidePopup.
 */
package com.obsavel.videoeditor.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.ads.NativeAd;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ActivityLauncher;
import com.obsavel.videoeditor.activity.BaseFragment;
import com.obsavel.videoeditor.activity.BuyVipActivity;
import com.obsavel.videoeditor.activity.ConvertActivity;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MySelfAdsActivity;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.activity.TrimActivity;
import com.obsavel.videoeditor.activity.UserGuideActivity;
import com.obsavel.videoeditor.ads.FaceBookNativeAdPopHome;
import com.obsavel.videoeditor.bean.HomeAdvViewBean;
import com.obsavel.videoeditor.cache.AdvImageCache;
import com.obsavel.videoeditor.data.AdvDataLoader;
import com.obsavel.videoeditor.data.callback.AdvLoadCallback;
import com.obsavel.videoeditor.message.MessageCenter;
import com.obsavel.videoeditor.manager.FilePathManager;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.HomeAdvDialog;
import com.obsavel.videoeditor.tool.ImageDetailInfo;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.NativeAdPopup;
import com.obsavel.videoeditor.tool.PrefUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileSizeUtil;
import com.obsavel.videoeditor.util.ImageOptionsUtil;
import com.obsavel.videoeditor.util.LanguageUtil;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.view.guide.GuidePopupBuilder;
import com.obsavel.videoeditor.view.guide.listener.GuideListeners;
import com.obsavel.videoeditor.view.guide.position.GuideOffset;
import hl.productor.fxlib.FxConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaDatabase;

/**
 * Serves as the click listener for the tool tiles and the touch listener for the banner flipper.
 * It is also the animation listener, so the page dots follow every flip, whether automatic or
 * swiped.
 */
public class HomeItemFragment extends BaseFragment implements OnClickListener,
		OnTouchListener, Animation.AnimationListener {
	/**
	 * Host activity captured in onAttach; most handlers use this field rather than getActivity().
	 */
	public Activity activity = null;
	/** 日志表徵 */
	private final String tag = "HomeItemFragment";

	/**
	 * Settings entry; its red-dot badge settingReadIcon is hidden and recorded through PrefUtil
	 * when settings is opened.
	 */
	private RelativeLayout settingItem;
	private RelativeLayout helpNewItem;

	private FrameLayout advView = null;
	private ViewFlipper advFlipper = null;
	private LinearLayout advIndicatorLayout = null;
	private Animation enterLeftToRight; // 该动画是从左向右进入
	private Animation exitLeftToRight; // 该动画是从左向右退出
	private Animation enterRightToLeft; // 该动画是从右向左进入
	private Animation exitRightToLeft; // 该动画是从右向左退出
	private Animation enterRightToLeftAuto; // 该动画是自动从右向左进入
	private Animation exitRightToLeftAuto; // 该动画是自动从右向左退出

	/**
	 * X coordinate of the last ACTION_DOWN on the flipper; onTouch compares the ACTION_UP X
	 * against it to tell a swipe from a tap.
	 */
	private float touchStartX = 0f;

	private ImageView settingReadIcon;
	private ImageView proReadIcon;
	private ImageView appsIcon;

	private LinearLayout operateLayout;
	private RelativeLayout convertItem;
	private RelativeLayout compressItem;
	private RelativeLayout studioItem;
	private LinearLayout studioLayout;
	private RelativeLayout appsItem;
	private TextView featureAppsText;
	private LinearLayout appsLayout;

	private LinearLayout toolsLayout;
	private RelativeLayout toolsItem;

	private ImageView convertIcon;
	private ImageView compressIcon;
	private ImageView studioIcon;
	private ImageView toolsIcon;

	/**
	 * Last MP4 tip dialog shown, kept so its confirm action can dismiss it before opening the pro
	 * dialog.
	 */
	private Dialog mp4TipDialog;
	private final int requestCodeVideo = 1001;

	/**
	 * Banner list from AdvDataLoader; null until the load finishes, and an empty list after a
	 * failure.
	 */
	private List<HomeAdvViewBean> advList = null;
	private HomeAdvAdapter advAdapter = null;

	/**
	 * Bound to the looper of the thread that constructs the fragment; loadHomeAdv posts the banner
	 * setup through it and setUserVisibleHint posts the delayed guide popup.
	 */
	private Handler handler = new Handler();

	/**
	 * Static, so the load type is shared beyond this instance; the studio tile sets it to
	 * "image/video" and addRecordedClip passes it to MediaDatabase.addClip.
	 */
	public static String loadType = "";
	/**
	 * Static guard read in onActivityCreated before a restored recording is added.
	 */
	private static boolean recordHandled = false;
	private String language;

	/**
	 * Recording waiting to be added as a clip; saved in onSaveInstanceState and cleared once
	 * addRecordedClip opens the editor.
	 */
	private String recordPath;
	private View rootView;

	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;
	private final int typeFour = 4;
	private int pendingIndex = 0;
	private DisplayImageOptions advImageOptions;
	private boolean flagM = false;
	/**
	 * Per-instance flag so showGuidePop builds the guide at most once, even though
	 * setUserVisibleHint schedules it on every visibility change.
	 */
	private boolean guidanceShown = false;
	private boolean flagQ = false;

	private TranslateAnimation translateAnimation = null;
	/**
	 * True only when the loaded banner list has more than one entry; it enables auto-flipping, the
	 * indicator dots, swipes and the grab of touch events from the parent.
	 */
	private boolean hasMultipleAdv = false;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Language read once at view creation; the tools tile later picks between the store link
		// and the promoted-app helper from this cached value.
		language = LanguageUtil.getLanguage();
		// 获取布局文件
		rootView = inflater.inflate(
				R.layout.fragment_home_views, container,
				false);
		helpNewItem = (RelativeLayout) rootView.findViewById(R.id.action_item_help_new);
		proReadIcon = (ImageView) rootView.findViewById(R.id.iv_pro_read);
		settingItem = (RelativeLayout) rootView.findViewById(R.id.action_item_setting);
		settingReadIcon = (ImageView) rootView.findViewById(R.id.iv_setting_read);

		advView = (FrameLayout) rootView.findViewById(R.id.home_adv_view);

		// Padding applied on all four sides of the banner frame, inside the height computed below.
		final int paddingSize = (getResources()
				.getDimensionPixelSize(R.dimen.home_adview_padding));
		int adHeight = VideoEditorApplication.screenWidth / 2;

		LogUtil.debug(null, "TEST-AAA adHeight:" + adHeight);
		int tmpAdHeight = (int) (adHeight * 9
				* VideoEditorApplication.getScreenSize(getActivity(), false) * 1.0f)
				/ (VideoEditorApplication.getScreenSize(getActivity(), true) * 16);
		LogUtil.debug(null, "TEST-AAA tmpAdHeight:" + tmpAdHeight);
		LogUtil.debug(null, "TEST-AAA adHeight2:"
				+ (VideoEditorApplication.screenHeight * 1.0f / VideoEditorApplication.screenWidth <= 1.5f ? adHeight
						+ (int) ((adHeight - tmpAdHeight)
								* (VideoEditorApplication.screenHeight * 9 * 1.0f / (VideoEditorApplication.screenWidth * 16)) + 1.2)
						: adHeight));
		// The applied banner height is two thirds of the screen width. For example, a
		// 1080-pixel-wide screen gives a 1080 by 720 banner, and a 720-wide one gives 720 by 480.
		// Multiplying before dividing keeps integer division from dropping the fraction early.
		adHeight = VideoEditorApplication.screenWidth * 720 / 1080;
		LogUtil.info(tag, "===========VideoEditorApplication.width="
				+ VideoEditorApplication.screenWidth + "=======height=="
				+ VideoEditorApplication.screenHeight + "====adHeight:" + adHeight);
		LinearLayout.LayoutParams advParams = new LinearLayout.LayoutParams(
				VideoEditorApplication.screenWidth, adHeight);
		advView.setLayoutParams(advParams);
		advView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

		advFlipper = (ViewFlipper) rootView.findViewById(R.id.home_advFlipper);

		// This placeholder background shows until banner views are added. It stays visible if
		// loading fails or returns nothing, and the China build uses its own drawable.
		if (VideoEditorApplication.isChinaVersion()) {
			advFlipper.setBackgroundResource(R.drawable.home_adv_default_cn);
		} else {
			advFlipper.setBackgroundResource(R.drawable.home_adv_default);
		}

		// 中间操作区域初始化
		int operateHeight = getResources().getDisplayMetrics().heightPixels
				- DensityUtil.dip2px(getActivity(), 24) - adHeight;
		// All tile sizes are fractions of the screen width over a 1080 reference, so the layout
		// scales with width; 887/1080 of a 1080 screen is 887 pixels.
		int operateWidth = VideoEditorApplication.screenWidth * 887 / 1080;

		LinearLayout.LayoutParams operateParams = new LinearLayout.LayoutParams(
				operateWidth, LayoutParams.MATCH_PARENT);
		operateParams.gravity = Gravity.CENTER;

		// The compress and convert rows are 905 by 210 on the 1080 scale. For example, an 800-wide
		// screen gives 670 by 155 pixels after integer division.
		int compressWidth = VideoEditorApplication.screenWidth * 905 / 1080;
		int compressHeight = VideoEditorApplication.screenWidth * 210 / 1080;
		LinearLayout.LayoutParams compressParams = new LinearLayout.LayoutParams(
				compressWidth, compressHeight);
		compressParams.gravity = Gravity.CENTER;

		int convertWidth = VideoEditorApplication.screenWidth * 905 / 1080;
		int convertHeight = VideoEditorApplication.screenWidth * 210 / 1080;
		LinearLayout.LayoutParams convertParams = new LinearLayout.LayoutParams(
				convertWidth, convertHeight);
		convertParams.gravity = Gravity.CENTER;

		// 初始化控件宽高
		int studioWidth = VideoEditorApplication.screenWidth * 250 / 1080;
		int appsWidth = VideoEditorApplication.screenWidth * 350 / 1080;
		int toolsWidth = VideoEditorApplication.screenWidth * 250 / 1080;
		int toolsLayoutWidth = VideoEditorApplication.screenWidth * 250 / 1080;
		int toolsLayoutHeight = VideoEditorApplication.screenWidth * 250 / 1080;
		int appsLayoutWidth = VideoEditorApplication.screenWidth * 250 / 1080;
		int appsLayoutHeight = VideoEditorApplication.screenWidth * 250 / 1080;

		// 屏幕高度小于1390 空间紧凑
		if (VideoEditorApplication.screenHeight > (VideoEditorApplication.screenWidth * 1390 / 1080 + DensityUtil
				.dip2px(activity, 10) * 2 + DensityUtil.dip2px(activity, 20))) {
			// Taken when the screen is taller than 1390/1080 of its width plus two 10 dp margins
			// and 20 dp. For example, a 1080 by 1920 screen at density 3 needs more than 1390 + 60
			// + 60 = 1510 pixels, so it gets 10 dp margins around the convert row.
			convertParams.setMargins(0, DensityUtil.dip2px(activity, 10), 0,
					DensityUtil.dip2px(activity, 10));
		} else {
			// On shorter screens the studio and tools tiles and both square layouts shrink from
			// 250 to 220 units, while the apps tile keeps 350.
			studioWidth = VideoEditorApplication.screenWidth * 220 / 1080;
			appsWidth = VideoEditorApplication.screenWidth * 350 / 1080;
			toolsWidth = VideoEditorApplication.screenWidth * 220 / 1080;
			toolsLayoutWidth = VideoEditorApplication.screenWidth * 220 / 1080;
			toolsLayoutHeight = VideoEditorApplication.screenWidth * 220 / 1080;
			appsLayoutWidth = VideoEditorApplication.screenWidth * 220 / 1080;
			appsLayoutHeight = VideoEditorApplication.screenWidth * 220 / 1080;
		}

		// 三个中间View
		RelativeLayout.LayoutParams studioParams = new RelativeLayout.LayoutParams(
			studioWidth, LayoutParams.WRAP_CONTENT);
		// Studio, apps and tools tiles share one RelativeLayout row: studio pinned left, apps
		// centred, tools pinned right.
		studioParams
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams appsParams = new RelativeLayout.LayoutParams(
			appsWidth, LayoutParams.WRAP_CONTENT);
		appsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams toolsParams = new RelativeLayout.LayoutParams(
			toolsWidth, LayoutParams.WRAP_CONTENT);
		toolsParams
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// 软件推荐分类的布局控件
		RelativeLayout.LayoutParams toolsLayoutParams = new RelativeLayout.LayoutParams(
				toolsLayoutWidth, toolsLayoutHeight);

		// 新用户引导的布局控件
		LinearLayout.LayoutParams appsLayoutParams = new LinearLayout.LayoutParams(
				appsLayoutWidth, appsLayoutHeight);

		// 初始化图标宽高
		int studioIconWidth = VideoEditorApplication.screenWidth * 112 / 1080;
		int studioIconHeight = VideoEditorApplication.screenWidth * 112 / 1080;
		// Square icon of 112 units, vertically centred, with a dp left margin from an integer
		// resource; the same params object is shared by the compress and convert icons.
		RelativeLayout.LayoutParams studioIconParams = new RelativeLayout.LayoutParams(
				studioIconWidth, studioIconHeight);
		studioIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		studioIconParams.setMargins(
				DensityUtil.dip2px(
						activity,
						getResources().getInteger(
								R.integer.home_view_item_image_margin_left)),
				0, 0, 0);

		// Square icon of 120 units centred in its linear layout, shared by the studio, tools and
		// apps icons.
		int toolsIconWidth = VideoEditorApplication.screenWidth * 120 / 1080;
		int toolsIconHeight = VideoEditorApplication.screenWidth * 120 / 1080;
		LinearLayout.LayoutParams toolsIconParams = new LinearLayout.LayoutParams(
				toolsIconWidth, toolsIconHeight);
		toolsIconParams.gravity = Gravity.CENTER;

		operateLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_opreate_layout);
		operateLayout.setLayoutParams(operateParams);

		compressItem = (RelativeLayout) rootView.findViewById(R.id.rl_home_compress);
		convertItem = (RelativeLayout) rootView.findViewById(R.id.rl_home_convert);
		studioItem = (RelativeLayout) rootView.findViewById(R.id.rl_home_studio);
		toolsItem = (RelativeLayout) rootView.findViewById(R.id.rl_home_tools);
		appsItem = (RelativeLayout) rootView.findViewById(R.id.rl_home_apps);
		featureAppsText = (TextView) rootView.findViewById(R.id.tv_home_feature_apps);

		studioLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_studio);
		toolsLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_tools);
		appsLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_apps);

		compressIcon = (ImageView) rootView.findViewById(R.id.iv_home_compress);
		convertIcon = (ImageView) rootView.findViewById(R.id.iv_home_convert);
		studioIcon = (ImageView) rootView.findViewById(R.id.iv_home_studio);
		toolsIcon = (ImageView) rootView.findViewById(R.id.iv_home_tools);
		appsIcon = (ImageView) rootView.findViewById(R.id.iv_home_apps);

		studioLayout.setLayoutParams(toolsLayoutParams);
		appsLayout.setLayoutParams(appsLayoutParams);
		toolsLayout.setLayoutParams(toolsLayoutParams);

		compressItem.setLayoutParams(compressParams);
		convertItem.setLayoutParams(convertParams);
		studioItem.setLayoutParams(studioParams);
		appsItem.setLayoutParams(appsParams);
		toolsItem.setLayoutParams(toolsParams);

		compressIcon.setLayoutParams(studioIconParams);
		convertIcon.setLayoutParams(studioIconParams);
		studioIcon.setLayoutParams(toolsIconParams);
		toolsIcon.setLayoutParams(toolsIconParams);
		appsIcon.setLayoutParams(toolsIconParams);

		// Outside the China build, the apps tile hosts an ad wall; its properties are themed with
		// app resources, and the handler is bound to appsItem and starts loading at once. In the
		// China build the tile becomes a new-user-guide entry with its own text and icon.
		if (!VideoEditorApplication.isChinaVersion()) {
			appsIcon.setTag("imageview");
			Map<String, Object> properties = MvWallHandler
					.getWallProperties(VideoEditorApplication.mobVistaUnitId);
			properties
					.put("wall_title_background_id", R.drawable.actionbar_bgcolor);
			properties.put("wall_main_background_id", R.color.vsc_default_bg_color);
			properties.put("wall_tab_background_id", R.color.theme_color);
			properties.put("wall_tab_line_background_id",
					R.color.mobvista_indicator_color);
			properties.put("wall_button_background_id",
					R.drawable.btn_download_material);
			properties.put("wall_load_id",
					R.layout.mobvista_wall_click_loading_custom);
			MvWallHandler wallHandler = new MvWallHandler(properties, activity,
					appsItem);
			wallHandler.setHandlerCustomerLayout(appsItem);
			wallHandler.load();
		} else {
			featureAppsText.setText(R.string.home_new_user_guide);
			appsIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_home_guide));
		}

		convertItem.setOnClickListener(this);
		compressItem.setOnClickListener(this);
		studioItem.setOnClickListener(this);
		toolsItem.setOnClickListener(this);
		toolsLayout.setOnClickListener(this);
		// The apps tile reacts per touch according to featuredAppsState and the build. Returning
		// true consumes the gesture, and actions fire on ACTION_DOWN only, so one touch sequence
		// triggers them once. In the China build every touch is consumed and ACTION_DOWN opens
		// UserGuideActivity.
		appsItem.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (VideoEditorApplication.isChinaVersion()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Intent intent = new Intent(getActivity(),
								UserGuideActivity.class);
						startActivity(intent);
					}
					return true;
				}

				// State 1 only logs the tap and returns false, letting the event continue. State
				// -1 shows a bad-network toast on ACTION_DOWN when offline and consumes the touch.
				// Any value other than 1, -1 or 0 returns false.
				if (VideoEditorApplication.featuredAppsState == 1) {
					MobclickAgent.onEvent(activity,
							"UBA_HOMEPAGE_CLICK_FEATUREDAPPS");
				} else if (VideoEditorApplication.featuredAppsState == -1) {
					if (event.getAction() == MotionEvent.ACTION_DOWN
							&& !NetworkUtil.isConnected(activity)) {
						ToastUtil.showRes(R.string.network_bad, -1, 0);
					}
					return true;
				} else if (VideoEditorApplication.featuredAppsState == 0) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (FaceBookNativeAdPopHome.getInstace().isLoaded()) {
							MobclickAgent.onEvent(getActivity(),
									"UBA_HOMEPAGE_CLICK_FACEBOOK");
							NativeAd nextNativeAd = FaceBookNativeAdPopHome
									.getInstace().getNextNativeAd();
							NativeAdPopup menu = new NativeAdPopup(getActivity(),
									nextNativeAd);
							menu.showAtLocation(rootView, Gravity.CENTER_VERTICAL, 0, 0);
						} else {
							MobclickAgent.onEvent(getActivity(),
									"UBA_HOMEPAGE_CLICK_BUTPRO");
							Intent intent = new Intent(getActivity(),
									BuyVipActivity.class);
							startActivity(intent);
						}
					}
					return true;
				}
				return false;
			}

		});

		// Banner image options fall back to the same build-specific placeholder used as the
		// flipper background.
		if (VideoEditorApplication.isChinaVersion()) {
			advImageOptions = ImageOptionsUtil.createDisplayOptions(R.drawable.home_adv_default_cn,
					true, true, true);
		} else {
			advImageOptions = ImageOptionsUtil.createDisplayOptions(R.drawable.home_adv_default,
					true, true, true);
		}
		// Starts the asynchronous banner fetch; the flipper is filled later through the handler
		// once the list arrives. The two numbers pass straight through to AdvDataLoader.load.
		loadHomeAdv(1, 5, rootView);

		settingItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),
						"MAINACTIVITY_CLICK_SETTING");
				ActivityLauncher.startSetting(getActivity());
				// Opening settings also clears the badge. When the badge is visible it is hidden,
				// and the update state for the stored version_code (0 if none was saved) is
				// written as false.
				if (settingReadIcon.getVisibility() == View.VISIBLE) {
					settingReadIcon.setVisibility(View.GONE);
					int vcode = getActivity()
							.getSharedPreferences("update_info",
									getActivity().MODE_PRIVATE).getInt(
									"version_code", 0);
					PrefUtil.saveUpdateState(getActivity(), vcode,
							false);
				}

			}

		});
		helpNewItem.setVisibility(View.GONE);
		helpNewItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}

		});
		return rootView;
	}

	/**
	 * Fetches the banner list. On success with at least one entry, it creates the adapter and
	 * fills the flipper through the handler. On failure advList becomes an empty list and
	 * advAdapter stays null, so the flipper keeps its placeholder and gets no touch listener.
	 */
	private void loadHomeAdv(int user_platform, int net, final View v) {

		AdvDataLoader.load(user_platform,net, new AdvLoadCallback(){

			@Override
			public void onSuccess(Object data) {

				advList = (List<HomeAdvViewBean>) data;
				if (advList.size() > 0) {
					// Adapter creation and view insertion are posted through the handler rather
					// than run inside the loader callback, so they execute on the handler's
					// looper.
					handler.post(new Runnable() {
						@Override
						public void run() {
							advAdapter = new HomeAdvAdapter(activity, advList);
							initAdvFlipper(v);
						}
					});
				}
			}

			@Override
			public void onFailed(String inetInfo) {
				advList = new ArrayList<HomeAdvViewBean>();
			}
			
		});
	}

	/**
	 * Fills the flipper with one view per banner and loads the swipe and auto-flip animations.
	 * Only for two or more banners does it start the auto-flip and build the indicator dots. The
	 * touch listener is attached for any non-empty list, so a single banner can still be tapped.
	 * This method needs advAdapter to be set first, as the post in loadHomeAdv ensures.
	 */
	private void initAdvFlipper(View view) {
		if (advList != null && advList.size() > 1) {
			hasMultipleAdv=true;
		}

		// 初始化ViewFlipper，添加ImageView到其中
		for (int j = 0; j < advList.size(); j++) {
			// Each call returns a fresh view, so child j in the flipper matches entry j in
			// advList; onTouch relies on this when mapping the displayed child back to a bean.
			advFlipper.addView(advAdapter.getView(j, null, null));
		}

		advIndicatorLayout = (LinearLayout) view
				.findViewById(R.id.adv_ind);

		// 获取动画资源
		enterLeftToRight = AnimationUtils.loadAnimation(activity,
				R.anim.enter_lefttoright);
		exitLeftToRight = AnimationUtils.loadAnimation(activity,
				R.anim.exit_lefttoright);
		enterRightToLeft = AnimationUtils.loadAnimation(activity,
				R.anim.enter_righttoleft);
		exitRightToLeft = AnimationUtils.loadAnimation(activity,
				R.anim.exit_righttoleft);
		// 自动无缝播放
		enterRightToLeftAuto = AnimationUtils.loadAnimation(activity,
				R.anim.enter_righttoleft_auto);
		exitRightToLeftAuto = AnimationUtils.loadAnimation(activity,
				R.anim.exit_righttoleft_auto);

		// Auto-flip uses the right-to-left "auto" animations. The listener on the in-animation
		// drives onAnimationStart, which repaints the indicator dots.
		if (hasMultipleAdv) {
			advFlipper.setAutoStart(true);
			advFlipper.setInAnimation(enterRightToLeftAuto);
			advFlipper.setOutAnimation(exitRightToLeftAuto);

			advFlipper.getInAnimation().setAnimationListener(this);

			// With three banners, for example, each stays 3000 ms before the next slides in,
			// wrapping from the last back to the first.
			advFlipper.setFlipInterval(3000);
			advFlipper.setAnimationCacheEnabled(false);

			// startFlipping is called explicitly because autoStart only acts when the flipper is
			// attached to a window, and it may already be attached when the list arrives.
			if (advFlipper.isAutoStart() && !advFlipper.isFlipping()) {
				advFlipper.startFlipping();
			}

			// Builds one dot per flipper child in the same order, with the displayed child
			// selected. onAnimationStart later indexes these dots by child position, so the two
			// counts must stay equal.
			for (int i = 0; i < advFlipper.getChildCount(); i++) {
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if (i == advFlipper.getDisplayedChild()) {
					imageView
							.setImageResource(R.drawable.home_adv_indictor_select);
				} else {
					imageView
							.setImageResource(R.drawable.home_adv_indictor_normal);
				}
				imageView.setPadding(5, 0, 5, 0);
				advIndicatorLayout.addView(imageView);
			}
		}

		advFlipper.setOnTouchListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.debug(tag, "onActivityCreated===>" + savedInstanceState);
		super.onActivityCreated(savedInstanceState);
		// After recreation, a saved non-empty recordPath is turned into a clip, and the bundle
		// entry is then overwritten with an empty string.
		if (savedInstanceState != null) {
			recordPath = savedInstanceState
					.getString("recordPath");
			if (!recordHandled && recordPath != null
					&& !"".equals(recordPath)) {
				addRecordedClip(recordPath);
				savedInstanceState.putString("recordPath", "");
				recordHandled = false;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtil.debug(tag, "onSaveInstanceState===>");
		super.onSaveInstanceState(outState);
		// recordPath may be null here; it is stored as is, and onActivityCreated skips null and
		// empty values.
		outState.putString("recordPath", recordPath);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		LogUtil.debug(tag, "isVisibleToUser=" + isVisibleToUser);
		// Each time the page becomes visible, an entry event is logged (except when the current
		// language is zh-CN) and the guide is scheduled 300 ms later. showGuidePop decides whether
		// anything is actually shown.
		if (isVisibleToUser) {
			if (!VideoEditorApplication.currentLanguage.equals("zh-CN")) {
				MobclickAgent.onEvent(getActivity(), "INTO_MAINPAGE");
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showGuidePop();
				}
			}, 300);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onPause() {
		LogUtil.debug(tag, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.debug(tag, "onResume");
		super.onResume();
		// The ad-wall preload runs on every resume, not only the first.
		preloadMobVista();
	}

	/**
	 * Creates the project directory if it is missing, builds a MediaDatabase for the current
	 * project and adds the recorded file with the shared loadType. Return codes 1 to 6 end in a
	 * toast, or the 4K pro dialog for 6. Any other code opens EditorActivity with the database and
	 * a playlist holding the first clip's path.
	 */
	private void addRecordedClip(String tmpRecordPath) {
		String project_path = FilePathManager.getDirPath(3);
		String project_name = VideoEditorApplication.getProjectName();
		File dirPath = new File(project_path);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		MediaDatabase mMediaDatabase = new MediaDatabase(project_path,
				project_name);
		int addClipReturnType = mMediaDatabase.addClip(tmpRecordPath, loadType,
				true);
		// For example, a return of 4 shows the clip-limit toast and stays on this page, while 0 or
		// any value outside 1 to 6 falls to default and opens the editor.
		switch (addClipReturnType) {
		case 1:
			ToastUtil.showText(getResources().getString(
					R.string.too_big_video), -1, 1);
			break;
		case 2:
			ToastUtil.showText(getResources().getString(
					R.string.unregnizeformat), -1, 1);
			break;
		case 3:
			ToastUtil.showText(getResources().getString(
					R.string.unregnizeformat), -1, 1);
			break;
		case 4:
			ToastUtil.showRes(R.string.exceed_cliplimit, -1, 1);
			break;
		case 5:
			// Code 5 shows the same message for "image" and "video"; any other loadType, such as
			// "image/video", shows nothing.
			if ("image".equals(loadType)) {
				ToastUtil.showRes(R.string.add_video_format, -1, 1);
			} else if ("video".equals(loadType)) {
				ToastUtil.showRes(R.string.add_video_format, -1, 1);
			}
			break;
		case 6:
			showFourKProDialog();
			break;
		default:
			Intent intent = new Intent(getActivity(), EditorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("load_type", loadType);
			bundle.putString("editor_type", "editor_video");
			bundle.putSerializable(
					"serializableImgData", mMediaDatabase);
			intent.putExtras(bundle);

			ArrayList<String> playList = new ArrayList<String>();
			// The playlist stays empty if the database holds no clips, while "selected" is still
			// 0.
			if (mMediaDatabase.getClipArray().size() > 0) {
				playList.add(mMediaDatabase.getClipArray().get(0).path);
			}
			intent.putExtra("selected", 0);
			intent.putExtra("playlist", playList);
			intent.putExtra("is_from_editor_choose", true);
			startActivity(intent);
			// Clearing recordPath after launching the editor means a later save stores an empty
			// path, so a restore will not add the same recording again.
			MainActivity.mediaDatabase = null;
			recordPath = "";
			break;
		}
	}

	/**
	 * Shows the pro-upgrade dialog for addClip code 6 and for a non-pro user whose MP4 is over the
	 * 4K limit. Its confirm button logs an event and starts the pro purchase flow with a
	 * URL-encoded campaign string. Afterwards the OK button is relabelled and the cancel button
	 * recoloured, which requires the dialog layout to contain bt_dialog_ok and bt_dialog_cancel.
	 */
	public void showFourKProDialog() {
		MobclickAgent.onEvent(getActivity(), "EDITORCHOOSE_4KVIDEO_PRO_CLICK");
		String okText = getString(R.string.setting_purchase);
		String title, tip;
		title = getString(R.string.choose_4k_buypro_title);
		tip = getString(R.string.choose_4k_buypro_content);
		Dialog mDialog = DialogUtil.showDialog(getActivity(), title,
				tip, true, false,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(),
								"EDITORCHOOSE_4KVIDEO_PRO_BUY");
						VideoEditorApplication.startBuyPro(
								getActivity(),
								"utm_source%3D4kbanner%26"
										+ "utm_medium%3Dbanner");
					}
				}, null);
		((Button) mDialog.findViewById(R.id.bt_dialog_ok))
				.setText(okText);
		((Button) mDialog.findViewById(R.id.bt_dialog_cancel))
				.setTextColor(getResources().getColor(
								R.color.bt_dialog_cancel_color));
	}

	/**
	 * Handles the click listeners set in onCreateView; ids without a case are ignored.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 压缩
		case R.id.rl_home_compress:
			// Compress opens the video chooser tab in compress mode with the bottom bar hidden.
			MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_COMPRESSVIDEO");
			intent.setClass(activity, EditorChooseActivityTab.class);
			intent.putExtra("type", "input");
			intent.putExtra("load_type", "video");
			intent.putExtra("bottom_show", "false");
			intent.putExtra("editortype", "compress");
			startActivity(intent);
			break;
		// 格式转换
		case R.id.rl_home_convert:
			// Convert goes through pickVideo, and the result returns in onActivityResult under
			// requestCodeVideo.
			MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_CONVERTTOMP4");
			this.pickVideo();
			break;
		// 视频工作室
		case R.id.rl_home_studio:
			// The studio tile forces the shared loadType to "image/video" and raises
			// MainActivity.loadTypeChanged only when the value actually changes, so a repeated tap
			// does not raise it again.
			if (!loadType.equals("image/video")) {
				loadType = "image/video";
				MainActivity.loadTypeChanged = true;
			}
			MobclickAgent.onEvent(activity,"UBA_HOMEPAGE_CLICK_MYVIDEO");
			intent.setClass(activity, MyStudioActivity.class);
			intent.putExtra("type", "input");
			intent.putExtra("load_type", loadType);
			intent.putExtra("bottom_show", "true");
			intent.putExtra("editortype", "editor");
			activity.startActivity(intent);
			break;
		// 优秀Android软件
		case R.id.rl_home_tools:
			MobclickAgent.onEvent(activity,"UBA_HOMEPAGE_CLICK_ADICON");
			// For zh-CN the store page opens through a market URI, with a web address as fallback
			// when no installed app resolves that URI. Other languages go through
			// VideoEditorApplication.openPromotedApp with a referrer string.
			if (language.equals("zh-CN")) {
				Intent in = new Intent();
				in.setAction("android.intent.action.VIEW");
				Uri content_url;
				content_url = Uri
						.parse("market://details?id=com.obsavel.videoeditor");
				in.setData(content_url);
				if (in.resolveActivity(activity.getPackageManager()) == null) {
					in.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=com.obsavel.videoeditor&referrer=utm_source%3Dcompression_master"));
				}
				startActivity(in);
			} else {
				VideoEditorApplication.openPromotedApp(activity,
						"utm_source%3Dcompression_master");
			}
			break;
		// The tools container (ll_home_tools), separate from the rl_home_tools tile, opens
		// MySelfAdsActivity.
		case R.id.ll_home_tools:
			MobclickAgent.onEvent(activity,
					"ADS_MY_SELF_ACTIVITY_CLICK");
			startActivity(new Intent(getActivity(),MySelfAdsActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Only the flipper uses this listener. ACTION_DOWN records the start X and, with several
	 * banners, stops the parent from intercepting so horizontal drags reach the flipper. On
	 * ACTION_UP the horizontal distance picks the outcome: over 100 pixels right shows the
	 * previous banner, over 100 left shows the next, under 30 either way is a tap, and anything
	 * between does nothing. Other actions return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float touchEndX;
		boolean handled = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartX = event.getX();
			if(hasMultipleAdv)
				advFlipper.getParent().requestDisallowInterceptTouchEvent(true);
			handled = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchEndX = event.getX();
			// For example, a start of 400 and an end of 560 give +160, a right swipe to the
			// previous banner. An end of 250 gives -150, the next banner, and an end of 415 gives
			// +15, a tap.
			if (hasMultipleAdv && (touchEndX - touchStartX) > 100) {
				advFlipper.setInAnimation(enterLeftToRight);
				advFlipper.setOutAnimation(exitLeftToRight);
				advFlipper.getInAnimation().setAnimationListener(this);
				advFlipper.showPrevious();
				// Stopping and restarting resets the auto-flip timer, so the next automatic flip
				// comes a full interval after the swipe.
				advFlipper.stopFlipping();
				advFlipper.startFlipping();
				// The auto animations are restored so later automatic flips slide right to left
				// again; their in-animation already carries this listener from initAdvFlipper.
				advFlipper.setInAnimation(enterRightToLeftAuto);
				advFlipper.setOutAnimation(exitRightToLeftAuto);
			} else if (hasMultipleAdv && (touchEndX - touchStartX) < -100) {
				advFlipper.setInAnimation(enterRightToLeft);
				advFlipper.setOutAnimation(exitRightToLeft);
				advFlipper.getInAnimation().setAnimationListener(this);
				advFlipper.showNext();
				advFlipper.stopFlipping();
				advFlipper.startFlipping();
				advFlipper.setInAnimation(enterRightToLeftAuto);
				advFlipper.setOutAnimation(exitRightToLeftAuto);
			} else if (Math.abs((touchEndX - touchStartX)) < 30) {
				try {
					HomeAdvViewBean advBean = (HomeAdvViewBean) advAdapter
							.getItem(advFlipper.getDisplayedChild());
					dispatchAdvClick(advBean);
					// The logged event number is the displayed index plus one; for example, the
					// third banner logs CLICK_HOMEITEM_AD_3.
					int pos = advFlipper.getDisplayedChild() + 1;
					MobclickAgent.onEvent(getActivity(), "CLICK_HOMEITEM_AD_"
							+ pos);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Runs when an in-animation starts, after the flipper has already moved its displayed child,
	 * so the dot at the new index is selected and all others reset. It is only attached when
	 * initAdvFlipper has built one dot per child.
	 */
	@Override
	public void onAnimationStart(Animation animation) {

		for (int i = 0; i < advFlipper.getChildCount(); i++) {
			ImageView imageView = (ImageView) advIndicatorLayout
					.getChildAt(i);
			if (i == advFlipper.getDisplayedChild()) {
				imageView.setImageResource(R.drawable.home_adv_indictor_select);
			} else {
				imageView
						.setImageResource(R.drawable.home_adv_indictor_normal);
			}
		}
	}

	/**
	 * Banner type 1 opens an activity, 2 shows an in-app dialog and 3 opens a URL; any other type,
	 * including typeFour's value, is ignored.
	 */
	private void dispatchAdvClick(HomeAdvViewBean bean) {
		switch (bean.type) {
		case typeOne:
			openAdvActivity(bean);
			break;
		case typeTwo:
			showAdvDialog(bean);
			break;
		case typeThree:
			openAdvUrl(bean);
			break;
		default:
			break;
		}
	}

	/**
	 * Logs an event named from the upper-cased banner name, then sends an ACTION_VIEW intent for
	 * the trimmed advert_url. A null name or URL, or no app able to view the URI, ends in the
	 * printed exception, and nothing opens.
	 */
	private void openAdvUrl(HomeAdvViewBean bean) {
		try {
			MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_"
					+ bean.name.toUpperCase());
			Uri uri = Uri.parse(bean.advert_url.trim());
			Intent it = new Intent();
			it.setAction("android.intent.action.VIEW");
			it.setData(uri);
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other two handlers this one has no try, so an exception here, such as from a null
	 * banner name, propagates to onTouch, whose catch prints it.
	 */
	private void showAdvDialog(HomeAdvViewBean bean) {
		MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_"
				+ bean.name.toUpperCase());
		HomeAdvDialog dialog = new HomeAdvDialog(activity, bean);
		dialog.show();
	}

	/**
	 * advert_activity is either "ClassName" or "ClassName@tag". The class is resolved inside the
	 * com.obsavel.videoeditor.activity package. A "MainActivity" target is never started. Any
	 * exception, including a class that does not exist when it is started, is logged instead of
	 * thrown.
	 */
	private void openAdvActivity(HomeAdvViewBean bean) {
		try {
			MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_"
					+ bean.name.toUpperCase());

			Intent it = new Intent();
			// An empty advert_activity does nothing beyond the logged event.
			if (!TextUtils.isEmpty(bean.advert_activity)) {
				String[] className = null;
				// For example, "EditorActivity@feature" splits into the class "EditorActivity" and
				// the tag "feature"; a value without "@" is a class name alone.
				if (bean.advert_activity.contains("@")) {
					className = bean.advert_activity.split("@");
				} else {
					className = new String[] { bean.advert_activity };
				}
				it.setClassName(
						activity,
						"com.obsavel.videoeditor.activity."
								+ className[0]);

				if (className.length > 1) {
					Bundle bundle = new Bundle();
					// For the contest and feature tags, the activity starts only when the locale
					// is zh-CN or begins with "ar". Any other locale sends message 11 or 12
					// through MessageCenter instead and returns; other tags do not affect the
					// launch.
					if (className[1].equals("contest")) {
						if (!LanguageUtil
								.getLocaleLanguage(activity)
								.equals("zh-CN")
								&& !LanguageUtil
										.getLocaleLanguage(activity)
										.substring(0,
												2)
										.equals("ar")) {
							MessageCenter.getInstance().sendMessage(
									11,
									null);
							return;
						}
					} else if (className[1].equals("feature")) {
						if (!LanguageUtil
								.getLocaleLanguage(activity)
								.equals("zh-CN")
								&& !LanguageUtil
										.getLocaleLanguage(activity)
										.substring(0,
												2)
										.equals("ar")) {
							MessageCenter.getInstance().sendMessage(
									12,
									null);
							return;
						}
					}
				}
				if (!className[0].equals("MainActivity")) {
					activity.startActivity(it);
				}
			}
		} catch (Exception e) {
			LogUtil.error(
					"jdoe3",
					"com.obsavel.videoeditor.activity."
							+ bean.advert_activity + " There is no(路径不存在)");
			e.printStackTrace();
		}
	}

	/**
	 * Clears the banner image cache when the fragment is destroyed; there is nothing to release if
	 * the banner list never arrived.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (advAdapter != null) {
			advAdapter.release();
		}
	}

	/**
	 * mobvista 广告预加载
	 */
	private void preloadMobVista() {
		// The preload uses the same app-wide unit id that the apps-tile wall is built with.
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, Object> preloadParams = new HashMap<>();
		preloadParams.put("layout_type", 3);
		preloadParams.put("unit_id",
				VideoEditorApplication.mobVistaUnitId);
		sdk.preload(preloadParams);
	}

	/**
	 * Serves only as a view factory: initAdvFlipper calls getView once per position, and onTouch
	 * maps the displayed child back through getItem. It keeps the list reference it was given
	 * rather than a copy.
	 */
	class HomeAdvAdapter extends BaseAdapter {
		private Context context = null;
		private List<HomeAdvViewBean> advBeans = null;
		int[] positions = null;
		/**
		 * Image cache owned by the adapter and cleared through release() from onDestroy.
		 */
		private AdvImageCache cache = null;

		public HomeAdvAdapter(Context context, List<HomeAdvViewBean> beans) {
			this.context = context;
			this.advBeans = beans;
			cache = new AdvImageCache(context);
		}

		@Override
		public int getCount() {
			return advBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return advBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView and parent are ignored, and each call inflates a new view; the flipper
			// keeps every returned view as a child.
			View view = LayoutInflater.from(context).inflate(
					R.layout.fragment_home_adv_flipper,
					null);
			ImageView adv_image = (ImageView) view
					.findViewById(R.id.adv_image);
			HomeAdvViewBean bean = advBeans.get(position);
			// A banner without pic_url shows the build-specific placeholder; otherwise the shared
			// image loader fetches the picture using the outer fragment's advImageOptions.
			if (bean.pic_url != null) {
				VideoEditorApplication.getImageLoader().displayImage(
						bean.pic_url, adv_image, advImageOptions);
			} else {
				if (VideoEditorApplication.isChinaVersion()) {
					adv_image.setImageDrawable(getResources().getDrawable(
							R.drawable.home_adv_default_cn));
				} else {
					adv_image.setImageDrawable(getResources().getDrawable(
							R.drawable.home_adv_default));
				}
			}
			return view;
		}

		private void releaseCache() {
			if (cache != null) {
				cache.clear();
			}
		}

		public void release() {
			releaseCache();
		}
	}

	/**
	 * Opens the system content picker for videos, with EXTRA_MIME_TYPES also listing video types
	 * for pickers that read it. The result is delivered to onActivityResult under
	 * requestCodeVideo.
	 */
	private void pickVideo() {
		Intent intentVideo = new Intent();
		intentVideo.setType("video/*;");
		intentVideo.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "video/*" });
		intentVideo.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentVideo, requestCodeVideo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent ends handling without a message.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case requestCodeVideo:
			ImageDetailInfo imageDetailInfo = new ImageDetailInfo();
			// The content URI is resolved to a file path; an empty path or one without a separator
			// is dropped silently.
			String filePath = FileSizeUtil.getPath(activity,
					data.getData());
			if (!TextUtils.isEmpty(filePath)
					&& filePath.indexOf(File.separator) >= 0) {
				// 判断是否为支持格式请进入
				if (!Tools.isSupportedVideoFormat(filePath)) {
					ToastUtil
							.show(R.string.convert_wrong_type_tip);
					return;
				}
				// The lower-cased copy is used only for the extension test, so ".MP4" also
				// matches. The name keeps its case and is the text after the last separator; for
				// example, "/sdcard/Movies/Clip.MP4" gives "Clip.MP4".
				String name = filePath.toLowerCase();
				imageDetailInfo.path = filePath;
				imageDetailInfo.name = filePath.substring(
						filePath.lastIndexOf(File.separator) + 1,
						filePath.length());
				// MP4 files within the supported size get the tip dialog that leads to
				// TrimActivity. Every other accepted file, including an MP4 that fails the size
				// check, goes straight to startConvert.
				if (name.endsWith(".mp4")
						&& LanguageUtil
								.isSizeSupported(imageDetailInfo.path)) {
					showMp4ConvertTip(imageDetailInfo);
				} else {
					startConvert(imageDetailInfo);
					EditorChooseActivityTab.convertFromHome=true;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The tip dialog's confirm action re-checks size and format, sends non-pro 4K input to the pro
	 * dialog and rejects small videos. Otherwise it opens TrimActivity in compress mode with the
	 * path, name, playlist and the size array from Tools. The dialog is kept in mp4TipDialog so
	 * the 4K branch can dismiss it first.
	 */
	private void showMp4ConvertTip(final ImageDetailInfo imageDetailInfo) {
		String tip = getString(R.string.format_mp4_tip);
		mp4TipDialog = DialogUtil.showTipDialog(this.activity, "", tip, false, false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!LanguageUtil
								.isSizeSupported(imageDetailInfo.path)) {
							ToastUtil.showRes(R.string.too_big_video,
									-1, 1);
							MobclickAgent.onEvent(HomeItemFragment.this.activity,
									"TRIM_ACTIVITY_ACTION_VIEW_FAIL",
									"VIDEO_IS_SUPPORTED_OR_NOTBMP_EDITORCHOOSE");
						} else {
							// Tools.prepare() runs before the dimensions are read, in the same
							// order as in startConvert.
							Tools.prepare();
							int item[] = Tools
									.getVideoRealWidthHeight(imageDetailInfo.path);
							if (!SystemUtility
									.isSupportVideoEnFormat(imageDetailInfo.path,
											item)) {
								ToastUtil
										.showText(getResources()
														.getString(
																R.string.unregnizeformat),
												-1, 1);
								return;
							}
							boolean flag=VideoEditorApplication.isProUser();
							int result_4k = Math.min(item[0],item[1]);
							// The 4K test uses the smaller of the first two entries; for example,
							// 3840 by 2160 compares 2160 against FxConstants.limit4k. Pro users
							// skip this test.
							if (!flag && result_4k>FxConstants.limit4k) {//进入购买页
								// The dismiss is only attempted while the dialog is showing and
								// the activity is still alive.
								if (mp4TipDialog != null && mp4TipDialog.isShowing()
										&& activity != null && !activity.isFinishing()) {
									mp4TipDialog.dismiss();
								}
								showFourKProDialog();
								return;
							}
							// This is the same smaller side as above. At 240 or less the file is
							// rejected; for example, 426 by 240 stops here, while 640 by 360
							// continues.
							result_4k = item[0] > item[1] ? item[1]:item[0];
							if (result_4k <= 240) {
								ToastUtil
										.show(R.string.outer_mp4_convert_less_than_240p_tip);
								return;
							}
							Intent intent = new Intent(activity,
									TrimActivity.class);
							ArrayList<String> playList = new ArrayList<String>();
							playList.add(imageDetailInfo.path);
							intent.putExtra("video_size", item);
							intent.putExtra("editor_type", "compress");
							intent.putExtra("selected", 0);
							intent.putExtra("playlist", playList);
							intent.putExtra("name", imageDetailInfo.name);
							intent.putExtra("path", imageDetailInfo.path);
							startActivity(intent);
						}
					}
				}, null, null, true);
	}

	/**
	 * Rejects the file when the first, second or fifth entry of the size array is zero. Otherwise
	 * a non-pro user gets a toast when the smaller of the first two entries exceeds
	 * FxConstants.limit4k, and everyone else goes to ConvertActivity. Unlike the MP4 path, there
	 * is no lower resolution bound here.
	 */
	private void startConvert(ImageDetailInfo imageDetailInfo) {
		Tools.prepare();
		int item[] = Tools
				.getVideoRealWidthHeight(imageDetailInfo.path);
		if (item[0] == 0 || item[1] == 0 || item[4] == 0) {
			ToastUtil.show(R.string.convert_wrong_type_tip);
		} else {
			int result_4k = Math.min(item[0], item[1]);
			if (!VideoEditorApplication.isProUser() && result_4k >FxConstants.limit4k ) {
				ToastUtil.showRes(R.string.convert_4k_not_support_tip,
						-1, 1);
			} else {
				Intent intent = new Intent(activity, ConvertActivity.class);
				intent.putExtra("video_size", item);
				intent.putExtra("editor_type", "compress");
				intent.putExtra("name", imageDetailInfo.name);
				intent.putExtra("path", imageDetailInfo.path);
				startActivity(intent);
			}
		}
	}

	/**
	 * 新用户引导
	 */
	public void showGuidePop() {
		// Shows the guide only while PrefUtil says the home guide is due, and only once per
		// fragment instance. guidanceShown is set before the popup is built, so a later call
		// scheduled from setUserVisibleHint does nothing.
		if (!guidanceShown
				&& PrefUtil
						.shouldShowHomeGuide(activity)) {
			guidanceShown=true;
			OnClickListener compressPopListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(activity,
							"CLICK_GUIDANCEPOP_COMPRESS");
					dismissGuidePop();
				}
			};
			OnClickListener convertPopListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(activity,
							"CLICK_GUIDANCEPOP_CONVERT");
					dismissGuidePop();
				}
			};
			// The popup is stored in the static MainActivity.guidePopup, which dismissGuidePop
			// reads. It highlights compress first and convert second, each with a -15 offset, and
			// each highlight's listener logs its own event before stepping the guide.
			MainActivity.guidePopup = new GuidePopupBuilder(activity).setAutoRemove(false).setIntercept(true).enableNext()
					.addHighlight(compressItem,R.string.compress_vdieo_get_small_size,compressPopListener,new GuideOffset(-15), 2)
					.addHighlight(convertItem,R.string.convert_multiple_formats_video_to_mp4,convertPopListener,new GuideOffset(-15), 2)
					.setOnRemoveListener(new GuideListeners.OnRemoveListener() {
						@Override
						public void onRemove() {
						}
					}).setOnNextListener(new GuideListeners.OnNextListener() {
						@Override
						public void onNext() {
						}
					});
			MainActivity.guidePopup.show();
		}
	}

	/**
	 * Advances to the next highlight while one remains. After the last one, or when the popup is
	 * missing or not showing, removal is delegated to MainActivity.remove(null).
	 */
	private void dismissGuidePop() {
		if (MainActivity.guidePopup!=null&&MainActivity.guidePopup.isShowing()&&MainActivity.guidePopup.hasNext()) {
			MainActivity.guidePopup.next();
		} else {
			MainActivity.remove(null);
		}
	}
}
