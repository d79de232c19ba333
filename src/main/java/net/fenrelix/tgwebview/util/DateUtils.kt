package net.fenrelix.tgwebview.util

import java.util.Calendar

object DateUtils {

    /**
     * Whether the time in millis falls on today's date.
     */
    @JvmStatic
    fun isSameDay(time: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance()
        then.timeInMillis = time
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }
}
