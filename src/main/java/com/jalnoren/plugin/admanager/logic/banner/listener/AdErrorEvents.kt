package com.jalnoren.plugin.admanager.logic.banner.listener

/**
 * Error reports per ad slot, each onto the AdAnalytics event group that holds that slot's ids.
 */
object AdErrorEvents {
    object Splash {
        fun record(adTag: String?, msg: String) {
            AdAnalytics.AdErrorEvents.report(adTag ?: "", msg)
        }
    }

    object RewardVideo {
        fun record(adTag: String?, msg: String) {
            AdAnalytics.AdShowEvents.report(adTag ?: "", msg)
        }
    }

    object Banner {
        fun record(adTag: String?, msg: String) {
            AdAnalytics.ClickEvents.report(adTag ?: "", msg)
        }
    }

    object SecondaryBanner {
        fun record(adTag: String?, msg: String) {
            AdAnalytics.AdLoadEvents.report(adTag ?: "", msg)
        }
    }
}
