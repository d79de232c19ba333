package cn.zenbedex.android.shell.common;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
 * the key opcodes the Java side calls (codes.NativeCipherOps) with the JDK's crypto: 13 makes an EC
 * (P-256) key pair, 14 decodes an X.509 public key, 15 decodes a PKCS#8 private key, 16 agrees the
 * 32-byte shared secret of a private and a public key (ECDH). For detect.probe.EnvInfoCollector,
 * 34 gives this process's memory map (/proc/self/maps) as text, and 25 the path the native
 * library probes for, which with no native library loaded is none (null). 37, the report of an
 * id service's intent whose package changed while it was bound, is taken and answers nothing.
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
                case 25:
                case 37:
                    return null;
                case 34:
                    return new String(Files.readAllBytes(Paths.get("/proc/self/maps")), StandardCharsets.UTF_8);
                default:
                    throw new UnsupportedOperationException("exprot " + code);
            }
        } catch (java.io.IOException e) {
            return null;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
