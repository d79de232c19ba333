package cn.zenbedex.android.shell.common;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

/**
 * Stand-in for the SDK's native library (HelperJNI.exprot), which is not in the project. It does
 * the key opcodes the Java side calls (codes.JniExporter) with the JDK's crypto: 13 makes an EC
 * (P-256) key pair, 14 decodes an X.509 public key, 15 decodes a PKCS#8 private key, 16 agrees the
 * 32-byte shared secret of a private and a public key (ECDH).
 */
public class HelperJNI {

    public static Object exprot(int code, Object[] args) {
        try {
            switch (code) {
                case 13:
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                    generator.initialize(new ECGenParameterSpec("secp256r1"));
                    return generator.generateKeyPair();
                case 14:
                    return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec((byte[]) args[0]));
                case 15:
                    return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec((byte[]) args[0]));
                case 16:
                    KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
                    agreement.init((PrivateKey) args[0]);
                    agreement.doPhase((PublicKey) args[1], true);
                    return agreement.generateSecret();
                default:
                    throw new UnsupportedOperationException("exprot " + code);
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
