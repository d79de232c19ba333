/*
 * Calls a system class's OAID, VAID and AAID getters by reflection and bundles the three results
 * in an immutable Ids. Each getter is tried on its own, so one failing leaves only its own id
 * null.
 */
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
            // The class lookup and a fresh instance are made again on each of the three calls;
            // where the class is absent, forName throws and that id becomes null.
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object provider = clazz.newInstance();
            return (String) clazz.getMethod(methodName, Context.class).invoke(provider, context);
        } catch (Exception e) {
            return null;
        }
    }

    public static final class Ids {

        private final String oaid;
        private final String vaid;
        private final String aaid;

        /**
         * Private, so an Ids is only made by get.
         */
        private Ids(String oaid, String vaid, String aaid) {
            this.oaid = oaid;
            this.vaid = vaid;
            this.aaid = aaid;
        }

        /** OAID */
        public String getOaid() {
            return oaid;
        }

        /** VAID */
        public String getVaid() {
            return vaid;
        }

        /** AAID */
        public String getAaid() {
            return aaid;
        }
    }
}
