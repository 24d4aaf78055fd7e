/*
 * Shows the stored campaign award as an overlay built on FloatingView. showAward loads the
 * downloaded icon, plays the show animation, claims the award through CampaignAwardManager and
 * reports an event. dismiss fades the light and shine views and the mask colour over one second
 * while the icon shrinks and flies to the centre of the manager's target view. When that flight
 * ends, AwardAnimationListener hides the effects and calls the parent dismiss. The animating flag
 * blocks a second dismiss while this runs, and the static FloatingView.isShowing flag, set in
 * showAward, makes later showAward calls return early.
 */
package com.jalnoren.plugin.magicview.promotion.award;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.managers.MainViewActivatingManager;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.common.FloatingView;
import com.jalnoren.umeng.UmengAnalytics;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * description： 公告 奖励提示相关工具类 核心动画效果支持
 */
public class CampaignAwardView extends FloatingView {

    final static private int ANIM_DURATION_MS = 1000;

    /**
     * 奖励实体类
     */
    protected AwardBean award;
    /**
     * 动画是否进行中
     */
    boolean animating = false;

    public CampaignAwardView(View parent) {
        super(parent);
    }

    private void showViews() {
        LayoutUtil.adapterView4RL(iconView, 480, 480);

        // 设置背景色
        maskView.setBackgroundColor(Color.parseColor("#cc000000"));

        showType = FloatingView.TYPE_AWARD;

        lightView.setVisibility(View.VISIBLE);
        shineView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);
    }

    /**
     * 奖励图标缩小并飞向按钮位置
     */
    private void animateToIcon() {
        // Without the target button there is no fly animation: end at once.
        if (null == CampaignAwardManager.getInstance().getView()) {
            // Calling the listener by hand with null runs the same cleanup and parent dismiss as a
            // finished flight.
            new AwardAnimationListener().onAnimationEnd(null);
            return;
        }

        // 获取目标的 位置相关信息
        int[] targetLoc = new int[2];
        CampaignAwardManager.getInstance().getView().getLocationInWindow(targetLoc);
        // Both points become centres in window coordinates, so the deltas move the icon's centre
        // onto the target's centre: icon centre (240, 400) and target centre (60, 900) give deltas
        // (-180, 500).
        targetLoc[0] += CampaignAwardManager.getInstance().getView().getWidth() / 2;
        targetLoc[1] += CampaignAwardManager.getInstance().getView().getHeight() / 2;

        int[] srcLoc = new int[2];
        // 奖励图标位置信息
        iconView.getLocationInWindow(srcLoc);
        srcLoc[0] += iconView.getWidth() / 2;
        srcLoc[1] += iconView.getHeight() / 2;

        // shareInterpolator true gives the scale and translate one shared interpolator, so the
        // shrink around the icon's own centre keeps pace with the flight; both last
        // ANIM_DURATION_MS and keep their end state.
        AnimationSet set = new AnimationSet(true);
        // scale 缩小动画
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 0,
                1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnim.setDuration(ANIM_DURATION_MS); // 动画具体执行周期
        scaleAnim.setFillAfter(true);
        set.addAnimation(scaleAnim);
        TranslateAnimation anim = new TranslateAnimation(0, (targetLoc[0] - srcLoc[0]),
                0, (targetLoc[1] - srcLoc[1]));
        anim.setDuration(ANIM_DURATION_MS);
        anim.setFillAfter(true);
        set.addAnimation(anim);

        // The end of this set is what completes the dismissal.
        set.setAnimationListener(new AwardAnimationListener());
        iconView.startAnimation(set);
    }

    /**
     * 淡出动画
     */
    private void fadeOut() {
        AlphaAnimation ani = new AlphaAnimation(1.0f, 0.0f);
        ani.setDuration(ANIM_DURATION_MS); // 动画具体执行周期
        ani.setFillAfter(true);
        // One AlphaAnimation instance drives both effect views.
        lightView.startAnimation(ani);
        shineView.startAnimation(ani);

        // 背景色 从灰色到透明
        final int alphaStart = 204;
        // 204 is the 0xCC alpha of the #cc000000 mask set in showViews, so the mask fades from
        // translucent black to fully transparent.
        final int alphaEnd = 0;
        ValueAnimator colorAnimator = ValueAnimator.ofInt(alphaStart, alphaEnd);
        colorAnimator.setDuration(ANIM_DURATION_MS);
        colorAnimator.start();
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 渐变时执行的操作
                String alpha = Integer.toHexString((int) animation.getAnimatedValue()) + "000000";
                // A value below 16 gives a single hex digit, so 10 yields "a000000", and the
                // leading zero makes the eight-digit ARGB "0a000000".
                if (alpha.length() < 8) {
                    alpha = "0" + alpha;
                }
                maskView.setBackgroundColor(Color.parseColor("#" + alpha));
            }
        });
    }

    /**
     * 显示奖励动画
     */
    public void showAward() {
        // While a floating view is showing the call does nothing, and the award stays stored in
        // the manager.
        if (FloatingView.isShowing) {
            return;
        }

        this.award = CampaignAwardManager.getInstance().getAward();
        // An award with no downloaded image dismisses the view and is not shown.
        if (null == award || TextUtils.isEmpty(award.localImgPath)) {
            super.dismiss();
            return;
        }

        // 显示奖励提示
        showViews();
        maskView.setVisibility(View.VISIBLE);
        // An empty listener makes the mask consume taps during the show phase.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，不做处理
            }
        });

        contentView.setOnClickListener(null);

        // Set before the image loads, so any later showAward call returns at the top.
        FloatingView.isShowing = true;
        animating = true;

        // 显示图片
        File localFile = new File(award.localImgPath);
        if (!localFile.exists()) {
            super.dismiss();
            return;
        }
        placeholderView.setVisibility(View.INVISIBLE);

        // try-with-resources closes the stream; a read failure is only printed, and the animation
        // and claim below still run.
        try (FileInputStream fis = new FileInputStream(localFile)) {
            Bitmap bm = BitmapFactory.decodeStream(fis);
            BitmapDrawable bd = new BitmapDrawable(bm);
            imageView.setBackgroundDrawable(bd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 动画
        playShowAnimation();

        // 进入陪伴式
        MainViewActivatingManager.intoOtherScene("陪伴式页面");

        // The award is claimed as soon as it is shown, and the manager then clears it and fetches
        // the next one.
        CampaignAwardManager.getInstance().receiveAward();

        // 上报 友盟 以及 aiolos
        UmengAnalytics.get().sendEventWithMap("93e4c6244b0744f48ff9f8aafae45e60", "hd", award.campaignCode);
        // The same event id and campaign code go to both analytics services.
        AiolosAnalytics.get().recordEvent("93e4c6244b0744f48ff9f8aafae45e60", "hd", award.campaignCode);
    }

    /**
     * End handler shared by the icon flight and by the path with no target view.
     */
    class AwardAnimationListener extends AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            lightView.clearAnimation();
            lightView.invalidate();
            lightView.setVisibility(View.GONE);
            shineView.clearAnimation();
            shineView.invalidate();
            shineView.setVisibility(View.GONE);

            // 退出
            CampaignAwardView.super.dismiss();
            // animating is cleared only after the parent dismiss, so dismiss calls made during the
            // flight are ignored.
            animating = false;
        }
    }

    /**
     * @return 3000
     */
    @Override
    protected int getAutoHideDelay() {
        // Each call clears animating, so dismiss() works again after showAward has set the flag.
        animating = false;
        return 3000;
    }

    @Override
    protected void dismiss() {
        // Repeat calls are ignored until AwardAnimationListener clears the flag.
        if (animating) {
            return;
        }
        animating = true;
        tipView.clearAnimation();
        arrowView.clearAnimation();
        closeView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);

        // 动画
        fadeOut();
        // Both animations start together and last ANIM_DURATION_MS, and only the end of the icon
        // flight triggers the final dismiss.
        animateToIcon();
    }

    @Override
    protected void bindClick() {
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the mask starts the animated dismissal instead of closing at once.
                dismiss();
            }
        });
    }
}
