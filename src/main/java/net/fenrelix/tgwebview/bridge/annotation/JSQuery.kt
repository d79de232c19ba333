/*
 * Marks a function parameter with a required query name, readable at runtime.
 */
package net.fenrelix.tgwebview.bridge.annotation

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class JSQuery(val query: String)
