package cn.zenbedex.android.core.system;

/**
 * 读取系统属性。android.os.SystemProperties 不在公开 API 中，故经反射调用。
 */
public class SystemProps {

    /**
     * Returns the property's value ("" when it is unset, as SystemProperties does), or null when
     * the call fails.
     */
    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
