/*
 * Checks that WebActivity.start launches WebActivity for a url, and that the activity shows the
 * url in a TWebView placed first in its content view. The intent is taken from the caller's record
 * of started activities, so the activity is built from exactly the extras that start wrote.
 */
package net.fenrelix.luckycalendar.ui

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import net.fenrelix.tgwebview.TWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    @Test
    fun startOpensTheUrlInATWebView() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebActivity.start(caller, "https://example.com/agreement.html")

        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()

        val webView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        assertTrue(webView is TWebView)
        assertEquals("https://example.com/agreement.html", shadowOf(webView as WebView).lastLoadedUrl)
    }
}
