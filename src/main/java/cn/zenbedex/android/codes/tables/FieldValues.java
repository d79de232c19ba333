package cn.zenbedex.android.codes.tables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind 0 record of RecordBuilder.add (the cell fields in the order PhoneInfo passes them). The
 * short forms' markers are left out: -1 first, 0 fourth and fifth, Integer.MIN_VALUE last.
 */
class FieldValues extends Record {
    private final int mnc;
    private final int lac;
    private final int cid;
    private final int arfcn;
    private final int bsic;
    private final int dbm;

    FieldValues(RecordBuilder builder, int mnc, int lac, int cid, int arfcn, int bsic, int dbm) {
        super(builder);
        this.mnc = mnc;
        this.lac = lac;
        this.cid = cid;
        this.arfcn = arfcn;
        this.bsic = bsic;
        this.dbm = dbm;
    }

    @Override
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mnc != -1)
                jsonObject.put("mnc", mnc);
            jsonObject.put("lac", lac);
            jsonObject.put("cid", cid);
            if (arfcn != 0)
                jsonObject.put("arfcn", arfcn);
            if (bsic != 0)
                jsonObject.put("bsic", bsic);
            if (dbm != Integer.MIN_VALUE)
                jsonObject.put("dbm", dbm);
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }
}
