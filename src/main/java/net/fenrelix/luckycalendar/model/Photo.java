package net.fenrelix.luckycalendar.model;

/**
 * Uploaded file reply.
 */
public class Photo {
    public String url;
}
