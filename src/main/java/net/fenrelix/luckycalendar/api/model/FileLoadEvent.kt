/*
 * Holds a mutable pair of load-progress counters: a total and the amount loaded.
 */
package net.fenrelix.luckycalendar.api.model

class FileLoadEvent(var total: Long, var bytesLoaded: Long)
