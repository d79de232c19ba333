package net.fenrelix.luckycalendar.settings;

/**
 * Build-time switches read at startup: debug mode, verbose logging and the backend env index.
 */
public class AppConfig {
    public static boolean isDebug = false;
    public static boolean enableLog = false;
    public static int envIndex = 0;
}
