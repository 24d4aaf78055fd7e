/*
 * Shows a blocking agreement-consent screen built from an AgreementInfoBean, passed as JSON in the
 * "data" extra, and reports the user's choice as the activity result. launch serializes the bean
 * and starts either the portrait subclass or this class. onCreate deserializes the bean and picks
 * a layout by orientation. bindTexts then fills the title and two paragraphs with tappable
 * agreement links, and bindButtons wires refuse and agree. Each link goes through
 * loadAgreementPage, which opens either the system browser or another agreement activity. The
 * result stays RESULT_CANCELED unless agree is pressed, and back presses are ignored.
 */
package com.ralbetec.jalnoren.agreement.core.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.ralbetec.jalnoren.agreement.core.R
import com.ralbetec.jalnoren.agreement.core.bean.AgreementInfoBean
import com.ralbetec.jalnoren.agreement.core.common.AgreementConfigHolder
import com.ralbetec.jalnoren.agreement.core.common.AgreementFacade
import com.ralbetec.jalnoren.agreement.core.common.AgreementPrefs
import com.ralbetec.jalnoren.agreement.core.common.AgreementFileUtils
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager
import com.ralbetec.jalnoren.baseservice.template.BaseActivity

/**
 * @description: 协议
 */
open class AgreementConfirmationActivity : BaseActivity() {

    /**
     * Text colour of every agreement link drawn by appendClickableSpan.
     */
    private val primaryColor = Color.parseColor("#FF1FA2E0")

    /**
     * Underline colour for the links, applied only from Android Q on.
     */
    private val secondaryColor = Color.parseColor("#B4E6FE")

    /**
     * 信息封装bean
     */
    private lateinit var mInfoBean: AgreementInfoBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // Cancelled is set first, so any exit other than the agree button reports cancellation,
        // including the early finish below.
        setResult(Activity.RESULT_CANCELED);
        val dataJson = intent.getStringExtra("data")
        // With no JSON payload there is nothing to show, so the activity closes before mInfoBean
        // is assigned or a layout is set.
        if (TextUtils.isEmpty(dataJson)) {
            finish()
            return
        }
        mInfoBean = Gson().fromJson<AgreementInfoBean>(dataJson, AgreementInfoBean::class.java)
        // Orientation 2 selects agreement_activity_protocol_dialog, and any other value selects
        // the _v layout.
        setContentView(if (mInfoBean.orientation == 2) R.layout.agreement_activity_protocol_dialog else R.layout.agreement_activity_protocol_dialog_v)
        bindTexts()
        bindButtons()
    }

    private fun bindTexts() {
        val context = BBHelper.getAppContext()
        val res = context.resources
        val appName = AgreementConfigHolder.appName
        var title: String? = res.getString(R.string.agreement_outline_title)
        var hasAppIcon = true
        // A layout that has tv_app_name shows the name in that view, so the title placeholder gets
        // an empty string. Otherwise the name goes into the title. For example, the format
        // "Welcome to %s" with name App gives "Welcome to " in the first case and "Welcome to App"
        // in the second.
        findViewById<TextView?>(R.id.tv_app_name)?.let {
            title = String.format(title!!, "")
            hasAppIcon = false
            it.text = appName
        }
        if (hasAppIcon) {
            title = String.format(title!!, appName)
        }
        val titleTv = findViewById<TextView>(R.id.tv_title)
        titleTv.text = title
        val des0Str = res.getString(R.string.agreement_outline_des_0)
        val companyName: String?
        val underPrivacyOrConcealName: String?
        if ("xhsb" == AgreementConfigHolder.companySign) {
            companyName = res.getString(R.string.agreement_outline_company_xhsb)
            underPrivacyOrConcealName = res.getString(R.string.agreement_outline_xhsb)
        } else {
            companyName = res.getString(R.string.agreement_outline_company_bbbs)
            underPrivacyOrConcealName = res.getString(R.string.agreement_outline_bbbs)
        }
        // The placeholders are filled with app name, app name and company name, in that order.
        val des0Str0 =
            String.format(des0Str, appName, appName, companyName)
        val des0Tv = findViewById<TextView>(R.id.tv_des_0)
        des0Tv.text = des0Str0
        val des1Tv = findViewById<TextView>(R.id.tv_des_1)
        val des1Str0 = res.getString(R.string.agreement_outline_des_1_0)
        val des1Str1 = res.getString(R.string.agreement_outline_des_1_1)
        val des1Str2 = res.getString(R.string.agreement_outline_des_1_2)
        val privacyStr = res.getString(R.string.agreement_dialog_private_agreement)
        val privacyLink =
            String.format(privacyStr, underPrivacyOrConcealName)
        val userStr = res.getString(R.string.agreement_dialog_user_agreement)
        val userLink =
            String.format(userStr, underPrivacyOrConcealName)
        val kidsStr = res.getString(R.string.agreement_dialog_child_agreement)
        val kidsLink =
            String.format(kidsStr, underPrivacyOrConcealName)
        // Assembles prefix, privacy link, separator, user link, the same separator again, kids
        // link and suffix. Each link gets its own click action.
        var des1Text = SpannableStringBuilder(des1Str0)
        appendClickableSpan(des1Text, privacyLink) { openPrivacyAgreement() }
        des1Text.append(des1Str1)
        appendClickableSpan(des1Text, userLink) { openUserAgreement() }
        des1Text.append(des1Str1)
        appendClickableSpan(des1Text, kidsLink) { openKidsStatement() }
        des1Text.append(des1Str2)
        des1Tv.text = des1Text
        // LinkMovementMethod makes the ClickableSpans react to taps, and the transparent highlight
        // hides the pressed-link tint.
        des1Tv.movementMethod = LinkMovementMethod.getInstance()
        des1Tv.highlightColor = Color.TRANSPARENT


        val des2Tv = findViewById<TextView>(R.id.tv_des_2)
        val des2Str0 = res.getString(R.string.agreement_outline_des_2_0)
        val des2Str0Format =
            String.format(des2Str0, underPrivacyOrConcealName)
        val des2Str1 = res.getString(R.string.agreement_outline_des_2_1)
        // The second paragraph holds only the privacy link, after its formatted prefix.
        var des2Text = SpannableStringBuilder(des2Str0Format)
        appendClickableSpan(des2Text, privacyLink) { openPrivacyAgreement() }
        des2Text.append(des2Str1)
        des2Tv.text = des2Text
        des2Tv.movementMethod = LinkMovementMethod.getInstance()
        des2Tv.highlightColor = Color.TRANSPARENT
    }

    private fun bindButtons() {
        val denyBtn = findViewById<TextView>(R.id.tv_have_un_read)
        denyBtn.visibility = View.VISIBLE
        // A non-empty cancelStr from the bean replaces the default refuse label. The agree button
        // below uses confirmStr the same way.
        if ((!TextUtils.isEmpty(mInfoBean.cancelStr))) {
            denyBtn.text = mInfoBean.cancelStr
        } else {
            denyBtn.setText(R.string.agreement_dialog_refuse_and_exit)
        }
        denyBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Refusing turns user info off in AgreementConfigHolder and closes with the
                // cancelled result.
                AgreementConfigHolder.isUserInfoEnabled = false
                setResult(RESULT_CANCELED)
                finish()
            }
        })
        val agreeBtn = findViewById<TextView>(R.id.tv_have_read)
        if ((!TextUtils.isEmpty(mInfoBean.confirmStr))) {
            agreeBtn.text = mInfoBean.confirmStr
        } else {
            agreeBtn.setText(R.string.agreement_dialog_agree_and_use)
        }
        agreeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The result and the user-info flag are set before the animation starts, so both
                // are already fixed when finish runs at the animation's end.
                setResult(RESULT_OK)
                AgreementConfigHolder.isUserInfoEnabled = true
                // When the bean names a preference key, that stored entry is removed on consent.
                if (!TextUtils.isEmpty(mInfoBean.spKey)) {
                    AgreementPrefs.spUtil.remove(mInfoBean.spKey!!)
                }
                // The scale animation plays on the pressed button, and the activity finishes only
                // in onAnimationEnd, so the screen stays visible for the whole animation.
                AnimationUtils.loadAnimation(
                    this@AgreementConfirmationActivity, R.anim.agreement_dialog_btn_scale_anim
                )
                    .apply {
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {}

                            override fun onAnimationEnd(animation: Animation?) {
                                finish()
                            }

                            override fun onAnimationRepeat(animation: Animation?) {}

                        })
                    }.let {
                        v.startAnimation(it)
                    }
            }
        })
        // The img_tag image is shown only when spKey is non-empty.
        findViewById<ImageView>(R.id.img_tag).visibility =
            if (TextUtils.isEmpty(mInfoBean.spKey)) View.GONE else View.VISIBLE
    }

    /**
     * Swallowing back presses leaves the buttons, or a matching activity result, as the only ways
     * out.
     */
    override fun onBackPressed() {
        // 屏蔽物理按键
    }

    override fun finish() {
        super.finish()
        // Zero animation ids suppress the exit transition, as launch does for the enter
        // transition.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result arriving for the bean's requestCode closes this screen too, keeping whatever
        // result was last set.
        if (requestCode == mInfoBean.requestCode) {
            finish()
        }
    }

    private fun appendClickableSpan(
        builder: SpannableStringBuilder, str: String, action: () -> Unit
    ) {
        // str gets its own builder, so the click and bold spans cover exactly its characters
        // before it is appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps later appended text outside the
        // link.
        SpannableStringBuilder(str).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    action()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = primaryColor
                    ds.setUnderlineText(true)
                    // underlineColor is only available from Android Q, and older versions keep the
                    // default underline colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ds.underlineColor = secondaryColor
                    }
                }
            }, 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(this)
        }
    }

    /**
     * 打开网页，默认asset目录
     *
     * @param filename  文件名称
     * @param urlSuffix 网络路径
     */
    private fun loadAgreementPage(filename: String, urlSuffix: String) {
        // Builds a titled page on the bundled HTML asset and lets AgreementFacade adjust its
        // orientation. It then wraps the page in a new bean marked imported, whose url is the web
        // address with query parameters added by AgreementFileUtils.
        val builder = AgreementManager.Builder(0)
            .asTitleView()
            .setPath("file:///android_asset/web/$filename")
        AgreementFacade.adjustOrientation(this, builder)
        val bean = AgreementInfoBean(builder)
        bean.imported = true
        bean.url = AgreementFileUtils.appendQueryParams(urlSuffix, bean)
        // When jumpLinkBySystemBrowser is set, the url opens in the system browser; otherwise the
        // in-app agreement activity opens.
        if (mInfoBean.jumpLinkBySystemBrowser) {
            AgreementFacade.openUrl(this, bean.url)
        } else {
            AgreementFacade.startAgreementActivity(this, bean)
        }
    }

    /**
     * Each agreement link pairs a local asset file name with its web address.
     */
    private fun openUserAgreement() {
        loadAgreementPage("user_agreement.html", "https://h5.agreements.example/protocol/apps_new.html")
    }

    private fun openPrivacyAgreement() {
        loadAgreementPage("privacy_agreement.html", "https://h5.agreements.example/protocol/index_new.html")
    }

    private fun openKidsStatement() {
        loadAgreementPage("kids_statement.html", "https://h5.agreements.example/protocol/kids_statement.html")
    }

    companion object {
        /**
         * 打开协议确认页，orientation为1时使用竖屏页面
         */
        fun launch(activity: Activity, bean: AgreementInfoBean) {
            val intent: Intent?
            val dataStr = Gson().toJson(bean)
            // Orientation 1 routes to the portrait subclass, and every other value to this class.
            // The JSON rides in the "data" extra that onCreate reads.
            intent = if (bean.orientation == 1) {
                Intent(
                    activity,
                    AgreementConfirmationPortraitActivity::class.java
                )
            } else {
                Intent(
                    activity, AgreementConfirmationActivity::class.java
                )
            }
            intent.putExtra("data", dataStr)
            // A requestCode of 0 means the caller expects no result, so a plain start is used. Any
            // other value lets the caller receive RESULT_OK or RESULT_CANCELED.
            if (bean.requestCode != 0) {
                activity.startActivityForResult(intent, bean.requestCode)
            } else {
                activity.startActivity(intent)
            }
            // Suppresses the opening transition so the screen appears at once.
            activity.overridePendingTransition(0, 0)
        }
    }

}
