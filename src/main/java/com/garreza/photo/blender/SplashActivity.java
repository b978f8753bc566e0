/*
 * Runs the launch screen. It registers with the ad manager and starts a seven-second loading
 * countdown. When the countdown ends, it tries to show a start interstitial; if none is shown, it
 * fades out the loading overlay. The same screen holds a tutorial pager, start and more-apps
 * buttons, a privacy-policy link and, on Android 7.1 or later, three launcher shortcuts. onPause
 * and onResume pause and resume the countdown. interstitialClosed ends either the loading phase or
 * the activity, depending on the ad id. Native app-install ads arrive in nativeLoaded and replace
 * any earlier one in the native holder.
 */
package com.garreza.photo.blender;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garreza.photo.blender.adapters.MyPagerAdapter;
import com.garreza.photo.blender.customComponents.CountDownTimer;
import com.garreza.photo.blender.helpers.ThaliaAdManager;
import com.garreza.photo.blender.promotion.PromoWall;
import com.viewpagerindicator.PageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements View.OnClickListener,
		ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.NativeListenerInterface {
	/**
	 * Public and static; onCreate sets it to the device screen width in pixels, and it stays 0
	 * until then.
	 */
	public static int CROPPED_DIMENSION = 0;
	ImageView startButton;
	ImageView tutorialBtn;
	ImageView moreAppsBtn;
	ViewPager pager;
	LinearLayout tutorialLayout;
	ImageLoader imageLoader;
	AVLoadingIndicatorView avi;
	CountDownTimer mCountDownTimer;
	NativeAd nativeAd;

	/**
	 * True while the loading countdown runs; onFinish sets it to false.
	 */
	boolean showAppStart = true;

	/**
	 * Set only by onPause when a timer exists, so onResume resumes only a timer that was really
	 * paused.
	 */
	boolean resumeCounter = false;
	boolean inFocus = true;

	RelativeLayout loadingHolder;

	private void initLoading() {
		showAppStart = true;
		loadingHolder = (RelativeLayout) findViewById(R.id.loading_holder);
		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		// Counts 7000 ms in 1000 ms ticks; onTick does nothing, so only onFinish matters.
		mCountDownTimer = new CountDownTimer(7000, 1000) {

			@Override
			public void onTick(long leftTime) {
			}

			@Override
			public void onFinish() {
				avi.hide();
				showAppStart = false;
				// showStartInterstitial reports whether an ad was shown. When it returns false,
				// the overlay fades over 500 ms and is then set to GONE. When it returns true, the
				// overlay stays until interstitialClosed gets the Start id.
				if (!ThaliaAdManager.getInstance().showStartInterstitial(
						SplashActivity.this)) {
					loadingHolder.animate().alpha(0.0f).setDuration(500)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									loadingHolder.setVisibility(View.GONE);
								}
							});
					// The timer reference is dropped only in this no-ad branch, after which
					// onPause and onResume no longer touch it.
					if (mCountDownTimer != null) {
						mCountDownTimer = null;
					}
				}

			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		inFocus = false;

		if (mCountDownTimer != null) {
			mCountDownTimer.pause();
			resumeCounter = true;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		inFocus = true;

		// Coming back resumes the timer that onPause paused, so the loading phase goes on.
		if (mCountDownTimer != null && resumeCounter) {
			mCountDownTimer.resume();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the last native ad kept by nativeLoaded before the activity goes away.
		if (mNativeAppInstallAd != null) {
			mNativeAppInstallAd.destroy();
		}
		super.onDestroy();
	}

	RelativeLayout BannerHolder;
	RelativeLayout NativeHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		NativeHolder = (RelativeLayout) findViewById(R.id.main_native_ad_holder);
		// Passes this activity twice because it implements both the interstitial-closed and the
		// native-loaded listener interfaces.
		ThaliaAdManager.getInstance().setContext(this, this);
		ThaliaAdManager.getInstance().setLogOnOf(true);
		ThaliaAdManager.getInstance().loadNativeAd(this); // If you want to load
															// a native ad this
															// method needs to be
															// called
		initLoading();

		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		NativeHolder = (RelativeLayout) findViewById(R.id.main_native_ad_holder);

		// Uses the system display metrics, so a phone 1080 pixels wide stores 1080 here.
		CROPPED_DIMENSION = Resources.getSystem().getDisplayMetrics().widthPixels;

		Log.v("DIMENSION_TEST", "dim = " + CROPPED_DIMENSION);

		startButton = (ImageView) findViewById(R.id.start_button);
		startButton.setOnClickListener(this);

		tutorialBtn = (ImageView) findViewById(R.id.tutorial_button);
		tutorialBtn.setOnClickListener(this);

		moreAppsBtn = (ImageView) findViewById(R.id.more_apps_button);
		moreAppsBtn.setOnClickListener(this);

		tutorialLayout = (LinearLayout) findViewById(R.id.tutorial_layout_holder);

		MyPagerAdapter adapter;
		PageIndicator mIndicator;
		// The adapter gets the tutorial holder so the close button on the last page can hide it.
		adapter = new MyPagerAdapter(this, tutorialLayout);
		pager = (ViewPager) findViewById(R.id.tut_pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);

		mIndicator = (PageIndicator) findViewById(R.id.tut_indicator);
		mIndicator.setViewPager(pager);

		TextView privacyPolicy = (TextView) findViewById(R.id.privacy_policy_text);
		
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
				startActivity(intent);
			}
		});

		initImageLoader();
		//for android 7.1 shortcuts
		createShortcuts();
	}
	private void createShortcuts() {
		// Dynamic shortcuts exist only from API 25, so older devices skip this block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
			// setDynamicShortcuts below replaces the whole dynamic set, so creating these three on
			// every launch does not pile up duplicates.
			ShortcutInfo shortcut0 = new ShortcutInfo.Builder(this, "id0")
					.setShortLabel(getString(R.string.shortcut_text_open_app_short))
					.setLongLabel(getString(R.string.shortcut_text_open_app, getString(R.string.app_name)))
					.setIcon(Icon.createWithResource(this, R.drawable.ic_open_app))
					.setIntent(new Intent(Intent.ACTION_MAIN, Uri.EMPTY, getApplicationContext(), SplashActivity.class))
					.build();
			ShortcutInfo shortcut1 = new ShortcutInfo.Builder(this, "id1")
					.setShortLabel(getString(R.string.shortcut_text_more_kb_short))
					.setLongLabel(getString(R.string.shortcut_text_more_kb))
					.setIcon(Icon.createWithResource(this, R.drawable.ic_more_apps))
					.setIntent(new Intent(Intent.ACTION_MAIN, Uri.EMPTY, getApplicationContext(), PromoWall.class)).build();
			// Opens the channel link from string resources with ACTION_VIEW, so the system chooses
			// which app handles the URL.
			ShortcutInfo shortcut2 = new ShortcutInfo.Builder(this, "id2")
					.setShortLabel(getString(R.string.shortcut_text_open_channel_short))
					.setLongLabel(getString(R.string.shortcut_text_open_channel))
					.setIcon(Icon.createWithResource(this, R.drawable.ic_channel_link))
					.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel))))
					.build();

			List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
			shortcutInfoList.add(shortcut0);
			shortcutInfoList.add(shortcut1);
			shortcutInfoList.add(shortcut2);

			shortcutManager.setDynamicShortcuts(shortcutInfoList);

		}
	}

	private void initImageLoader() {
		// RGB_565 stores 2 bytes per pixel instead of 4, images are stretched to exactly the
		// target size, and the weak memory cache lets the garbage collector reclaim bitmaps.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(options)
				.memoryCache(new WeakMemoryCache()).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_button:
			startActivity(new Intent(this, MainActivity.class));
			break;
		case R.id.more_apps_button:
			startActivity(new Intent(this, PromoWall.class));
			break;
		// Reopening the tutorial always starts again from page one.
		case R.id.tutorial_button:
			pager.setCurrentItem(0);
			tutorialLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open tutorial first. Otherwise it asks for an exit interstitial with the
		// id parsed from a string resource. If none is shown, the activity finishes at once; if
		// one is shown, interstitialClosed finishes it later.
		if (tutorialLayout.getVisibility() == View.VISIBLE) {
			tutorialLayout.setVisibility(View.GONE);
			pager.setCurrentItem(0);
		} else {
			if (!ThaliaAdManager.getInstance().showExitInterstitial(
					Integer.parseInt(getString(R.string.Exit)), SplashActivity.this)) {
				finish();
			}
		}
	}

	@Override
	public void interstitialClosed(int id) {
		// The Start id hides the loading overlay at once, without a fade, and the Exit id finishes
		// the activity.
		if (id == getResources().getInteger(R.integer.Start)) {
			loadingHolder.setVisibility(View.GONE);
		} else if (id == getResources().getInteger(R.integer.Exit)) {
			System.gc();
			finish();
		}
	}

	NativeAppInstallAd mNativeAppInstallAd = null;

	@Override
	public void nativeLoaded(NativeAppInstallAd nativeAppInstallAd) {
		// Destroys the previous ad before the new one takes its place, so only one is held at a
		// time.
		if (mNativeAppInstallAd != null) {
			mNativeAppInstallAd.destroy();
		}

		// Inflated without a parent; it gets its layout parameters when it is added to
		// NativeHolder.
		NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
				.inflate(R.layout.native_ad_app_install, null);
		mNativeAppInstallAd = nativeAppInstallAd;
		Log.e("Native", "ID: " + mNativeAppInstallAd.toString());
		populateNativeAppInstallAdView(mNativeAppInstallAd, adView);
		// Without a native holder in the layout, the ad is still kept and populated but never
		// shown.
		if (NativeHolder != null) {
			NativeHolder.removeAllViews();
			NativeHolder.addView(adView);
			NativeHolder.setVisibility(View.VISIBLE);
			Log.e("NATIVE", "ADDED!");
		}
	}

	private void populateNativeAppInstallAdView(NativeAppInstallAd nativeAd,
			NativeAppInstallAdView adView) {
		VideoController videoController = nativeAd.getVideoController();

		videoController
				.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
					@Override
					public void onVideoEnd() {
						super.onVideoEnd();
					}
				});

		MediaView mediaView = (MediaView) adView.findViewById(R.id.mediaView);
		ImageView mainImageView = (ImageView) adView
				.findViewById(R.id.imgMainImage);
		// Apps can check the VideoController's hasVideoContent property to
		// determine if the
		// NativeAppInstallAd has a video asset.
		if (videoController.hasVideoContent()) {
			// A video ad is drawn in the media view and the image view is hidden. Otherwise the
			// first of the ad's images fills the image view and the media view is hidden.
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		} else {
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);

			List<NativeAd.Image> images = nativeAd.getImages();
			mainImageView.setImageDrawable(images.get(0).getDrawable());
		}
		// Register the view used for each individual asset.
		adView.setHeadlineView(adView.findViewById(R.id.txtTittle));
		adView.setBodyView(adView.findViewById(R.id.txtBody));
		adView.setCallToActionView(adView.findViewById(R.id.btnCTA));
		// Populate the Ad view with the ad assets.
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd
				.getCallToAction());
		// Called after every asset view has been registered and filled, so the ad is bound to the
		// finished view.
		adView.setNativeAd(nativeAd);
	}
}
