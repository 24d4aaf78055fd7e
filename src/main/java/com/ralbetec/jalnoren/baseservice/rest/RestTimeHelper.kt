/*
 * Wraps three preference keys as properties, so every read goes to SpUtil and every assignment
 * writes through at once with nothing cached here. A key never written gives its default: night
 * rest off, sleep at 21:00, wake at 07:00.
 */
package com.ralbetec.jalnoren.baseservice.rest

import com.jalnoren.utils.SpUtil

/**
 * The rest (bed-time) settings, kept in the app's preferences: whether night rest is on and the
 * times ("HH:mm") it starts and ends.
 */
object RestTimeHelper {
    var nightRestSwitch: Boolean
        get() = SpUtil.getBoolean("REST_NIGHT_SWITCH", false)
        set(value) = SpUtil.putBoolean("REST_NIGHT_SWITCH", value)

    var sleepTime: String
        get() = SpUtil.getString("REST_SLEEP_TIME", "21:00")
        set(value) = SpUtil.putString("REST_SLEEP_TIME", value)

    var wakeUpTime: String
        get() = SpUtil.getString("REST_WAKE_UP_TIME", "07:00")
        set(value) = SpUtil.putString("REST_WAKE_UP_TIME", value)
}
