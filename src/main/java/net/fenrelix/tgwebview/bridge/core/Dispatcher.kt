/*
 * Handles a URL for a bridge; returning true stops later dispatchers from seeing it.
 */
package net.fenrelix.tgwebview.bridge.core

interface Dispatcher {
    fun dispatch(bridge: Bridge, url: String): Boolean
}
