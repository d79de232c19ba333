/*
 * Checks CryptoUtils against the JDK and standard formats: AES/CBC/PKCS5 decryption of URL-safe
 * base64, MD5 as lower-case hex, and gunzip to a UTF-8 string, each with its result on bad input.
 */
package cn.zenbedex.android.util.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void decryptMd5AndGunzipGiveTheStandardResults() throws Exception {
        // Key and iv are 16 ASCII bytes each, 128 bits, the sizes AES-CBC takes.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // The ciphertext is encoded URL-safe and without line wraps, the form that decrypt is
        // given.
        String data = Base64.encodeToString(cipher.doFinal("{\"ik\":[1,2]}".getBytes(StandardCharsets.UTF_8)),
                Base64.URL_SAFE | Base64.NO_WRAP);
        assertEquals("{\"ik\":[1,2]}", new String(CryptoUtils.decrypt(data, key, iv), StandardCharsets.UTF_8));
        // A wrong key, an empty input or no key all give an empty array.
        assertArrayEquals(new byte[0], CryptoUtils.decrypt(data, "fedcba9876543210".getBytes(StandardCharsets.UTF_8), iv));
        assertArrayEquals(new byte[0], CryptoUtils.decrypt("", key, iv));
        assertArrayEquals(new byte[0], CryptoUtils.decrypt(data, null, iv));

        // The well-known MD5 of "abc" in lower-case hex; an empty input gives an empty string, not
        // the digest of zero bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.md5("abc"));
        assertEquals("", CryptoUtils.md5(""));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write("配置 config".getBytes(StandardCharsets.UTF_8));
        }
        // Chinese text in the payload checks that gunzip decodes the bytes as UTF-8.
        assertEquals("配置 config", CryptoUtils.gunzip(out.toByteArray()));
        // Input without a gzip header yields an empty string instead of an exception.
        assertEquals("", CryptoUtils.gunzip("not gzip".getBytes(StandardCharsets.UTF_8)));
    }
}
