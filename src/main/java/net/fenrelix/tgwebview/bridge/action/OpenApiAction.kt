/*
 * Action named "openApi" with no methods, so registering it binds none.
 */
package net.fenrelix.tgwebview.bridge.action

import net.fenrelix.tgwebview.bridge.annotation.JSAction
import net.fenrelix.tgwebview.bridge.core.BridgeAware

@JSAction("openApi")
class OpenApiAction : BridgeAware() {

}
