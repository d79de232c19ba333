/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters. md5Half takes the
 * middle 16 of them. BigInteger formatting drops leading zeros, so padHex adds them back.
 */
package cn.zenbedex.android.bugly.codec;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String value) {
        String result;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(value.getBytes("UTF-8"));
            byte[] resultByte = messageDigest.digest();
            // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so a digest
            // starting with 0x0a gives only 31 characters before padding.
            BigInteger bigInt = new BigInteger(1, resultByte);
            result = bigInt.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            result = "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On failure, padHex turns "" into 32 zeros.
            result = "";
        }
        return padHex(result);
    }

    /**
     * 返回16位md5
     */
    public static String md5Half(String value) {
        String md5 = md5(value);
        // Characters 8 through 23 of the 32-character hash.
        return md5.substring(8, 24);
    }

    private static String padHex(String hex) {
        return (hex.length() != 32) ? padHex("0" + hex) : hex;
    }
}
