package cn.zenbedex.android.codes.tables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind 0 record of RecordBuilder.add (the cell fields in the order PhoneInfo passes them). The
 * short forms' markers are left out: -1 first, 0 fourth and fifth, Integer.MIN_VALUE last.
 */
class CellRecord extends Record {
    private final String[] keys;
    private final int[] values;

    CellRecord(RecordBuilder builder, int mnc, int lac, int cid, int arfcn, int bsic, int dbm) {
        this(builder, new String[]{"mnc", "lac", "cid", "arfcn", "bsic", "dbm"}, mnc, lac, cid, arfcn, bsic, dbm);
    }

    /** The same six cell fields under the given keys. */
    CellRecord(RecordBuilder builder, String[] keys, int... values) {
        super(builder);
        this.keys = keys;
        this.values = values;
    }

    @Override
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (values[0] != -1)
                jsonObject.put(keys[0], values[0]);
            jsonObject.put(keys[1], values[1]);
            jsonObject.put(keys[2], values[2]);
            if (values[3] != 0)
                jsonObject.put(keys[3], values[3]);
            if (values[4] != 0)
                jsonObject.put(keys[4], values[4]);
            if (values[5] != Integer.MIN_VALUE)
                jsonObject.put(keys[5], values[5]);
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }
}
