/*
 * Reads identifiers from a vendor content provider by querying a fixed content URI per id type and
 * taking the value column of the first row. Support comes from one system property and the OS
 * version from another, and register reports readiness at once. oaid is queried with no app id,
 * while aaid and vaid append getAppId to the URI. An unknown id type, a failed query, an empty
 * cursor or a read error each end in null.
 */
package cn.zenbedex.android.internal.service.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import cn.zenbedex.android.core.system.SystemProps;
import cn.zenbedex.android.internal.service.BaseIdSource;
import cn.zenbedex.android.internal.service.ReadyCallback;
import cn.zenbedex.android.util.crypto.LogUtils;

public class VivoIdSource extends BaseIdSource {

    public VivoIdSource(Context context, ReadyCallback callback) {
        super(context, callback);
    }

    private String queryById(String id) {
        return queryId(id, ""); //oaid id not need appid sign
    }

    private String queryId(String id, String appId) {
        Uri uri = null;
        // Only these three names are accepted; anything else is logged and returns null without a
        // query.
        switch (id) {
            case "oaid":
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                break;
            case "aaid":
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/AAID_" + appId);
                break;
            case "vaid":
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/VAID_" + appId);
                break;
            default:
                addLog("Cannot found id type");
                return null;
        }
        Cursor cursor = null;
        // A throwing query is only logged, leaving cursor null so the method falls through to
        // null.
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Throwable e) {
            LogUtils.logError("vivo queryId e:" + e.toString());
        }
        // Only the first row is read, and the cursor is closed on both paths; if the value column
        // is absent getColumnIndex gives -1 and getString throws, which the catch logs.
        if (cursor != null && cursor.moveToNext()) {
            try {
                return cursor.getString(cursor.getColumnIndex("value"));
            } catch (Throwable e) {
                addLog("Error when reading contentResolver in "
                        + this.getClass().getSimpleName() + "\nException: " + e);
                Log.e("WINKAR", "ex", e);
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    public String getVersion() {
        return readOsVersion();
    }

    @Override
    public boolean isEnabled() {
        try {
            // Enabled only when the property is exactly "1"; a missing property or an exception
            // counts as unsupported.
            return "1".equals(SystemProps.get("persist.sys.identifierid.supported"));
        } catch (Exception ignore) { }
        return false;
    }

    @Override
    public void register() {
        notifyReady();
    }

    private String readOsVersion() {
        return SystemProps.get("ro.vivo.os.version");
    }

    @Override
    public String getOaid() {
        return queryById("oaid");
    }

    @Override
    public String getAaid() {
        return queryId("aaid", getAppId());
    }

    @Override
    public String getVaid() {
        return queryId("vaid", getAppId());
    }

    private String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getProviderName() {
        return "VIVO";
    }
}
