package com.dratetia.support.clutils.utils;

import android.os.Build;

/**
 * Matches the phone's maker or brand name, ignoring case.
 */
final class BrandChecker {

    static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.MANUFACTURER) || brand.equalsIgnoreCase(Build.BRAND);
    }
}
