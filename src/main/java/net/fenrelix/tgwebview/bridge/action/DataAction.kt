/*
 * Action named "data" with no methods, so registering it binds none.
 */
package net.fenrelix.tgwebview.bridge.action

import net.fenrelix.tgwebview.bridge.annotation.JSAction
import net.fenrelix.tgwebview.bridge.core.BridgeAware

@JSAction("data")
class DataAction : BridgeAware() {

}
