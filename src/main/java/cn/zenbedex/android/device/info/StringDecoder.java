/*
 * Turns hex text into bytes, undoes a chained XOR keyed by a number and reads the result as UTF-8.
 * Two private constants are decoded this way at class load, and callers share one instance.
 */
package cn.zenbedex.android.device.info;

public class StringDecoder {

    private static final String ENCODED_A = decode("44363d71247a3577", 76),
            ENCODED_B = decode("44643d23242835257c7c617869", 30);

    private static final StringDecoder INSTANCE = new StringDecoder();

    private String cache = null;
    private String decoded = null;

    private StringDecoder() {
    }

    public static StringDecoder getInstance() {
        return INSTANCE;
    }

    public String getDecoded() {
        return decoded;
    }

    // Turns the hex text into bytes, then undoes a chained XOR keyed by the given number.
    public static String decode(String encoded, int arg) {
        String ret = "";
        try {
            final String hexDigits = "0123456789abcdef";
            int length = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                int j = 2 * i;
                int value = hexDigits.indexOf(chars[j]) << 4;
                value |= hexDigits.indexOf(chars[j + 1]);
                bytes[i] = (byte) value;
            }
            byte key = (byte) (0x6a ^ arg);
            length = bytes.length;
            // Empty input makes this index fail, so the exception is printed and ret keeps its
            // initial value.
            bytes[0] ^= 48;
            byte b = bytes[0];
            // Each byte is XORed with the previous encoded byte rather than the decoded one, which
            // is why next is saved before bytes[i] is overwritten.
            for (int i = 1; i < length; i++) {
                byte next = bytes[i];
                bytes[i] = (byte) (b ^ bytes[i] ^ key);
                b = next;
            }
            ret = new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
