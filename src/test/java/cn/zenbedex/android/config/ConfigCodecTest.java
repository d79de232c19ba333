/*
 * Before each test, it loads a fresh ConfigHolder and makes a server and a device key pair; seal
 * encrypts config JSON for that device. The first test decodes sealed configs through ConfigCodec:
 * codes under "ik" switch off those checks, and a damaged text or another device's key gives
 * disabled settings with default flags. The second test goes through RemoteConfigVerifier with
 * signed responses. It checks what is kept under "ck" and "vk", and that ConfigLoadTask decodes
 * the stored copy.
 */
package cn.zenbedex.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import cn.zenbedex.android.check.CheckSettings;
import cn.zenbedex.android.check.CheckSource;
import cn.zenbedex.android.codes.KeyManager;
import cn.zenbedex.android.core.AppContextHolder;
import cn.zenbedex.android.crypto.KeyHelper;
import cn.zenbedex.android.net.RemoteConfigVerifier;
import cn.zenbedex.android.util.crypto.CryptoUtils;
import cn.zenbedex.android.util.crypto.PrefsUtils;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigCodecTest {
    private static final int URL_SAFE = Base64.URL_SAFE | Base64.NO_WRAP;
    private KeyPair server;
    private KeyPair device;

    @Before
    public void keys() throws Exception {
        // The holder is loaded before the keys are made, so each test starts from a fresh
        // KeyManager state.
        KeyManager.load(new ConfigHolder());
        server = KeyHelper.generateKeyPair();
        device = KeyHelper.generateKeyPair();
    }

    private String seal(String json) throws Exception {
        // Sealed with the server's private key and the device's public key, so each decode call
        // passes the server's public key and the device's private key.
        return ConfigServer.seal(json, server.getPrivate(), device.getPublic());
    }

    @Test
    public void configTurnsOffTheListedChecksAndADamagedOneIsRefused() throws Exception {
        String sealed = seal("{\"ik\":[70,31]}");
        CheckSettings settings = ConfigCodec.decodeConfig(sealed, server.getPublic(), device.getPrivate(), "1");
        assertTrue(settings.isEnabled());
        CheckSource source = settings.getSource();
        // Codes 70 and 31 are listed and turn off; 26 is not listed and stays on. The reported
        // codes keep the list's order.
        assertFalse(source.isFlag70());
        assertFalse(source.isFlag31());
        assertTrue(source.isFlag26());
        assertEquals(Arrays.asList(70, 31), source.getReportedCodes());

        char[] damaged = sealed.toCharArray();
        // Changes the sixth character: 'A' becomes 'B' and anything else becomes 'A', so the text
        // differs whatever it held.
        damaged[5] = damaged[5] == 'A' ? 'B' : 'A';
        CheckSettings refused = ConfigCodec.decodeConfig(new String(damaged), server.getPublic(), device.getPrivate(), "1");
        assertFalse(refused.isEnabled());
        // A refused config falls back to defaults, so flag 70 is on again.
        assertTrue(refused.getSource().isFlag70());
        // Another device's key gives another secret.
        assertFalse(ConfigCodec.decodeConfig(sealed, server.getPublic(), KeyHelper.generateKeyPair().getPrivate(), "1").isEnabled());
    }

    /**
     * Wraps a result with v, k, c and s under code "000". Unless a sign is given, s is the MD5 of
     * the business key text, the key, the version and the config joined in that order, e.g.
     * bizText + key + "2" + config.
     */
    private static String response(String serverKeyText, String key, String version, String config, String sign) throws Exception {
        JSONObject result = new JSONObject().put("v", version).put("k", key).put("c", config)
                .put("s", sign != null ? sign : CryptoUtils.md5(serverKeyText + key + version + config));
        return new JSONObject().put("code", "000").put("result", result).toString();
    }

    @Test
    public void signedResponseIsKeptAndReadAgainWhileABadOneKeepsOrClearsTheStore() throws Exception {
        Context context = AppContextHolder.getContext();
        KeyPair biz = KeyHelper.generateKeyPair();
        // The business key's URL-safe, unwrapped Base64 text is what the signature hashes; its key
        // object is what verify is given.
        String bizText = Base64.encodeToString(biz.getPublic().getEncoded(), URL_SAFE);
        String key = Base64.encodeToString(server.getPublic().getEncoded(), URL_SAFE);
        String config = seal("{\"ik\":[105]}");
        RemoteConfigVerifier verifier = new RemoteConfigVerifier();

        CheckSettings settings = verifier.verify(response(bizText, key, "2", config, null), biz.getPublic(), device.getPrivate(), "1");
        assertTrue(settings.isEnabled());
        assertFalse(settings.getSource().isFlag105());
        // An accepted response keeps the sealed config text under "ck".
        assertEquals(config, PrefsUtils.getFromDefault(context, "ck", ""));

        // The stored config, read again through the stored keys, reaches the observer.
        AtomicReference<Object> seen = new AtomicReference<>();
        // run is called directly on this thread, so the observer has its value before the assert.
        new ConfigLoadTask(config, (observable, value) -> seen.set(value)).run();
        assertFalse(((CheckSettings) seen.get()).getSource().isFlag105());

        // A wrong signature or the version the app has is refused and the store stays.
        assertFalse(verifier.verify(response(bizText, key, "3", config, "bad"), biz.getPublic(), device.getPrivate(), "1").isEnabled());
        // Version "1" equals the "1" passed as the app's version and is refused even with a
        // correct signature.
        assertFalse(verifier.verify(response(bizText, key, "1", config, null), biz.getPublic(), device.getPrivate(), "1").isEnabled());
        // vk still holds "2" from the accepted response after both refusals.
        assertEquals("2", PrefsUtils.getFromDefault(context, "vk", ""));
        // An unsigned empty config clears it.
        assertFalse(verifier.verify(response(bizText, key, "3", "null", "bad"), biz.getPublic(), device.getPrivate(), "1").isEnabled());
        // After the clear, ck reads as the "" default.
        assertEquals("", PrefsUtils.getFromDefault(context, "ck", ""));
    }
}
