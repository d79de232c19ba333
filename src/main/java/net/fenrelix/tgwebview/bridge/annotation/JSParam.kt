/*
 * Marks a function parameter with an optional name that defaults to empty.
 */
package net.fenrelix.tgwebview.bridge.annotation

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class JSParam(val value: String = "")
