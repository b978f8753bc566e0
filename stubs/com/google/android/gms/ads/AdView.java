package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner (the ad service is not served here): a plain text view
 * whose load reports success on the main thread at once.
 */
public class AdView extends TextView {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
