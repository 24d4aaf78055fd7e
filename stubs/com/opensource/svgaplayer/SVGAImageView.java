package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for SVGAPlayer-Android's SVGAImageView. Playing shows one placeholder frame (a plain
 * colour) while the animation "runs"; stopping clears it.
 */
public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        animating = true;
        // Shows one flat colour and no frames follow, unlike SVGAPlayer, which plays the video
        // item's frames.
        setImageDrawable(new ColorDrawable(Color.rgb(0x8e, 0x44, 0xad)));
    }

    public void stopAnimation() {
        animating = false;
        setImageDrawable(null);
    }
}
