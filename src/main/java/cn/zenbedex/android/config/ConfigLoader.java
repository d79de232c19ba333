package cn.zenbedex.android.config;

import android.content.Context;
import android.util.Base64;

import cn.zenbedex.android.check.CheckSettings;
import cn.zenbedex.android.core.AppContextHolder;
import cn.zenbedex.android.crypto.KeyHelper;
import cn.zenbedex.android.net.LocalConfigVerifier;
import cn.zenbedex.android.util.crypto.PrefsUtils;

import java.lang.ref.WeakReference;
import java.util.Observer;

/**
 * Reads a config again with the keys and version that net.RemoteConfigVerifier stored beside it,
 * and hands the settings to the observer while it still lives.
 */
class ConfigLoader {
    static void load(String data, WeakReference observer) {
        Context context = AppContextHolder.getContext();
        byte[] serverKey = Base64.decode((String) PrefsUtils.getFromDefault(context, "bk", ""), Base64.URL_SAFE | Base64.NO_WRAP);
        byte[] devKey = Base64.decode((String) PrefsUtils.getFromDefault(context, "ik", ""), Base64.URL_SAFE | Base64.NO_WRAP);
        CheckSettings settings = new LocalConfigVerifier().verify(data, KeyHelper.decodePublicKey(serverKey),
                KeyHelper.decodePrivateKey(devKey), (String) PrefsUtils.getFromDefault(context, "vk", ""));
        Observer target = (Observer) observer.get();
        if (target != null) {
            target.update(null, settings);
        }
    }
}
