/*
 * Static facade that forwards key generation, key decoding and secret agreement to one shared
 * CipherOps, casting each untyped result to the matching java.security type.
 */
package cn.zenbedex.android.crypto;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

public class KeyHelper {
    /**
     * Stays null until setImpl runs, so every other method throws NullPointerException if called
     * first.
     */
    private static CipherOps impl;

    public static void setImpl(CipherOps cipher) {
        impl = cipher;
    }

    public static KeyPair generateKeyPair() {
        return (KeyPair) impl.generateKeyPair();
    }

    public static PublicKey decodePublicKey(byte[] encodedKey) {
        return (PublicKey) impl.decodePublicKey(encodedKey);
    }

    public static PrivateKey decodePrivateKey(byte[] encodedKey) {
        return (PrivateKey) impl.decodePrivateKey(encodedKey);
    }

    public static byte[] agreeSecret(PrivateKey privateKey, PublicKey publicKey) {
        return (byte[]) impl.agreeSecret(privateKey, publicKey);
    }
}
