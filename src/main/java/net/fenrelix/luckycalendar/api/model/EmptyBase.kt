/*
 * Declares an empty class with no fields or behavior.
 */
package net.fenrelix.luckycalendar.api.model

class EmptyBase
