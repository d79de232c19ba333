package com.dratetia.support.clutils.utils;

import java.io.Closeable;

public final class CloseUtils {

    /**
     * Closes quietly; a null argument is skipped.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
