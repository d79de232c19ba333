/*
 * Base class that keeps a bridge privately and exposes nothing else.
 */
package net.fenrelix.tgwebview.bridge.core

abstract class BridgeWorker(private val bridge: Bridge)
