package net.fenrelix.tgwebview.bridge.model

/**
 * The methods of one action, keyed by JSMethod name.
 */
class ActionCache(val methods: HashMap<String, ActionMethod>)
