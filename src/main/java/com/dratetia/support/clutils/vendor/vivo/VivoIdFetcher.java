/*
 * Reads the OAID from a content provider published on vivo devices, queried through the app's
 * ContentResolver; isSupported checks whether that provider resolves, so a caller can skip the
 * query where it is absent.
 */
package com.dratetia.support.clutils.vendor.vivo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dratetia.support.clutils.utils.CloseUtils;

/**
 * vivo 手机获取OAID
 */
public final class VivoIdFetcher {

    private Context context;

    public VivoIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * 获取OAID
     */
    public String get() {
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A null cursor or an empty result gives null rather than an exception.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndex("value"));
        } catch (Exception ignored) {
        } finally {
            // Runs on every exit, early returns included, so a cursor opened by the query gets
            // closed.
            CloseUtils.close(cursor);
        }
        // Reached only after an exception from the query or the read was swallowed.
        return null;
    }

    /**
     * 判断设备是否有 vivo 的 OAID provider
     */
    public boolean isSupported() {
        try {
            return context.getPackageManager().resolveContentProvider("com.vivo.vms.IdProvider", 0) != null;
        } catch (Exception ignored) {
        }
        return false;
    }
}
