package net.fenrelix.tgwebview

import android.content.Context
import android.webkit.WebView

/**
 * The web view whose pages call the app through a Bridge.
 */
open class TWebView(context: Context) : WebView(context) {

    /**
     * Set on a Bridge through Bridge.setListener.
     */
    interface Listener
}
