package com.dratetia.support.clutils.vendor.xiaomi;

import android.content.Context;

/**
 * 小米 MIUI 获取 OAID、VAID、AAID, through the system class com.android.id.impl.IdProviderImpl
 */
public final class XiaomiIdFetcher {

    private Context context;

    public XiaomiIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * Never returns null. An id the system cannot give is null.
     */
    public Ids get() {
        return new Ids(invoke("getOAID"), invoke("getVAID"), invoke("getAAID"));
    }

    private String invoke(String methodName) {
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object provider = clazz.newInstance();
            return (String) clazz.getMethod(methodName, Context.class).invoke(provider, context);
        } catch (Exception e) {
            return null;
        }
    }

    public static final class Ids {

        private final String first;
        private final String second;
        private final String third;

        private Ids(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        /** OAID */
        public String getFirst() {
            return first;
        }

        /** VAID */
        public String getSecond() {
            return second;
        }

        /** AAID */
        public String getThird() {
            return third;
        }
    }
}
