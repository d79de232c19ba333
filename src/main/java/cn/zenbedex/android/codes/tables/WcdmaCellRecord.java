package cn.zenbedex.android.codes.tables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind 3 record. Each field has its own absence marker: -1, Integer.MAX_VALUE, 0 or
 * Integer.MIN_VALUE.
 */
class WcdmaCellRecord extends Record {
    private int mnc;
    private int lac;
    private int cid;
    private int uarfcn;
    private int psc;
    private int dbm;
    final RecordBuilder builder;

    public WcdmaCellRecord(RecordBuilder builder, int mnc, int lac, int cid, int uarfcn, int psc, int dbm) {
        super(builder);
        this.builder = builder;

        this.mnc = mnc;
        this.lac = lac;
        this.cid = cid;
        this.uarfcn = uarfcn;
        this.psc = psc;
        this.dbm = dbm;
    }

    @Override
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // -1 is what RecordBuilder.add fills in for the short forms, so those records leave this key
            // out.
            if (mnc != -1)
                jsonObject.put(RecordBuilder.decode("616860", 67), mnc);
            if (lac != Integer.MAX_VALUE)
                jsonObject.put(RecordBuilder.decode("60656e", 64), lac);
            if (cid != Integer.MAX_VALUE)
                jsonObject.put(RecordBuilder.decode("6f056e", 39), cid);
            // The short forms pass 0 here, so this key is left out for them as well.
            if (uarfcn != 0)
                jsonObject.put(RecordBuilder.decode("796d66796374", 81), uarfcn);

            // psc is stored but never written to the JSON.
            if (dbm != Integer.MIN_VALUE)
                jsonObject.put(RecordBuilder.decode("683d6b", 19), dbm);

            jsonObject.put(RecordBuilder.decode("78087d1d", 45), RecordBuilder.decode("7b2970207c", 21));
        } catch (JSONException e) {
            return null;
        }

        return jsonObject;
    }
}
