/*
 * Base for handlers that process an action string using the bridge given at construction.
 */
package net.fenrelix.tgwebview.bridge.core

abstract class BridgeHandler(private val bridge: Bridge) {

    protected fun getBridge(): Bridge {
        return bridge
    }

    abstract fun handle(action: String)
}
