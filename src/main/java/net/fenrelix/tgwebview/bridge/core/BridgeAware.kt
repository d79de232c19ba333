package net.fenrelix.tgwebview.bridge.core

/**
 * Base for actions; the bridge is injected by Bridge.registerAction.
 */
open class BridgeAware {
    private var bridge: Bridge? = null

    fun setBridge(bridge: Bridge) {
        this.bridge = bridge
    }
}
