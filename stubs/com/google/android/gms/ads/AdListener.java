package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (the ad service is not served here).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
