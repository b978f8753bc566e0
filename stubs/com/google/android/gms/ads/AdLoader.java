/*
 * loadAd ignores the request and always posts one fixed ad to the main looper, where the real
 * loader fetches over the network and can fail.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Stand-in for Google Mobile Ads' native ad loader (the ad service is not served here): it
 * delivers one plain app-install ad on the main thread at once.
 */
public class AdLoader {

    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;

    private AdLoader(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
        appInstallListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("Sample app",
                        "A plain stand-in ad.", "Install", new ColorDrawable(Color.LTGRAY)));
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;

        public Builder(Context context) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(appInstallListener);
        }
    }
}
