package com.android.id.impl;

import android.content.Context;

/** Test stand-in for MIUI's system id provider class, which XiaomiIdFetcher reaches by reflection. */
public class IdProviderImpl {

    public String getOAID(Context context) {
        return "5b1e6c0d9a2f4e77";
    }

    public String getVAID(Context context) {
        return "vaid-" + context.getPackageName();
    }

    public String getAAID(Context context) {
        return "aaid-" + context.getPackageName();
    }
}
