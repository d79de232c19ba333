/*
 * Checks DateUtils.isSameDay: the current time counts as today, and the same moment one day
 * earlier does not.
 */
package net.fenrelix.tgwebview.util

import java.util.Calendar
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DateUtilsTest {

    @Test
    fun isSameDayTellsTodayFromYesterday() {
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DAY_OF_YEAR, -1)

        assertTrue(DateUtils.isSameDay(System.currentTimeMillis()))
        assertFalse(DateUtils.isSameDay(yesterday.timeInMillis))
    }
}
