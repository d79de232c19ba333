/*
 * Reads an identifier from a vendor content provider. get queries the provider and returns the
 * value column of the first row, and isSupported checks whether the provider authority resolves.
 * Failures return null or false, and the cursor is passed to CloseUtils.close on every path.
 */
package com.dratetia.support.clutils.vendor.meizu;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.dratetia.support.clutils.utils.CloseUtils;

/**
 * 魅族 Flyme 系统获取OAID
 */
public final class MeizuIdFetcher {

    private Context context;

    public MeizuIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * 获取OAID
     */
    public String get() {
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // The key goes in as the only selection argument, with no selection clause and no
            // projection.
            cursor = resolver.query(uri, null, null, new String[]{"oaid"}, null);
            // A null cursor, or a cursor with no rows, means no identifier.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex("value");
            return cursor.getString(index);
        } catch (Exception ignored) {
        } finally {
            CloseUtils.close(cursor);
        }
        return null;
    }

    /**
     * 判断设备是否支持获取魅族 Flyme 系统的 OAID
     */
    public boolean isSupported() {
        try {
            PackageManager manager = context.getPackageManager();
            ProviderInfo info = manager
                    .resolveContentProvider("com.meizu.flyme.openidsdk", 0);
            // resolveContentProvider gives null when no provider is registered under the
            // authority.
            return info != null;
        } catch (Exception ignored) {
        }

        return false;
    }
}
