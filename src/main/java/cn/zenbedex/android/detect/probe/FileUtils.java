/*
 * read turns readContent's bytes into UTF-8 text, while write replaces a file's content with a
 * string's UTF-8 bytes.
 */
package cn.zenbedex.android.detect.probe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File reads and writes of the SDK; a file that cannot be read gives null (read) or no bytes
 * (readContent).
 */
public class FileUtils {

    public static String read(File file) {
        if (!file.exists()) {
            return null;
        }
        byte[] content = readContent(file.getAbsolutePath());
        // An empty file gives null too, like a missing or unreadable one.
        return content.length == 0 ? null : new String(content, StandardCharsets.UTF_8);
    }

    public static void write(File file, String value) {
        // Opening truncates an existing file; any error is swallowed, so a failed write leaves no
        // sign.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
        }
    }

    static byte[] readContent(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            // A failure midway discards the bytes already read.
            return new byte[0];
        }
    }
}
