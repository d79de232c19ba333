/*
 * Gets an identifier through a provider call on a vendor identity authority. It acquires a
 * ContentProviderClient, calls its getOAID method and keeps the id only when the result bundle's
 * code is 0. Any exception gives null, and the client is freed in the finally block.
 */
package com.dratetia.support.clutils.vendor.nubia;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * 努比亚手机获取OAID
 */
public final class NubiaIdFetcher {
    private Context context;

    public NubiaIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * 获取OAID
     */
    public String get() {
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
        ContentProviderClient client = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            client = resolver.acquireContentProviderClient(uri);
            if (client == null) return null;
            Bundle bundle = client.call("getOAID", null, null);
            // A missing code reads as -1, so it fails this check just like any other nonzero code.
            if (bundle.getInt("code", -1) != 0) return null;
            return bundle.getString("id");
        } catch (Exception ignored) {
        } finally {
            if (client != null) {
                // ContentProviderClient.close exists only from API 24, so older versions free the
                // client with release.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        }
        return null;
    }
}
