package cn.zenbedex.android.config;

import cn.zenbedex.android.check.CheckSource;
import cn.zenbedex.android.check.CheckSettings;
import cn.zenbedex.android.core.AppContextHolder;
import cn.zenbedex.android.crypto.KeyHelper;
import cn.zenbedex.android.net.LocalConfigVerifier;
import cn.zenbedex.android.util.crypto.PrefsUtils;
import cn.zenbedex.android.util.crypto.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCodec {

    /**
     * The config that net.RemoteConfigVerifier stored, read again through ConfigLoadTask with the
     * keys stored beside it; with none stored, or one that does not read, the settings are not
     * enabled.
     */
    public static CheckSettings loadStored() {
        class Loaded implements Observer {
            CheckSettings settings = new ConfigHolder();

            @Override
            public void update(Observable observable, Object value) {
                settings = (CheckSettings) value;
            }
        }
        Loaded loaded = new Loaded();
        new ConfigLoadTask((String) PrefsUtils.getFromDefault(AppContextHolder.getContext(), "ck", ""), loaded).run();
        return loaded.settings;
    }

    public static CheckSettings decodeConfig(String data, PublicKey publicKey,
                                            PrivateKey privateKey, String version) {
        ConfigHolder holder = new ConfigHolder();
        try {
            byte[] k = KeyHelper.agreeSecret(privateKey, publicKey);
            if (k.length == 32) {
                byte[] key = Arrays.copyOfRange(k, 0, 16);
                byte[] iv = "nicaiwohuiyongsa".getBytes("utf-8");
                String json = cn.zenbedex.android.util.crypto.CryptoUtils.gunzip(cn.zenbedex.android.util.crypto.CryptoUtils.decrypt(data, key, iv));
                JSONObject root = new JSONObject(json);
                logConfig(json);
                holder.setSource(parseIds(root));
                holder.setVersion(version);
            }
        } catch (JSONException ignore) {
        } catch (UnsupportedEncodingException ignore) {
        }
        return holder;
    }

    private static CheckSource parseIds(JSONObject root) {
        FlagRegistry ids = new FlagRegistry();
        try {
            JSONArray arr = root.getJSONArray("ik");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    ids.report(arr.getInt(i));
                }
            }
        } catch (JSONException ignore){
        }
        return ids;
    }

    private static void logConfig(String config) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if (stackTrace != null && stackTrace.length >=3) {
            String className = stackTrace[2].getClassName();
            String from = "unknown";
            if (LocalConfigVerifier.class.getName().equals(className)) {
                from = "local";
            } else if (cn.zenbedex.android.net.RemoteConfigVerifier.class.getName().equals(className)) {
                from = "remote";
            }
            LogUtils.logInfo(from + " 配置下发: " + config);
        } else {
            LogUtils.logInfo(" 配置下发: " + config);
        }
    }
}
