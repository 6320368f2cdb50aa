/*
 * Formats epoch-millisecond times as day/month/year strings in the device's default locale.
 */
package io.vallelin.utils.android.time

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {

    const val DAY_MONTH_YEAR_FORMAT = "dd/MM/yyyy"


    @JvmStatic
    fun formatDayMonthYear(time: Long): String {
        return SimpleDateFormat(DAY_MONTH_YEAR_FORMAT, Locale.getDefault()).format(time)
    }

}
