/*
 * Shows a permission and terms confirmation page with agree and refuse buttons, configured by an
 * AgreementInfoBean passed as JSON in the "data" extra. The companion start serializes the bean
 * and opens either the portrait subclass or this class. onCreate decodes the bean, picks a layout
 * and binds up to six permission items and both buttons. The result is RESULT_CANCELED until the
 * agree button sets RESULT_OK, and open and close transitions are disabled.
 */
package com.ralbetec.jalnoren.agreement.core.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.google.gson.Gson
import com.ralbetec.jalnoren.agreement.core.R
import com.ralbetec.jalnoren.agreement.core.bean.AgreementInfoBean
import com.ralbetec.jalnoren.agreement.core.common.AgreementPrefs
import com.ralbetec.jalnoren.agreement.core.view.AgreementPermissionItemView
import com.ralbetec.jalnoren.baseservice.template.BaseActivity

/**
 * 权限及服务条款确认页面
 * 同意返回RESULT_OK，拒绝返回RESULT_CANCELED
 */
open class AgreementPermissionConfirmationActivity : BaseActivity() {
    /**
     * Assigned in onCreate and read only after that, since onCreate finishes early when the extra
     * is empty.
     */
    private lateinit var infoBean: AgreementInfoBean

    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        fun start(activity: Activity, bean: AgreementInfoBean) {
            val data = Gson().toJson(bean)
            // Orientation 1 opens the portrait subclass; any other value opens this class.
            val intent = if (bean.orientation == 1) {
                Intent(activity, AgreementPermissionConfirmationPortraitActivity::class.java)
            } else {
                Intent(activity, AgreementPermissionConfirmationActivity::class.java)
            }
            intent.putExtra("data", data)
            // A requestCode of 0 means no result is wanted, so the page is started plainly.
            if (bean.requestCode != 0) {
                activity.startActivityForResult(intent, bean.requestCode)
            } else {
                activity.startActivity(intent)
            }
            activity.overridePendingTransition(0, 0)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Back is ignored, so only the agree or refuse buttons close the page.
     */
    override fun onBackPressed() {
        // do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so every exit other than the agree button reports a cancel.
        setResult(Activity.RESULT_CANCELED)
        val data = intent.getStringExtra("data")
        // With no bean there is nothing to show, so the page closes at once with RESULT_CANCELED.
        if (TextUtils.isEmpty(data)) {
            finish()
            return
        } else {
            val gson = Gson()
            infoBean = gson.fromJson(data, AgreementInfoBean::class.java)
        }
        // Orientation 2 uses the horizontal layout; every other value, including the default 0,
        // uses the vertical one.
        setContentView(
            if (infoBean.orientation == 2)
                R.layout.agreement_activity_permission_dialog
            else
                R.layout.agreement_activity_permission_dialog_v
        )
        bindPermissionItems()
        bindButtons()
    }

    private fun bindPermissionItems() {
        val perms = infoBean.permissions
        if (perms.isNullOrEmpty()) {
            return
        }
        // Counts only non-null entries, so ["A", null, "B"] fills item_0 with A and item_1 with B;
        // entries past the sixth non-null one are not shown.
        var index = 0
        for (perm in perms) {
            if (perm == null) {
                continue
            }
            when (index) {
                0 -> showPermissionItem(R.id.permission_item_0, perm)
                1 -> showPermissionItem(R.id.permission_item_1, perm)
                2 -> showPermissionItem(R.id.permission_item_2, perm)
                3 -> showPermissionItem(R.id.permission_item_3, perm)
                4 -> showPermissionItem(R.id.permission_item_4, perm)
                5 -> showPermissionItem(R.id.permission_item_5, perm)
            }
            index++
        }
    }

    private fun showPermissionItem(id: Int, text: String) {
        val view = findViewById<AgreementPermissionItemView>(id)
        view.visibility = View.VISIBLE
        view.setText(text)
    }

    private fun bindButtons() {
        val btnAgree = findViewById<TextView>(R.id.tv_have_read)
        if (!TextUtils.isEmpty(infoBean.confirmStr)) {
            btnAgree.text = infoBean.confirmStr
        } else {
            btnAgree.setText(R.string.agreement_dialog_permission_agree_and_use)
        }
        btnAgree.setOnClickListener {
            setResult(Activity.RESULT_OK)
            // On agree, the flag stored under spKey is removed from AgreementPrefs; with no key
            // nothing is removed.
            if (!TextUtils.isEmpty(infoBean.spKey)) {
                AgreementPrefs.spUtil.remove(infoBean.spKey!!)
            }
            val scaleAnimation =
                AnimationUtils.loadAnimation(this, R.anim.agreement_dialog_btn_scale_anim)
            scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                // The page closes only after the scale animation ends, carrying the RESULT_OK set
                // above.
                override fun onAnimationEnd(animation: Animation) {
                    finish()
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
            it.startAnimation(scaleAnimation)
        }
        val btnRefuse = findViewById<TextView>(R.id.tv_have_un_read)
        btnRefuse.setText(R.string.agreement_dialog_permission_refuse)
        btnRefuse.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Calls findViewById only on the first lookup of an id; a null result is stored but counts as
     * a miss, so it is looked up again.
     */
    open fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if(view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Does nothing if no lookup has created the cache yet.
     */
    open fun clearCachedViews() {
        viewCache?.clear()
    }
}
