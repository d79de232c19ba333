/*
 * get may throw any Throwable, so callers must catch Throwable.
 */
package cn.zenbedex.android.device.info;

public interface ObjectProvider {
    Object get() throws Throwable;
}
