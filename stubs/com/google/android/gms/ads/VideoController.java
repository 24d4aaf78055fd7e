package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's VideoController (outside SDK). The stand-in ads carry
 * no video unless one is set with {@link #setHasVideoContent}; {@link #end()} plays the end.
 */
public class VideoController {
    private boolean hasVideo;
    private VideoLifecycleCallbacks callbacks;

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public void setHasVideoContent(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void end() {
        if (callbacks != null) {
            callbacks.onVideoEnd();
        }
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
