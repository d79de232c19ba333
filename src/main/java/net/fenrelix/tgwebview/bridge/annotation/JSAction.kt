/*
 * Names the action a class registers under; kept at runtime for reflection.
 */
package net.fenrelix.tgwebview.bridge.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class JSAction(val action: String)
