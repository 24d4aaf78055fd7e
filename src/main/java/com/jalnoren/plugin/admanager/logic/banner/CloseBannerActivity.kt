/*
 * Shows a screen that offers three ways out of a banner ad prompt. Each way reports the same event
 * id to both Umeng and Aiolos analytics under its own label. The frame close button just finishes.
 * The underlined text sets RESULT_OK before finishing, so only that path returns RESULT_OK to the
 * caller. The VIP button gives press feedback, then opens a verify gate whose success opens the
 * pay screen. An exposure event is sent once when initView builds the views.
 */
package com.jalnoren.plugin.admanager.logic.banner

import android.content.pm.ActivityInfo.*
import android.graphics.Paint
import android.text.TextPaint
import android.view.MotionEvent
import android.view.View
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.base.BaseAppActivity
import com.jalnoren.listeners.VerifyListener
import com.jalnoren.plugin.admanager.R
import com.jalnoren.plugins.pao.PayPao
import com.jalnoren.plugins.pao.VerifyPao
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.ClickUtils
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder
import com.superdo.magina.autolayout.widget.AutoFrameLayout
import com.superdo.magina.autolayout.widget.AutoLinearLayout
import com.superdo.magina.autolayout.widget.AutoTextView

class CloseBannerActivity : BaseAppActivity() {
    /**
     * Left empty, so this activity applies no rotation setting of its own in this hook.
     */
    override fun setScreenRotation() {

    }

    override fun initContentView(): View {
        return View.inflate(this, R.layout.activity_close_banner, null)
    }

    override fun initView() {
        UmengAnalytics.get().sendEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "弹窗曝光")
        AiolosAnalytics.get().recordEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "弹窗曝光")

        val closeFl: AutoFrameLayout = findViewById(R.id.closeFl)
        closeFl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A click that the ClickUtils check flags as a fast repeat returns before any
                // event is sent or the screen closes.
                if (ClickUtils.isFastDoubleClick(findViewById(R.id.closeFl))) {
                    return
                }
                UmengAnalytics.get()
                        .sendEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "关闭点击")
                AiolosAnalytics.get()
                        .recordEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "关闭点击")
                finish()
            }
        })


        val builder: ShapeBuilder? = ShapeBuilder.create()
        // create() is typed nullable and forced here; the rounded solid background is applied to
        // vipLL before its listener is attached.
        builder!!.solid(R.color.close_banner_vip_btn_bg)
                .radius(53f)
                .build(findViewById(R.id.vipLL))
        val vipLL: AutoLinearLayout = findViewById(R.id.vipLL)
        // Because DOWN returns true, the view's own onTouchEvent never sees the press, so no click
        // callback fires and all button behaviour lives in this listener.
        vipLL.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.scaleX = 0.9f
                    v.scaleY = 0.9f
                }
                // On release or cancel, the scale is restored. Only a release starts the verify
                // flow below.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.scaleX = 1.0f
                    v.scaleY = 1.0f
                    if (event.action == MotionEvent.ACTION_CANCEL) {
                        return@setOnTouchListener true
                    }
                    if (ClickUtils.isFastDoubleClick(findViewById(R.id.vipLL))) {
                        // A fast repeated release returns false without sending events or opening
                        // the gate; the scale has already been restored above.
                        return@setOnTouchListener false
                    }
                    UmengAnalytics.get()
                            .sendEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "VIP免广告点击")
                    AiolosAnalytics.get()
                            .recordEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "VIP免广告点击")
                    // The pay screen opens only after verification succeeds. A failure does
                    // nothing.
                    // The gate takes 1 (portrait) or 2 (landscape); other requests follow the app.
                    val orientation = when (requestedOrientation) {
                        SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                        SCREEN_ORIENTATION_REVERSE_PORTRAIT, SCREEN_ORIENTATION_USER_PORTRAIT -> 1
                        SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                        SCREEN_ORIENTATION_REVERSE_LANDSCAPE, SCREEN_ORIENTATION_USER_LANDSCAPE -> 2
                        else -> 0
                    }
                    VerifyPao.showVerify(7, 8410, "付费去广告", orientation, object : VerifyListener {
                        override fun verifySuccessful() {
                            PayPao.showPayActivity("Banner入口")
                        }

                        override fun verifyFailure(value: Boolean) {

                        }

                    })
                    // The screen finishes right after starting the gate without waiting for it;
                    // the pay screen is opened from the callback, which does not touch this
                    // activity.
                    finish()
                }
            }
            return@setOnTouchListener true
        }


        val closeBannerTv: AutoTextView = findViewById(R.id.closeBannerTv)
        val paint: TextPaint = closeBannerTv.getPaint()
        // OR-ing keeps the paint's existing flags and adds only the underline.
        paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<AutoTextView>(R.id.closeBannerTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastDoubleClick(findViewById(R.id.closeBannerTv))) {
                    return
                }
                UmengAnalytics.get()
                        .sendEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "关闭广告点击")
                AiolosAnalytics.get()
                        .recordEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "关闭广告点击")
                // Only this close path sets RESULT_OK; the other two finish with the activity's
                // default result.
                setResult(RESULT_OK)
                finish()
            }
        })
    }


}
