/*
 * Decrypts Base64 text with AES-CBC, hashes strings to lowercase MD5 hex, and inflates GZIP bytes
 * into UTF-8 text, each as a separate static call with no shared state. Every method catches its
 * own exceptions and returns an empty array or empty string, so a failure looks the same as empty
 * input.
 */
package cn.zenbedex.android.util.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密、摘要与解压工具
 */
public class CryptoUtils {
	/**
	 * Returns an empty array when data is empty, the key is null, or any step throws, such as bad
	 * Base64, a key that is not 16, 24 or 32 bytes long, or bad padding.
	 */
	public static byte[] decrypt(String data, byte[] k, byte[] i) {
		if (TextUtils.isEmpty(data) || k == null) {
			return new byte[0];
		}
		try {
			byte[] bytes = Base64.decode(data, 10);
			IvParameterSpec ivParameterSpec = new IvParameterSpec(i);
			SecretKeySpec secretKeySpec = new SecretKeySpec(k, "AES");
			Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
			instance.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

			return instance.doFinal(bytes);
		} catch (Exception e) {
		}
		return new byte[0];
	}

	public static String md5(String data) {
		if (TextUtils.isEmpty(data))
			return "";
		try {
			byte[] bytes = data.getBytes("utf-8");
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			// The 16-byte digest always becomes 32 hex characters.
			return toHex(digest.digest());
		} catch (Exception e) {
		}
		return "";
	}

	public static String gunzip(byte[] data) {
		GZIPInputStream gzipInputStream = null;
		ByteArrayInputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			inputStream = new ByteArrayInputStream(data);
			outputStream = new ByteArrayOutputStream();
			gzipInputStream = new GZIPInputStream(inputStream);
			byte[] buffer = new byte[1024];
			while (true) {
				int i = gzipInputStream.read(buffer);
				// read returns -1 at the end of the stream, which ends the loop.
				if (i <= 0)
					break;
				outputStream.write(buffer, 0, i);
			}
			String str = outputStream.toString("utf-8");
			return str;
		} catch (IOException e) {
		} finally {
			IoUtils.close(inputStream);
			IoUtils.close(outputStream);
			IoUtils.close(gzipInputStream);
		}
		return "";
	}

	private static String toHex(byte[] b) {
		if (b == null || b.length == 0)
			return "";
		StringBuilder build = new StringBuilder(b.length * 2);
		for (byte aB : b) {
			String str = Integer.toHexString(aB & 0xFF);
			// Pads single digits: byte 0x0A gives "a" and then "0a", while byte -1 masks to 255
			// and gives "ff".
			if (str.length() == 1)
				str = "0" + str;
			build.append(str.toLowerCase());
		}
		return build.toString();
	}

}
