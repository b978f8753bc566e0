package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoController (the ad service is not served here): the
 * stand-in ads carry no video.
 */
public class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
