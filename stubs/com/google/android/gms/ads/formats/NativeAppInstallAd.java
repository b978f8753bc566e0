/*
 * Holds fixed texts and one drawable given to the constructor; unlike the real ad, nothing comes
 * from the network and getVideoController never reports video.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' app-install ad (the ad service is not served here): fixed
 * texts and one image, no video.
 */
public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final Drawable image;

    public NativeAppInstallAd(String headline, String body, String callToAction, Drawable image) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.image = image;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public List<NativeAd.Image> getImages() {
        return Collections.<NativeAd.Image>singletonList(new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return image;
            }
        });
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public void destroy() {
    }
}
