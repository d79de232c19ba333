package net.fenrelix.luckycalendar.settings;

/**
 * Build-time switches read at startup: debug mode, enableLog (on: the server's settings
 * are fetched after login) and the backend env index.
 */
public class AppConfig {
    public static boolean isDebug = false;
    public static boolean enableLog = true;
    public static int envIndex = 0;
}
