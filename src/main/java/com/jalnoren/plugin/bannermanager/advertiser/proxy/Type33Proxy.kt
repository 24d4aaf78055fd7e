/*
 * Describes network "33" to the mediation under the tag "Type33": the SDK class it needs, and a
 * validity rule under which a config counts only when both the app id and the unit id are
 * non-empty.
 */
package com.jalnoren.plugin.bannermanager.advertiser.proxy

import android.text.TextUtils
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.adapter.AdvertiserProxy

/**
 * Ad network "33".
 */
class Type33Proxy(adConfigItem: AdConfigItemBean) : AdvertiserProxy("Type33", adConfigItem) {

    override fun getSdkClassNames(): Array<String> = arrayOf("com.jalnoren.stubs.ads.Type33BannerView")

    override fun isConfigValid(): Boolean =
        !TextUtils.isEmpty(adConfigItem.adAppId) && !TextUtils.isEmpty(adConfigItem.adUnitId)
}
