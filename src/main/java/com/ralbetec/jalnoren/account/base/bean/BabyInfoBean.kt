/*
 * Holds a child's name, sex code and birthday timestamp, and derives sex flags and an age label
 * from them. The three sex flags read only the sex field, which the two setters write. years
 * passes the stored birthday to calculateAge and returns an empty string when the birthday is zero
 * or negative.
 */
package com.ralbetec.jalnoren.account.base.bean

import java.util.Calendar
import java.util.Date

/**
 *描述：宝贝信息
 */
class BabyInfoBean {

    /**
     * 姓名
     */
    var name: String? = null

    /**
     * 性别:0=未设置；1=男；2=女
     */
    var sex: Int = 0

    /**
     * 是否未设置性别
     */
    val isNotSetSex: Boolean
        get() = !isBoy && !isGirl

    /**
     * 是否是男孩
     */
    val isBoy: Boolean
        get() = 1 == sex

    /**
     * 是否是女孩
     */
    val isGirl: Boolean
        get() = 2 == sex

    /**
     * 设置男孩
     */
    fun setToBoy() {
        sex = 1
    }

    /**
     * 设置女孩
     */
    fun setToGirl() {
        sex = 2
    }

    /**
     * 生日
     */
    var birthday: Long = 0

    /**
     * 周岁
     * 宝宝年龄(周岁 默认为空)
     */
    val years: String
        get() {
            if (birthday > 0) {
                return calculateAge(birthday).toString() + "周岁"
            }
            return ""
        }

    /**
     * 计算年龄
     */
    fun calculateAge(currentTime: Long): Int {
        // The argument is treated as the birth time and compared with the device's current date. A
        // zero value returns 0 without reading any calendar.
        if (currentTime == 0L) {
            return 0
        }
        val nowCalendar = Calendar.getInstance()
        val currentYear = nowCalendar.get(Calendar.YEAR)
        val currentMonth = nowCalendar.get(Calendar.MONTH) + 1 //注意此处，月份是从0开始的，因此要加1
        val currentDay = nowCalendar.get(Calendar.DAY_OF_MONTH)
        val birthdayCalendar = Calendar.getInstance()
        birthdayCalendar.time = Date(currentTime)
        val birthdayYear = birthdayCalendar.get(Calendar.YEAR)
        val birthdayMonth = birthdayCalendar.get(Calendar.MONTH) + 1
        val birthdayDay = birthdayCalendar.get(Calendar.DAY_OF_MONTH)
        var result = currentYear - birthdayYear
        // The year difference is cut by one when this year's birthday has not yet come. For
        // example, with a birthday on month 5 day 20, a current date of month 5 day 10 six years
        // later gives 6 and then 5. Month 4 also gives 5, while month 6 keeps 6.
        if (currentMonth <= birthdayMonth) {
            if (currentMonth == birthdayMonth) {
                // 处理日期边界情况
                if (currentDay < birthdayDay) {
                    // 如果还没有到生日
                    result--
                }
            } else {
                result--
            }
        }
        // A birthday later than now gives a negative difference, which is clamped to 0.
        return if (result >= 0) result else 0
    }
}
