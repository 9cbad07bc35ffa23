@file:JvmName("NewsViewKt")

package com.android.valnevio.browser.view

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Parses in the device time zone and returns minute-resolution text such as "3 minutes ago". A
 * string that does not match the pattern throws.
 */
fun String.toAgoString(): String {
    return (DateUtils.getRelativeTimeSpanString(
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(this)!!.time,
        Calendar.getInstance().timeInMillis,
        DateUtils.MINUTE_IN_MILLIS
    )).toString()
}
