/*
 * start puts the url into the "url" extra and launches the activity. onCreate reads the extra back
 * and loads it in a new TWebView that is the whole content view.
 */
package net.fenrelix.luckycalendar.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import net.fenrelix.tgwebview.TWebView

/**
 * Shows the page of the url it was started with in a TWebView.
 */
class WebActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = TWebView(this)
        setContentView(webView)
        // Started without the extra, the !! throws in onCreate; start sets it from a non-null url.
        webView.loadUrl(intent.getStringExtra(KEY_URL)!!)
    }

    companion object {
        private const val KEY_URL = "url"

        @JvmStatic
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra(KEY_URL, url))
        }
    }
}
