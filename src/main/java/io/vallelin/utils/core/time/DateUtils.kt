/*
 * Formats epoch-millisecond timestamps as date strings in the default locale and time zone, either
 * day/month/year or year-month-day.
 */
package io.vallelin.utils.core.time

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {

    const val YEAR_MONTH_DAY_FORMAT = "yyyy-MM-dd"
    const val DAY_MONTH_YEAR_FORMAT = "dd/MM/yyyy"

    @JvmStatic
    fun formatDayMonthYear(time: Long): String {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe.
        return SimpleDateFormat(DAY_MONTH_YEAR_FORMAT, Locale.getDefault()).format(time)
    }

    @JvmStatic
    fun formatYearMonthDay(time: Long): String {
        return SimpleDateFormat(YEAR_MONTH_DAY_FORMAT, Locale.getDefault()).format(time)
    }

}
