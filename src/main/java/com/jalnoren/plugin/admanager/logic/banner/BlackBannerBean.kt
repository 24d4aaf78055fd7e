/*
 * Pairs an ad config item with the Long time it was added.
 */
package com.jalnoren.plugin.admanager.logic.banner

import com.jalnoren.bean.AdConfigItemBean

data class BlackBannerBean(var addTime: Long, var adConfigItemBean: AdConfigItemBean)
