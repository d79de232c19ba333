/*
 * Empty marker interface with no methods or constants.
 */
package net.fenrelix.luckycalendar.keyguard;

public interface DismissMarker {}
