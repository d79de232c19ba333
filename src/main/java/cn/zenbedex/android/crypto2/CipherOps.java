package cn.zenbedex.android.crypto2;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface CipherOps {

    Object generateKeys();

    Object agree(PrivateKey privateKey, PublicKey publicKey);

    Object encrypt(byte[] bytes);

    Object decrypt(byte[] bytes);
}
