/*
 * Holds a single public string field, content, with no behaviour.
 */
package net.fenrelix.luckycalendar.api.model;

public class Captcha {
    public String content;
}
