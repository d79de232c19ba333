/*
 * Contract for key operations: generating key pairs, deriving a shared secret from a private and a
 * public key, and decoding keys from bytes, with each result typed as Object.
 */
package cn.zenbedex.android.crypto;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface CipherOps {

    Object generateKeyPair();

    Object agreeSecret(PrivateKey privateKey, PublicKey publicKey);

    Object decodePublicKey(byte[] bytes);

    Object decodePrivateKey(byte[] bytes);
}
