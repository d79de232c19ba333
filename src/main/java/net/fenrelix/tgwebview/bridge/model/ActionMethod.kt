package net.fenrelix.tgwebview.bridge.model

import java.lang.reflect.Method

import net.fenrelix.tgwebview.bridge.core.BridgeAware

/**
 * A bound JSMethod function and the action it is called on.
 */
class ActionMethod(val method: Method, val action: BridgeAware)
