/*
 * Describes AdMob to the mediation under the tag "Admob": the two SDK classes it relies on, and a
 * validity rule that needs only a non-empty unit id.
 */
package com.jalnoren.plugin.bannermanager.advertiser.proxy

import android.text.TextUtils
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.adapter.AdvertiserProxy

/**
 * AdMob ("8").
 */
class Type8Proxy(adConfigItem: AdConfigItemBean) : AdvertiserProxy("Admob", adConfigItem) {

    override fun getSdkClassNames(): Array<String> =
        arrayOf("com.google.android.gms.ads.AdView", "com.google.android.gms.ads.AdRequest")

    override fun isConfigValid(): Boolean = !TextUtils.isEmpty(adConfigItem.adUnitId)
}
