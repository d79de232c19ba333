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
            final String hash = "0123456789abcdef";
            // Two hex digits per byte; with an odd length the last digit is ignored.
            int val1 = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] array1 = new byte[val1];
            for (int i = 0; i < val1; i++) {
                int j = 2 * i;
                // A character outside lowercase hex gives indexOf -1, so the byte becomes 0xFF.
                int val2 = hash.indexOf(chars[j]) << 4;
                val2 |= hash.indexOf(chars[j + 1]);
                array1[i] = (byte) val2;
            }
            // With arg 76, key is 0x6a ^ 0x4c = 0x26.
            byte key = (byte) (0x6a ^ arg);
            val1 = array1.length;
            // An empty input has no byte 0, so this throws and decode returns "".
            array1[0] ^= 48;
            byte b = array1[0];
            for (int i = 1; i < val1; i++) {
                // Keep the still-encoded byte: each byte is unmasked with the previous encoded
                // byte, not the decoded one.
                byte next = array1[i];
                array1[i] = (byte) (b ^ array1[i] ^ key);
                b = next;
            }
            ret = new String(array1, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
