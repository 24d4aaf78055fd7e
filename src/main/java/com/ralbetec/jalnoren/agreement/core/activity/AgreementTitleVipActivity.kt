/*
 * Shows the agreement title page with the VIP layout, building on AgreementTitleActivity with its
 * own view cache. start serializes the bean into the "data" extra and launches this class,
 * expecting a result only when requestCode is non-zero.
 */
package com.ralbetec.jalnoren.agreement.core.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import com.google.gson.Gson
import com.ralbetec.jalnoren.agreement.core.R
import com.ralbetec.jalnoren.agreement.core.bean.AgreementInfoBean

class AgreementTitleVipActivity : AgreementTitleActivity() {
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        fun start(activity: Activity, bean: AgreementInfoBean) {
            val data = Gson().toJson(bean)
            val intent = Intent(activity, AgreementTitleVipActivity::class.java)
            intent.putExtra("data", data)
            if (bean.requestCode != 0) {
                activity.startActivityForResult(intent, bean.requestCode)
            } else {
                activity.startActivity(intent)
            }
            activity.overridePendingTransition(0, 0)
        }
    }

    /**
     * Looks up each id once and reuses it; null results are retried on later calls.
     */
    public override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    public override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Ignores the requested layout id and always inflates agreement_activity_vip.
     */
    public override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.agreement_activity_vip)
    }
}
