/*
 * Tests the tgwebview Bridge using small actions: JSAction classes whose JSMethod methods are
 * registered into bridge.actionCaches by action name, plus dispatchers the bridge tries in order
 * for each url. ActionDispatcher maps the host to an action and the last path segment to a method,
 * then passes the name query value. PageBridge registers GreetAction and that dispatcher in setup.
 * The tests follow links through a WebViewClient, merge two actions that share a name, and check
 * which classes registration refuses.
 */
package net.fenrelix.tgwebview

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import net.fenrelix.tgwebview.bridge.annotation.JSAction
import net.fenrelix.tgwebview.bridge.annotation.JSMethod
import net.fenrelix.tgwebview.bridge.core.Bridge
import net.fenrelix.tgwebview.bridge.core.BridgeAware
import net.fenrelix.tgwebview.bridge.core.BridgeHandler
import net.fenrelix.tgwebview.bridge.core.Dispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@JSAction("greet")
class GreetAction : BridgeAware() {
    val said = ArrayList<String>()

    @JSMethod("hello")
    fun hello(name: String?) {
        said.add("hello $name")
    }
}

// Calls the bound method named by a url like tgbridge://greet/hello?name=Ann
class ActionDispatcher : Dispatcher {
    override fun dispatch(bridge: Bridge, url: String): Boolean {
        val uri = Uri.parse(url)
        val bound = bridge.actionCaches[uri.host]?.methods?.get(uri.lastPathSegment) ?: return false
        bound.method.invoke(bound.action, uri.getQueryParameter("name"))
        return true
    }
}

class PageBridge(webView: TWebView) : Bridge(webView) {
    val greet = GreetAction()

    /**
     * handle does nothing, since these tests go through dispatch only.
     */
    override val handler = object : BridgeHandler(this) {
        override fun handle(action: String) {}
    }

    override fun setup() {
        registerAction(greet)
        addDispatcher(ActionDispatcher())
    }
}

@JSAction("greet")
class MoreGreetAction : BridgeAware() {
    @JSMethod("bye")
    fun bye() {}

    /**
     * Registration skips this method because its name is blank.
     */
    @JSMethod(" ")
    fun unnamed() {}
}

// Opens a page in the bridge's own web view, as tgbridge://page/open?name=https://example.com/
@JSAction("page")
class PageAction : BridgeAware() {
    @JSMethod("open")
    fun open(url: String?) {
        // bridge is set when the action is registered, and the test checks that it is this
        // bridge's web view that loads the url.
        bridge!!.getWebView().loadUrl(url!!)
    }
}

class NoJSAction : BridgeAware()

@JSAction(" ")
class BlankJSAction : BridgeAware()

@RunWith(RobolectricTestRunner::class)
class BridgeTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh bridge.
     */
    private val bridge = PageBridge(TWebView(RuntimeEnvironment.getApplication()))

    @Test
    fun aLinkInThePageCallsTheBoundMethodAndStopsAtTheFirstDispatcherThatHandlesIt() {
        bridge.setup()
        bridge.getWebView().webViewClient = object : WebViewClient() {
            // Only tgbridge urls are taken over and dispatched; any other url returns false and
            // loads normally.
            override fun shouldOverrideUrlLoading(view: WebView, url: String) =
                url.startsWith("tgbridge://").also { if (it) bridge.dispatch(url) }
        }
        val unhandled = ArrayList<String>()
        // Added after ActionDispatcher, so it sees only the urls that ActionDispatcher turns down.
        bridge.addDispatcher(object : Dispatcher {
            override fun dispatch(bridge: Bridge, url: String): Boolean {
                unhandled.add(url)
                return true
            }
        })

        val links = listOf("tgbridge://greet/hello?name=Ann", "tgbridge://other/hello", "https://example.com/", "tgbridge://greet/hello")
        val client = shadowOf(bridge.getWebView()).webViewClient

        // The https link is not taken over, while the greet url without a name still returns true
        // and calls hello with null.
        assertEquals(listOf(true, true, false, true), links.map { client.shouldOverrideUrlLoading(bridge.getWebView(), it) })
        assertEquals(listOf("hello Ann", "hello null"), bridge.greet.said)
        assertEquals(listOf("tgbridge://other/hello"), unhandled)
    }

    @Test
    fun anActionUsesTheBridgeItWasRegisteredWith() {
        bridge.registerAction(PageAction())
        bridge.addDispatcher(ActionDispatcher())
        bridge.dispatch("tgbridge://page/open?name=https://example.com/")
        assertEquals("https://example.com/", shadowOf(bridge.getWebView()).lastLoadedUrl)
    }

    @Test
    fun actionsOfOneNameShareACacheAndBlankMethodNamesAreSkipped() {
        bridge.registerAction(GreetAction())
        bridge.registerAction(MoreGreetAction())

        // Both actions are named greet and share one cache holding hello and bye; the blank-named
        // method adds nothing.
        assertEquals(setOf("hello", "bye"), bridge.actionCaches["greet"]!!.methods.keys)
    }

    @Test
    fun actionsWithoutJSActionOrWithABlankNameAreRefused() {
        // Both refusals throw IllegalStateException and leave no cache behind.
        assertThrows(IllegalStateException::class.java) { bridge.registerAction(NoJSAction()) }
        assertThrows(IllegalStateException::class.java) { bridge.registerAction(BlankJSAction()) }
        assertEquals(0, bridge.actionCaches.size)
    }
}
