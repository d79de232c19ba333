package net.fenrelix.luckycalendar.model;

/**
 * Risk directive from the server: action (ra), level (rl) and the notice text.
 */
public class RskInfo {
    public String ra;
    public int rl;
    public String raTitle;
    public String raContent;
}
