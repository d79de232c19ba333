/*
 * String helpers that render a packed IPv4 int or a prefix length as four octets, format bytes as
 * hex, test for blank text, split and reverse strings, and match text against one regex. Every
 * separator, the pad digit and the regex are produced at runtime by decode. PATTERN is compiled
 * when the class initialises, so decode first runs then, and PATTERN is the only shared state.
 */
package cn.zenbedex.android.detect.probe;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern PATTERN = Pattern.compile(decode(
            "152b442c2a47375f5f7e11177a0a6363625b7a7c11610d0d6f6e5735340d790c0d7e0b640c0a67177f7f5e31375a2a4343427b5a5c31412d2d4f4e7715142d592d0b65453c",
            87));

    public static String intToIp(int i) {
        // The low byte prints first, so 0x0100A8C0 gives 192, 168, 0, 1; masking after each shift
        // keeps the sign bit out of every octet.
        return (i & 0xFF) + decode("65", 39) + ((i >> 8) & 0xFF) + decode(
                "65",  23) + ((i >> 16) & 0xFF) + decode("65", 86) + (i >> 24 & 0xFF);
    }

    public static String intToMask(int i) {
        // With i = 24 the shift is 8, giving 0xFFFFFF00, which prints as 255, 255, 255, 0 from the
        // high byte down.
        int mask = -1 << (32 - i);
        return (mask >> 24 & 0xFF) + decode("65", 104) + (mask >> 16 & 0xFF) + decode(
                "65", 101) + (mask >> 8 & 0xFF) + decode("65",  51) + (mask & 0xFF);
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            StringBuffer sb = new StringBuffer(bytes.length);
            String sTmp;

            for (byte aByte : bytes) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
                // "ffffffff".
                sTmp = Integer.toHexString(0xFF & aByte);
                if (sTmp.length() == 1) {
                    sb.append(decode("7b", 116));
                    sb.append(sTmp);
                } else {
                    sb.append(sTmp);
                }
                // A separator follows every byte, and the substring below drops the final one.
                sb.append(decode("71", 32));
            }

            return String.valueOf(sb.substring(0, sb.length() - 1));
        }

        return "";
    }

    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim()) || str.length() == 0;
    }

    public static boolean allBlank(String ...strs) {
        if (strs == null) {
            return true;
        }
        for (String str : strs) {
            // Unlike isBlank, whitespace-only text counts as content here; a null array or no
            // arguments yields true.
            if (str != null && !"".equals(str) && str.length() > 0) {
                return false;
            }
        }
        return true;
    }

    public static String reverse(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return new StringBuilder(str).reverse().toString();
    }

    // 按分隔符拆分，跳过空片段
    public static List split(String str, String tok) {
        List array = new ArrayList();
        if (str == null || str.length() == 0) {
            return array;
        }
        // A null or empty tok returns the whole string as one element.
        if (tok != null && tok.length() != 0) {
            if (str.equals(tok)) {
                return array;
            }
            while (true) {
                int index = str.indexOf(tok);
                if (index == -1) {
                    // Only the trailing piece is dropped when blank, so "a,,b," split on "," gives
                    // [a, b].
                    if (!isBlank(str)) {
                        array.add(str);
                    }
                    return array;
                }
                if (index == 0) {
                    str = str.substring(index + tok.length());
                    continue;
                }
                if (index >= 1) {
                    array.add(str.substring(0, index));
                    str = str.substring(index + tok.length());
                }
            }
        }
        array.add(str);
        return array;
    }

    public static boolean matchesPattern(String str) {
        return PATTERN.matcher(str).matches();
    }

    public static String decode(String s, int key) {
        try {
            int len = s.length() / 2;
            char[] chars = s.toCharArray();
            byte[] bytes = new byte[len];
            byte byt;
            for (int i = 0; i < len; i++)
            {
                // Each pair of lowercase hex digits becomes one byte, and a trailing odd character
                // is ignored.
                byt = (byte) ("0123456789abcdef".indexOf(chars[i * 2]) << 4 | "0123456789abcdef".indexOf(chars[i * 2 + 1]));
                bytes[i] = byt;
            }
            // This uses the same scheme as PermissionChecker.decode, but with a different key mask
            // (0x0a) and first-byte constant (75), so strings are not interchangeable between the
            // two.
            byte k = (byte) (key ^ 0x0a);
            byte last = bytes[0];
            int len1 = bytes.length;
            last ^= (byt = (byte) 75);
            bytes[0] = last;
            for (int i = 1; i < len1; i++)
            {
                byte cur = bytes[i];
                // Byte 1 is XORed with the decoded first byte, and each later byte with the
                // previous encoded byte, plus k.
                bytes[i] = (byte) (cur ^ last ^ k);
                last = cur;
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
