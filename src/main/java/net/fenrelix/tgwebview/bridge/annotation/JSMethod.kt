/*
 * Names a function exposed to JS; Bridge skips blank names when binding.
 */
package net.fenrelix.tgwebview.bridge.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class JSMethod(val name: String)
