package net.fenrelix.luckycalendar.image;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hex digests for request signing.
 */
public class HashUtil {

    /**
     * The x-sign header: MD5 of the signing string, lower-case hex.
     */
    public static String computeSign(String input) {
        return digest("MD5", input);
    }

    /**
     * The blackbox signature: SHA-256 of the joined fields, lower-case hex.
     */
    public static String hash(String input) {
        return digest("SHA-256", input);
    }

    private static String digest(String algorithm, String input) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
