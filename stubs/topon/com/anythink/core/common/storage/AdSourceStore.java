// Stand-in for TopOn's mediation SDK (com.anythink.*): keeps ad sources in the app's preferences.
package com.anythink.core.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class AdSourceStore {

    final SharedPreferences preferences;

    AdSourceStore(Context context) {
        preferences = context.getSharedPreferences("anythink_adsource", Context.MODE_PRIVATE);
    }

    public static AdSourceStore getInstance(Context context) {
        return new AdSourceStore(context);
    }

    public void save(String adSourceId, String value) {
        preferences.edit().putString(adSourceId, value).apply();
    }
}
