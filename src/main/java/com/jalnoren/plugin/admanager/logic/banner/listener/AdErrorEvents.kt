/*
 * Groups one error recorder per ad slot, each forwarding to its AdAnalytics event group. A null
 * adTag is sent as an empty string, so the report call always gets a non-null tag.
 */
package com.jalnoren.plugin.admanager.logic.banner.listener

/**
 * Error reports per ad slot, each onto the AdAnalytics event group that holds that slot's ids.
 */
object AdErrorEvents {
    object Splash {
        fun record(adTag: String?, msg: String) {
            AdAnalytics.SplashEvents.report(adTag ?: "", msg)
        }
    }

    object RewardVideo {
        fun record(adTag: String?, msg: String) {
            AdAnalytics.RewardVideoEvents.report(adTag ?: "", msg)
        }
    }

    object Banner {
        fun record(adTag: String?, msg: String) {
            AdAnalytics.BannerEvents.report(adTag ?: "", msg)
        }
    }

    object SecondaryBanner {
        fun record(adTag: String?, msg: String) {
            AdAnalytics.SecondaryBannerEvents.report(adTag ?: "", msg)
        }
    }
}
