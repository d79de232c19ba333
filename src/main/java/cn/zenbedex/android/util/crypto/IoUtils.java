/*
 * Closes any stream quietly, skipping null and swallowing every exception the close throws.
 */
package cn.zenbedex.android.util.crypto;

import java.io.Closeable;

/**
 * Stream helper for CryptoUtils.
 */
class IoUtils {
	static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
