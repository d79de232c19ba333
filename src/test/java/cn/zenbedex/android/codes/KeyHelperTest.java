package cn.zenbedex.android.codes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.Base64;

import cn.zenbedex.android.check.CheckSettings;
import cn.zenbedex.android.check.CheckSource;
import cn.zenbedex.android.core.AppContextHolder;
import cn.zenbedex.android.crypto.KeyHelper;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.util.crypto.IInfoService;

import java.security.KeyPair;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyHelperTest {

    @Test
    public void generatedKeysRoundTripAndBothSidesAgreeOnOneSecret() {
        KeyHelper.setImpl(new JniExporter());
        KeyPair device = KeyHelper.generateKeyPair();
        KeyPair server = KeyHelper.generateKeyPair();

        assertEquals(device.getPublic(), KeyHelper.decodePublicKey(device.getPublic().getEncoded()));
        assertEquals(device.getPrivate(), KeyHelper.decodePrivateKey(device.getPrivate().getEncoded()));

        byte[] secret = KeyHelper.encodeSecret(device.getPrivate(), server.getPublic());
        assertEquals(32, secret.length);
        assertArrayEquals(secret, KeyHelper.encodeSecret(
                KeyHelper.decodePrivateKey(server.getPrivate().getEncoded()),
                KeyHelper.decodePublicKey(device.getPublic().getEncoded())));
        assertFalse(Arrays.equals(secret, KeyHelper.encodeSecret(device.getPrivate(), KeyHelper.generateKeyPair().getPublic())));
    }

    @Test
    public void anAcceptedConfigKeepsTheStoredDeviceKeyAndOneThatIsNoKeyFailsTheAgent() throws Exception {
        Context context = AppContextHolder.getContext();
        CheckSettings accepted = new CheckSettings() {
            @Override public boolean isEnabled() {
                return true;
            }

            @Override public CheckSource getSource() {
                return null;
            }
        };
        KeyHelper.setImpl(new JniExporter());
        KeyPair stored = KeyHelper.generateKeyPair();
        IInfoService.saveToDefault(context, "ik", Base64.encodeToString(stored.getPrivate().getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP));
        assertEquals(stored.getPrivate(), KeyManager.load(accepted).deviceKey);

        FMAgent.mStatus = FMAgent.STATUS_LOADING;
        IInfoService.saveToDefault(context, "ik", "bm8ta2V5");
        KeyManager.load(accepted);
        assertEquals(FMAgent.STATUS_FAILED, FMAgent.mStatus);
    }
}
