/*
 * Base class for full-screen overlays over the home view. The constructor inflates one layout and
 * binds all of its parts, then calls the bindClick hook. playShowAnimation attaches the overlay,
 * fades in the content and arms a timed dismiss, and dismiss detaches it and clears the shared
 * isShowing flag. Subclasses supply the content, the clicks and the delay.
 */
package com.jalnoren.plugin.magicview.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.jalnoren.plugin.magicview.R;

/**
 * An overlay over the home view: a mask, and in its middle light, shine, the picture with its
 * placeholder, close, tip and arrow. One shows at a time (isShowing); it hides by itself after
 * getAutoHideDelay() ms.
 */
public abstract class FloatingView {
    public static final int TYPE_AWARD = 1;
    /**
     * Static, so one flag is shared by every overlay; dismiss clears it, and this class never sets
     * it.
     */
    public static boolean isShowing = false;

    private final ViewGroup parent;
    private final View root;
    /**
     * One Runnable instance, so that removeCallbacks in dismiss cancels exactly the hide that
     * postDelayed armed.
     */
    private final Runnable autoHide = this::dismiss;

    protected View maskView;
    protected View contentView;
    protected View lightView;
    protected View shineView;
    protected View iconView;
    protected View placeholderView;
    protected View imageView;
    protected View closeView;
    protected View tipView;
    protected View arrowView;
    protected int showType;

    public FloatingView(View parent) {
        // The parent must be a ViewGroup; any other View fails here with a ClassCastException.
        this.parent = (ViewGroup) parent;
        root = LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_view_floating, this.parent, false);
        maskView = root.findViewById(R.id.floating_mask);
        contentView = root.findViewById(R.id.floating_content);
        lightView = root.findViewById(R.id.floating_light);
        shineView = root.findViewById(R.id.floating_shine);
        iconView = root.findViewById(R.id.floating_icon);
        placeholderView = root.findViewById(R.id.floating_placeholder);
        imageView = root.findViewById(R.id.floating_image);
        closeView = root.findViewById(R.id.floating_close);
        tipView = root.findViewById(R.id.floating_tip);
        arrowView = root.findViewById(R.id.floating_arrow);
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialised and should use only the views bound above.
        bindClick();
    }

    /**
     * Puts the overlay over the parent, fades it in, and arms the auto-hide.
     */
    protected void playShowAnimation() {
        // Adds the overlay only when it has no parent, because adding a view that already has one
        // throws.
        if (root.getParent() == null) {
            parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        // Only the content fades, over 300 ms; the mask shows at once.
        fadeIn.setDuration(300);
        contentView.startAnimation(fadeIn);
        root.postDelayed(autoHide, getAutoHideDelay());
    }

    /**
     * Takes the overlay away; another floating view may show then.
     */
    protected void dismiss() {
        // Cancels a pending auto-hide so that it cannot run again after an early dismiss.
        root.removeCallbacks(autoHide);
        parent.removeView(root);
        isShowing = false;
    }

    protected int getAutoHideDelay() {
        // Overlays hide after 3000 ms unless a subclass overrides this.
        return 3000;
    }

    protected void bindClick() {
    }

    /**
     * An animation listener whose subclasses need only say what happens at the end.
     */
    public static class AnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
