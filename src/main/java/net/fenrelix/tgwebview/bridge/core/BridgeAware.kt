/*
 * Base for actions; holds the registering Bridge, null until registerAction runs.
 */
package net.fenrelix.tgwebview.bridge.core

open class BridgeAware {
    var bridge: Bridge? = null
        private set

    fun setBridge(bridge: Bridge) {
        this.bridge = bridge
    }
}
