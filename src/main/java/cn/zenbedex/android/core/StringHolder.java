/*
 * Two public static strings, each starting empty, that any code can read and overwrite.
 */
package cn.zenbedex.android.core;

public class StringHolder {
    public static String first = "";
    public static String second = "";
}
