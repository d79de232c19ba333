/*
 * Parses a JSON server response, checks its sign against a locally computed digest, and on success
 * decodes the config with the key the response carries. Enabled settings are saved to default
 * preferences, an empty or "null" config clears them, and other paths return a fresh ConfigHolder.
 */
package cn.zenbedex.android.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbedex.android.config.ConfigCodec;
import cn.zenbedex.android.config.ConfigHolder;
import cn.zenbedex.android.core.AppContextHolder;
import cn.zenbedex.android.util.crypto.PrefsUtils;
import cn.zenbedex.android.crypto.KeyHelper;
import cn.zenbedex.android.check.CheckSettings;

import java.security.PrivateKey;
import java.security.PublicKey;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigVerifier implements ConfigVerifier {
    @Override
    public CheckSettings verify(String responseContent, PublicKey serverKey,
                                PrivateKey devKey, String appVersion) {
        try {
            JSONObject json = new JSONObject(responseContent);
            // A missing code, result, s, k or c field throws JSONException and ends in the default
            // return; only v may be absent, read as an empty string.
            String code = json.getString("code");
            if ("000".equals(code)) {
                JSONObject data = json.getJSONObject("result");
                String tokenVersion = data.optString("v");
                String sign = data.getString("s");
                String keyText = data.getString("k");
                String configText = data.getString("c");
                // The signed text is the URL-safe, unwrapped Base64 of the caller's server key
                // followed by k, v and c, with no separators.
                String serverKeyText = new String(Base64.encode(serverKey.getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP));
                Context context = AppContextHolder.getContext();
                String contentForSign = serverKeyText + keyText + tokenVersion + configText;
                String localSign = cn.zenbedex.android.util.crypto.CryptoUtils.md5(contentForSign);
                // Needs a non-empty matching sign and a non-empty version that differs from
                // appVersion; v "3" with appVersion "3" skips decoding even when the sign matches.
                if (!TextUtils.isEmpty(sign) && sign.equals(localSign)
                        && !TextUtils.isEmpty(tokenVersion) && !tokenVersion.equals(appVersion)) {
                    byte[] decoded = Base64.decode(keyText, Base64.URL_SAFE | Base64.NO_WRAP);
                    PublicKey publicKey = KeyHelper.decodePublicKey(decoded);
                    CheckSettings settings = ConfigCodec.decodeConfig(configText, publicKey, devKey, tokenVersion);
                    // Disabled settings are returned without touching stored values; enabled ones
                    // are saved with the device key re-encoded in the same Base64 form.
                    if (settings.isEnabled()) {
                        PrefsUtils.saveToDefault(context, "vk", tokenVersion);
                        PrefsUtils.saveToDefault(context, "ck", configText);
                        PrefsUtils.saveToDefault(context, "bk", keyText);
                        String keyB = new String(Base64.encode(devKey.getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP));
                        PrefsUtils.saveToDefault(context, "ik", keyB);
                    }
                    return settings;
                }
                // Reached when verification fails; stored values are wiped only if the response
                // carried no config.
                if (TextUtils.isEmpty(configText) || configText.equals("null")) {
                    clear(context);
                }
            }
        } catch (JSONException e) {
            // malformed response falls back to default settings
        }
        return new ConfigHolder();
    }

    private void clear(Context context) {
        PrefsUtils.saveToDefault(context, "vk", "");
        PrefsUtils.saveToDefault(context, "ck", "");
        PrefsUtils.saveToDefault(context, "bk", "");
        PrefsUtils.saveToDefault(context, "ik", "");
    }
}
