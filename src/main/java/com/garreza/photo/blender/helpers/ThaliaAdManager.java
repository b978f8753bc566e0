/*
 * One lazily made instance holds the application context, a single interstitial and the listener
 * for its closing. setContext has to run first, because it creates and loads the interstitial that
 * showInterstitial shows. It also keeps the context that loadNativeAd builds its loader on. Each
 * show that finds a loaded ad records its id and the showing activity; when the ad closes, a
 * reload starts and that id goes to the activity. Native ads and banners are loaded per call and
 * report to the listener passed in, and log writes only after setLogOnOf(true).
 */
package com.garreza.photo.blender.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garreza.photo.blender.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Loads and shows the app's ads. An interstitial that is shown reports its id to the
 * interstitialClosed of the activity that showed it when it closes; a show with no interstitial
 * loaded returns false, and the caller goes on by itself.
 */
public class ThaliaAdManager {

    public interface OnInterstitialClosed {
        void interstitialClosed(int id);
    }

    public interface NativeListenerInterface {
        void nativeLoaded(NativeAppInstallAd nativeAppInstallAd);
    }

    public interface BannerListenerInterface {
        void bannerLoaded(boolean success);
    }

    private static ThaliaAdManager instance;

    private Context context;
    private boolean logOn;
    private InterstitialAd interstitial;
    private OnInterstitialClosed interstitialListener;
    /**
     * Id passed to the latest show that found a loaded interstitial; onAdClosed hands it on.
     */
    private int interstitialId;

    public static ThaliaAdManager getInstance() {
        if (instance == null) {
            instance = new ThaliaAdManager();
        }
        return instance;
    }

    /**
     * Keeps the application context for the ads and loads the interstitial, whose closing is
     * reported to listener until a show names another activity.
     */
    public void setContext(Context context, OnInterstitialClosed listener) {
        this.context = context.getApplicationContext();
        interstitialListener = listener;
        interstitial = new InterstitialAd(this.context);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("interstitial loaded");
            }

            @Override
            public void onAdClosed() {
                log("interstitial " + interstitialId + " closed");
                // A new load starts on each close so that a later showInterstitial can find a
                // loaded ad.
                interstitial.loadAd(new AdRequest.Builder().build());
                interstitialListener.interstitialClosed(interstitialId);
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void setLogOnOf(boolean logOn) {
        this.logOn = logOn;
    }

    public void loadNativeAd(final NativeListenerInterface listener) {
        new AdLoader.Builder(context).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                log("native loaded");
                listener.nativeLoaded(ad);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    public AdView createBanner(Activity activity, final BannerListenerInterface listener) {
        AdView banner = new AdView(activity);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("banner loaded");
                // The listener hears only of a successful load, and always with true.
                listener.bannerLoaded(true);
            }
        });
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }

    public boolean showInterstitial(int id, Activity activity) {
        // When nothing is loaded yet, or setContext never ran, id and listener stay as they were
        // and the caller must go on by itself.
        if (interstitial == null || !interstitial.isLoaded()) {
            return false;
        }
        interstitialId = id;
        // The activity must implement OnInterstitialClosed or this cast throws ClassCastException.
        // From here on, closes go to it rather than to the listener given to setContext.
        interstitialListener = (OnInterstitialClosed) activity;
        interstitial.show();
        return true;
    }

    public boolean showStartInterstitial(Activity activity) {
        return showInterstitial(activity.getResources().getInteger(R.integer.Start), activity);
    }

    public boolean showExitInterstitial(int id, Activity activity) {
        return showInterstitial(id, activity);
    }

    private void log(String message) {
        if (logOn) {
            Log.v("ThaliaAdManager", message);
        }
    }
}
