/*
 * Collects integer parameter sets into a JSON array, one serialized record per accepted add call,
 * and build returns the array's text. add picks CellRecord, CdmaCellRecord, LteCellRecord or
 * WcdmaCellRecord from the kind and the number of params, then stores that record's toJson result.
 * decode is independent of that state: it turns a hex string into bytes, undoes a chained XOR and
 * reads the result as UTF-8.
 */
package cn.zenbedex.android.codes.tables;

import org.json.JSONArray;

public class RecordBuilder extends RecordBuilderBase {
    private JSONArray records;
    /**
     * Set by each add call that passes the filter, before the record is built with this builder,
     * so it holds the kind of the latest such call.
     */
    private int currentKind;

    public RecordBuilder() {
        records = new JSONArray();
    }

    /**
     * Empty params throws ArrayIndexOutOfBoundsException. A kind and length pair with no branch
     * below, such as kind 1 with three params or kind 4, adds nothing but still updates
     * currentKind.
     */
    public void add(int kind, int... params) {
        //过滤
        if (params[0] == Integer.MAX_VALUE) {
            return;
        }

        this.currentKind = kind;

        //以下是具体记录格式

        if (kind == 0 && params.length == 6) {
            Record record = new CellRecord(this, params[0], params[1], params[2], params[3], params[4], params[5]);
            records.put(record.toJson());
        } else if (kind == 0 && params.length == 3) {
            // The three-value form fills the gaps: add(0, 10, 20, 30) builds CellRecord(this, -1,
            // 10, 20, 0, 0, 30).
            Record record = new CellRecord(this, -1, params[0], params[1], 0, 0, params[2]);
            records.put(record.toJson());
        } else if (kind == 1 && params.length == 6) {
            Record record = new CdmaCellRecord(this, params[0], params[1], params[2], params[3], params[4], params[5]);
            records.put(record.toJson());
        } else if (kind == 2 && params.length == 6) {
            Record record = new LteCellRecord(this, params[0], params[1], params[2], params[3], params[4], params[5]);
            records.put(record.toJson());
        } else if (kind == 2 && params.length == 3) {
            Record record = new LteCellRecord(this, -1, params[0], params[1], 0, 0, params[2]);
            records.put(record.toJson());
        } else if (kind == 3 && params.length == 6) {
            Record record = new WcdmaCellRecord(this, params[0], params[1], params[2], params[3], params[4], params[5]);
            records.put(record.toJson());
        } else if (kind == 3 && params.length == 3) {
            Record record = new WcdmaCellRecord(this, -1, params[0], params[1], 0, 0, params[2]);
            records.put(record.toJson());
        } else if (kind == 0 && params.length == 5) {
            // Five- and two-value forms mirror the six- and three-value ones but put
            // Integer.MIN_VALUE in the last slot. Kind 1 accepts only six or five values.
            Record record = new CellRecord(this, params[0], params[1], params[2], params[3], params[4], Integer.MIN_VALUE);
            records.put(record.toJson());
        } else if (kind == 0 && params.length == 2) {
            Record record = new CellRecord(this, -1, params[0], params[1], 0, 0, Integer.MIN_VALUE);
            records.put(record.toJson());
        } else if (kind == 1 && params.length == 5) {
            Record record = new CdmaCellRecord(this, params[0], params[1], params[2], params[3], params[4], Integer.MIN_VALUE);
            records.put(record.toJson());
        } else if (kind == 2 && params.length == 5) {
            Record record = new LteCellRecord(this, params[0], params[1], params[2], params[3], params[4], Integer.MIN_VALUE);
            records.put(record.toJson());
        } else if (kind == 2 && params.length == 2) {
            Record record = new LteCellRecord(this, -1, params[0], params[1], 0, 0, Integer.MIN_VALUE);
            records.put(record.toJson());
        } else if (kind == 3 && params.length == 5) {
            Record record = new WcdmaCellRecord(this, params[0], params[1], params[2], params[3], params[4], Integer.MIN_VALUE);
            records.put(record.toJson());
        } else if (kind == 3 && params.length == 2) {
            Record record = new WcdmaCellRecord(this, -1, params[0], params[1], 0, 0, Integer.MIN_VALUE);
            records.put(record.toJson());
        }
    }

    public String build() {
        // Records keep accumulating, so repeated calls return a growing array.
        return records.toString();
    }

    /**
     * Reads lowercase hex digit pairs and ignores an odd trailing character. An empty str fails at
     * bytes[0], and any exception is printed and turns into "".
     */
    public static String decode(String str, int code) {
        try {
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[chars.length / 2];
            int len = bytes.length;

            for (int i = 0; i < len; ++i) {
                bytes[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) | "0123456789abcdef".indexOf(chars[i * 2 + 1]));
            }

            // The cast keeps only the low 8 bits of code.
            byte key = (byte) (40 ^ code);

            int length = bytes.length;
            // The first byte gets a fixed XOR only, without the key.
            bytes[0] = (byte) (bytes[0] ^ 12);
            byte lastB = bytes[0];

            // each byte is xored with the previous encoded byte and the key
            for (int i = 1; i < length; ++i) {
                // b keeps the input byte before it is overwritten, so inputs x0, x1, x2 decode to
                // x0^12, x0^x1^key, x1^x2^key.
                byte b = bytes[i];
                bytes[i] = (byte) (lastB ^ bytes[i] ^ key);
                lastB = b;
            }

            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
