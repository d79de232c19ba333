/*
 * Base for requests pairing a bridge with a Uri, both exposed only to subclasses.
 */
package net.fenrelix.tgwebview.bridge.core

import android.net.Uri

abstract class BridgeRequest(private val mBridge: Bridge, private val mUrl: Uri) {

    protected val bridge: Bridge
        get() = mBridge

    protected val uri: Uri
        get() = mUrl
}
