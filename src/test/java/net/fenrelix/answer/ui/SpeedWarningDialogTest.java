/*
 * Tests the countdown dialog that warns about speed: it shows the seconds left, ticks once a
 * second, and calls the retry callback once when time runs out. Closing it with the close button
 * or the back key dismisses it without a retry, and a start of zero retries at once.
 */
package net.fenrelix.answer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import net.fenrelix.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SpeedWarningDialogTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity and its
     * own retry counter.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * retries::incrementAndGet is handed over as the retry callback, so this count is how many
     * times the dialog retried.
     */
    private final AtomicInteger retries = new AtomicInteger();

    @Test
    public void countsDownThenRetriesTheVideo() {
        SpeedWarningDialog dialog = new SpeedWarningDialog(activity, 3, retries::incrementAndGet);
        dialog.show();
        // Runs only the tasks already due, without moving the clock, so the first text shows the
        // full 3 seconds.
        ShadowLooper.idleMainLooper();
        assertEquals("3秒", ((TextView) dialog.findViewById(R.id.w_time)).getText().toString());
        // One second of looper time gives one tick: 3 becomes 2, and no retry has run yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2秒", ((TextView) dialog.findViewById(R.id.w_time)).getText().toString());
        assertEquals(0, retries.get());
        // Two more seconds bring the count to 0 (3 s in all), which fires the retry once and
        // dismisses the dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, retries.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingEarlySkipsTheRetryAndNoTimeLeftRetriesAtOnce() {
        SpeedWarningDialog closed = new SpeedWarningDialog(activity, 3, retries::incrementAndGet);
        closed.show();
        ShadowLooper.idleMainLooper();
        // The dialog is closed before any tick, and the next 5 seconds run well past its 3, yet no
        // pending tick retries.
        closed.findViewById(R.id.w_close).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, retries.get());

        // The counter is shared with the closed dialog above and still reads 0, so reaching 1
        // means this zero-second dialog retried as soon as it was shown.
        SpeedWarningDialog none = new SpeedWarningDialog(activity, 0, retries::incrementAndGet);
        none.show();
        ShadowLooper.idleMainLooper();
        assertEquals(1, retries.get());
        assertFalse(none.isShowing());
    }

    @Test
    public void backKeySkipsTheRetry() {
        SpeedWarningDialog dialog = new SpeedWarningDialog(activity, 3, retries::incrementAndGet);
        dialog.show();
        ShadowLooper.idleMainLooper();
        // The back key acts like the close button: five seconds later the dialog is gone and the
        // counter is still 0.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(0, retries.get());
    }
}
