/*
 * Implements the cipher operations by sending every call to the native helper's single exprot
 * entry point. A fixed integer code picks the operation, the arguments go in an Object array, and
 * each result comes back untyped as Object.
 */
package cn.zenbedex.android.codes;

import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.crypto.CipherOps;

import java.security.PrivateKey;
import java.security.PublicKey;

final class NativeCipherOps implements CipherOps {
    @Override public Object generateKeyPair() {
        return HelperJNI.exprot(13, new Object[0]);
    }

    @Override public Object decodePublicKey(byte[] shareKey) {
        return HelperJNI.exprot(14, new Object[]{shareKey});
    }

    @Override public Object decodePrivateKey(byte[] shareKey) {
        return HelperJNI.exprot(15, new Object[]{shareKey});
    }

    @Override public Object agreeSecret(PrivateKey clientPrivateKey, PublicKey serverPublicKey) {
        return HelperJNI.exprot(16, new Object[]{clientPrivateKey, serverPublicKey});
    }
}
