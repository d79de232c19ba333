/*
 * Connects a TWebView to native handlers. dispatch passes a URL through the added Dispatchers in
 * order. registerAction indexes each action's @JSMethod functions in actionCaches, first by
 * JSAction name and then by method name. Subclasses supply the handler and the setup step.
 */
package net.fenrelix.tgwebview.bridge.core

import java.util.LinkedList

import net.fenrelix.tgwebview.TWebView
import net.fenrelix.tgwebview.bridge.annotation.JSAction
import net.fenrelix.tgwebview.bridge.annotation.JSMethod
import net.fenrelix.tgwebview.bridge.model.ActionCache
import net.fenrelix.tgwebview.bridge.model.ActionMethod

abstract class Bridge(private val webView: TWebView) {
    private var listener: TWebView.Listener? = null
    private val dispatchers = LinkedList<Dispatcher>()

    protected abstract val handler: BridgeHandler
    /**
     * Keyed by JSAction name. Values are typed nullable, but registerAction only ever stores
     * non-null caches.
     */
    val actionCaches = HashMap<String, ActionCache?>()
    fun getWebView() = webView

    abstract fun setup()

    fun setListener(listener: TWebView.Listener) {
        this.listener = listener
    }

    // Stops at the first dispatcher that handles the url
    open fun dispatch(url: String) {
        // Dispatchers are tried in the order they were added. With none added, or none returning
        // true, the URL is dropped without error.
        for (dispatcher in dispatchers) {
            if (dispatcher.dispatch(this, url)) {
                break
            }
        }
    }

    fun addDispatcher(dispatcher: Dispatcher) {
        dispatchers.add(dispatcher)
    }

    fun registerAction(action: BridgeAware) {
        action.setBridge(this)
        // setBridge has already run, so an action that fails these checks still holds this bridge.
        val jsAction = action.javaClass.getAnnotation(JSAction::class.java)
            ?: throw IllegalStateException("registerJSAction " + action.javaClass.canonicalName
                    + " failed," + "it must annotation by JSAction!")
        if (jsAction.action.isBlank()) {
            throw IllegalStateException("registerJSAction " + action.javaClass.canonicalName
                    + " failed," + "action of JSAction must no be blank!")
        }
        // Two actions with the same name share one cache. If both declare a method named "show",
        // the later registration replaces the earlier entry and binds "show" to the later
        // instance.
        var actionCache = actionCaches[jsAction.action]
        if (null == actionCache) {
            actionCache = ActionCache(HashMap())
        }
        actionCaches[jsAction.action] = bindMethods(action, actionCache)
    }

    // Registers every @JSMethod of the action under its non-blank name
    private fun bindMethods(action: BridgeAware, actionCache: ActionCache): ActionCache {
        val targetCls: Class<out BridgeAware> = action::class.java
        val methodMap = actionCache.methods
        // declaredMethods lists only methods declared on the action's own class, so @JSMethod
        // functions inherited from a superclass are not bound.
        val methods = targetCls.declaredMethods
        for (method in methods) {
            val jsMethod = method.getAnnotation(JSMethod::class.java)
            if (jsMethod != null) {
                val jsMethodName = jsMethod.name
                if (jsMethodName.isNotBlank()) {
                    methodMap[jsMethodName] = ActionMethod(method, action)
                }
            }
        }
        return actionCache
    }
}
