/*
 * Exercises KeyHelper with NativeCipherOps installed. Keys must come back equal after encoding and
 * decoding, and key agreement must be symmetric between the two parties.
 */
package cn.zenbedex.android.codes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.zenbedex.android.crypto.KeyHelper;

import java.security.KeyPair;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyHelperTest {

    @Test
    public void generatedKeysRoundTripAndBothSidesAgreeOnOneSecret() {
        // The implementation is installed before any key is generated.
        KeyHelper.setImpl(new NativeCipherOps());
        KeyPair device = KeyHelper.generateKeyPair();
        KeyPair server = KeyHelper.generateKeyPair();

        assertEquals(device.getPublic(), KeyHelper.decodePublicKey(device.getPublic().getEncoded()));
        assertEquals(device.getPrivate(), KeyHelper.decodePrivateKey(device.getPrivate().getEncoded()));

        // The device's private key with the server's public key, and the server's private key with
        // the device's public key, must give the same 32-byte secret. The second pair is rebuilt
        // from encoded bytes, so agreement is also checked on decoded keys.
        byte[] secret = KeyHelper.agreeSecret(device.getPrivate(), server.getPublic());
        assertEquals(32, secret.length);
        assertArrayEquals(secret, KeyHelper.agreeSecret(
                KeyHelper.decodePrivateKey(server.getPrivate().getEncoded()),
                KeyHelper.decodePublicKey(device.getPublic().getEncoded())));
        // Agreeing with a third, freshly generated public key must give a different secret.
        assertFalse(Arrays.equals(secret, KeyHelper.agreeSecret(device.getPrivate(), KeyHelper.generateKeyPair().getPublic())));
    }
}
