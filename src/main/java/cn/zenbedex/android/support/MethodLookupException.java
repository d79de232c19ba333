package cn.zenbedex.android.support;

import java.util.Arrays;

public class MethodLookupException extends RuntimeException {
    public MethodLookupException(String name, String[] paramTypeNames, String[] argumentTypeNames) {
        super(unmask("1b0b591251561f570403420c45060101", 80) + name + unmask("7f7a29", 4) + unmask("140a4c0e420f06490f54474e", 94) + Arrays.toString(paramTypeNames) + unmask("7465", 30) + unmask("3a7b632f2c2e2e3b777d7e67656d3b77", 27) + Arrays.toString(argumentTypeNames) + unmask("76", 56));
    }

    // Decodes a hex string whose bytes are XOR-chained with the previous byte and a key derived from bits.
    public static String unmask(String value, int bits) {
        try {
            String mark = "0123456789abcdef";
            // Only lowercase hex is accepted. An odd trailing digit is dropped, and empty input
            // fails at bytes[0], so the method returns "".
            int length = value.length() / 2;
            char[] chars = value.toCharArray();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; ++i) {
                bytes[i] = (byte) (mark.indexOf(chars[i * 2]) << 4 | mark.indexOf(chars[i * 2 + 1]));
            }
            // After the byte cast, only the low eight bits of bits affect the mask.
            byte mask = (byte) (bits ^ 0x77);
            int size = bytes.length;
            // The first byte uses a fixed key only. Every later byte also XORs the previous
            // still-masked byte, not the decoded one.
            byte last = bytes[0] = (byte) (bytes[0] ^ 0x58);
            for (int i = 1; i < size; ++i) {
                byte curr = bytes[i];
                bytes[i] = (byte) (last ^ bytes[i] ^ mask);
                last = curr;
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
