package cn.zenbedex.android.shell.common;

/**
 * Keys shared by the shell's utilities.
 */
public class Constants {
    /**
     * The entry of each "msg" item that JsonTrimmer drops first when a message is too long.
     */
    public static final String TRIMMABLE_KEY = "stack";
}
