package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Mobile Ads' NativeAd (the ad service is not served here).
 */
public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
