/*
 * Reads a price out of an ad object by reflection. It collects the values of the object's declared
 * fields and of those values' own declared fields. For each non-null value it takes the topmost
 * class below Object and scans that class's fields for non-empty Lists whose first element is a
 * TTBaseAd, keeping the largest cpm. The first positive result is divided by 100, and zero is
 * returned when nothing is found.
 */
package com.ads.pangle;

import com.bytedance.msdk.base.TTBaseAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EcpmHelper {

    /**
     * Example: a first list item with getCpm 1500.0 gives price 1500.0, and the method returns
     * 15.0; the adapters multiply by 100 again to get back 1500.
     */
    public static double readEcpm(Object obj) {
        double price = 0.0d;
        if (obj == null) {
            return price;
        }
        try {
            //第一步：先反射取到成员变量的值
            List<Object> fieldValueList = collectFieldValues(obj);
            if (null == fieldValueList || fieldValueList.size() == 0) {
                return 0.0d;
            }

            for (Object fieldValue : fieldValueList) {
                if (fieldValue == null) {
                    continue;
                }

                Class<?> fieldValueClass = fieldValue.getClass();

                //找到直接继承Object的那一层类
                Class<?> rootClass = null;
                // Walks up the superclass chain and keeps the class whose superclass is Object, so
                // for C extends B extends A the fields of A are scanned. A value whose class is
                // Object itself leaves rootClass null.
                while (fieldValueClass != null && !fieldValueClass.getName().equals("java.lang.Object")) {
                    if (fieldValueClass.getSuperclass().getName().equals("java.lang.Object")) {
                        rootClass = fieldValueClass;
                    }
                    fieldValueClass = fieldValueClass.getSuperclass();
                }
                if (rootClass != null) {
                    price = findMaxCpm(rootClass, fieldValue);
                    // Stops at the first value with a positive price, so later candidates are
                    // never compared and the result depends on the reflection field order.
                    if (price > 0) {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            logError(e);
        }
        // Only positive prices are scaled; zero passes through unchanged.
        if (price > 0) {
            return price / 100;
        }
        return price;
    }

    /**
     * Collects two levels only: the object's own declared fields, then the declared fields of each
     * non-null value's class, without superclass fields. Nulls are kept in the list, and on an
     * error the values gathered so far are returned.
     */
    private static List<Object> collectFieldValues(Object obj) {
        List<Object> fieldValueList = new ArrayList<Object>();
        try {
            // 通过反射获取对象类的所有字段
            Class<?> inClass = obj.getClass();
            Field[] fields = inClass.getDeclaredFields();
            for (Field field : fields) {
                // 允许访问私有字段
                field.setAccessible(true);
                // 获取字段的值
                Object fieldValue = field.get(obj);
                fieldValueList.add(fieldValue);
                if (fieldValue == null) {
                    continue;
                }
                //再取一次字段值自身的成员变量
                Class<?> valueClass = fieldValue.getClass();
                // Reassigning fields does not disturb the outer for-each, which already iterates
                // the original array.
                fields = valueClass.getDeclaredFields();
                for (Field innerField : fields) {
                    innerField.setAccessible(true);
                    Object innerValue = innerField.get(fieldValue);
                    fieldValueList.add(innerValue);
                }
            }
        } catch (Throwable e) {
            logError(e);
        }
        return fieldValueList;
    }

    /**
     * Scans only the first element of each List field. getServerBiddingLoadCpm is used when getCpm
     * is zero or negative, and max starts at 0, so non-positive prices never win.
     */
    private static double findMaxCpm(Class clz, Object obj) {
        double max = 0;

        try {
            for (Field field : clz.getDeclaredFields()) {
                field.setAccessible(true);

                Object fieldValue = field.get(obj);

                if (fieldValue instanceof List) {
                    if (null != fieldValue && ((List) fieldValue).size() > 0) {
                        Object firstItem = ((List) fieldValue).get(0);
                        if (firstItem instanceof TTBaseAd) {
                            double cpm = ((TTBaseAd) firstItem).getCpm();
                            if (cpm <= 0) {
                                cpm = ((TTBaseAd) firstItem).getServerBiddingLoadCpm();
                            }
                            if (max < cpm) {
                                max = cpm;
                            }
                        }
                    }

                }

            }
        } catch (Throwable e) {
            logError(e);
        }
        return max;
    }

    private static void logError(Throwable e) {
    }
}
