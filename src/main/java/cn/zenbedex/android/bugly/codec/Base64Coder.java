/*
 * Encodes bytes as Base64-style text with a permuted alphabet. Index 0 to 25 are lowercase
 * letters, 26 to 51 are uppercase letters and 52 to 61 are digits, and the pairs p/q and I/J are
 * swapped. The static initializer fills both lookup tables before any call to encode, which reads
 * only encodeMap. Line breaks are optional and put a "\n" after every 76 output characters.
 */
package cn.zenbedex.android.bugly.codec;

public class Base64Coder {
    private static byte decodeMap[] = new byte[256];
    private static byte encodeMap[] = new byte[64];

    static {
        int i;
        for (i = 0; i < 255; i++) {
            decodeMap[i] = -1;
        }

        for (i = 'z'; i >= 'a'; i--) {
            decodeMap[i] = (byte) (i - 'a');
        }

        // Swaps the decoded values of p and q, so 'p' decodes to 16 instead of 15.
        decodeMap['p'] = 16;
        decodeMap['q'] = 15;
        for (i = 'Z'; i >= 'A'; i--) {
            decodeMap[i] = (byte) ((i - 'A') + 26);
        }

        decodeMap['I'] = 35;
        decodeMap['J'] = 34;

        for (i = '9'; i >= '0'; i--) {
            decodeMap[i] = (byte) ((i - '0') + 52);
        }

        decodeMap['+'] = 62;
        decodeMap['/'] = 63;

        for (i = 0; i <= 25; i++) {
            encodeMap[i] = (byte) ('a' + i);
        }
        // Mirrors the p/q swap in decodeMap, so index 15 encodes as 'q' and index 16 as 'p'.
        encodeMap[15] = 113;
        encodeMap[16] = 112;

        int k = 0;
        for (i = 26; i <= (26 + 25); i++, k++) {
            encodeMap[i] = (byte) ('A' + k);
        }

        // Mirrors the I/J swap in decodeMap.
        encodeMap[34] = 74;
        encodeMap[35] = 73;

        k = 0;
        for (i = 52; i <= (52 + 9); i++, k++) {
            encodeMap[i] = (byte) ('0' + k);
        }
        encodeMap[62] = '+';
        encodeMap[63] = '/';
    }


    public static byte[] encode(byte[] sArr) {
        return encode(sArr, false);
    }


    public static byte[] encode(byte[] sArr, boolean lineBreaks) {
        // Each 3 input bytes become 4 characters, and a partial last group also takes 4 padded
        // characters. For example, 5 bytes are 40 bits: one full group plus 16 remainder bits,
        // giving 8 characters.
        int sLen = sArr.length * 8;
        int remainderBits = sLen % 24;
        int groups = sLen / 24;
        final int eLen = groups * 4 + ((remainderBits != 0) ? 4 : 0);
        int numberLines;
        if (lineBreaks) {
            // One newline per started 76-character line, so 100 characters give 2 newlines and a
            // 102-byte output that ends with a newline.
            numberLines = (getNewline().length == 0) ? 0 : (int) Math.ceil(eLen / 76.0f);
        } else {
            numberLines = 0;
        }
        final int dLen = lineBreaks ? eLen + getNewline().length * numberLines : eLen;
        byte[] dArr = new byte[dLen];

        int newLineCount = 0;
        int newLineMultiplier;

        int dp = 0;
        int bits;

        int nextNewLine = 76;

        for (int g = 0; g < groups; g++) {
            int sp = g * 3;
            bits = (sArr[sp] & 0xFF) << 16 | (sArr[sp + 1] & 0xFF) << 8 | (sArr[sp + 2] & 0xFF);

            dArr[dp++] = encodeMap[(bits >> 18)];
            dArr[dp++] = encodeMap[((bits >> 12) & 0x3f)];
            dArr[dp++] = encodeMap[((bits >> 6) & 0x3f)];
            dArr[dp++] = encodeMap[bits & 0x3f];
            // Each group adds 4 characters, so dp reaches 76 exactly after 19 groups. The next
            // break point also counts the newlines already written: 76 * 2 + 1 = 153.
            if (lineBreaks && dp == nextNewLine) {
                System.arraycopy(getNewline(), 0, dArr, dp, getNewline().length);
                newLineCount++;
                newLineMultiplier = newLineCount + 1;
                nextNewLine = 76 * newLineMultiplier + newLineCount * (getNewline().length);
                dp += getNewline().length;
            }
        }

        // trailing one or two bytes, padded with '='
        int i = groups * 3;
        // One leftover byte gives 2 characters and "==", and two leftover bytes give 3 characters
        // and "=".
        if (remainderBits == 8) {
            bits = (sArr[i] & 0xFF) << 16;
            dArr[dp++] = encodeMap[(bits >> 18)];
            dArr[dp++] = encodeMap[((bits >> 12) & 0x3f)];
            dArr[dp++] = '=';
            dArr[dp] = '=';
        } else if (remainderBits == 16) {
            bits = (sArr[i] & 0xFF) << 16 | (sArr[i + 1] & 0xFF) << 8;
            dArr[dp++] = encodeMap[(bits >> 18)];
            dArr[dp++] = encodeMap[((bits >> 12) & 0x3f)];
            dArr[dp++] = encodeMap[((bits >> 6) & 0x3f)];
            dArr[dp] = '=';
        }
        // Writes the closing newline into the last slot when the loop did not already end on a
        // break, which it does only when the output length is a multiple of 76.
        if (lineBreaks && newLineCount < numberLines) {
            System.arraycopy(getNewline(), 0, dArr, dLen - getNewline().length, getNewline().length);
        }
        return dArr;
    }


    /**
     * Returns "\n" as UTF-8 bytes, or null if getBytes throws.
     */
    private static byte[] getNewline() {
        byte[] newline = null;
        try {
            newline = ("\n").getBytes("utf-8");
        } catch (Throwable e) {
            /* Nothing been set */
        }
        return newline;
    }
}
