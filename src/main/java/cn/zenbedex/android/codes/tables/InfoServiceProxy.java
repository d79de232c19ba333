package cn.zenbedex.android.codes.tables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind 2 record of RecordBuilder.add (the cell fields in the order PhoneInfo passes them). The
 * short forms' markers are left out: -1 first, 0 fourth and fifth, Integer.MIN_VALUE last.
 */
class InfoServiceProxy extends Record {
    private final int mnc;
    private final int tac;
    private final int ci;
    private final int earfcn;
    private final int pci;
    private final int dbm;

    InfoServiceProxy(RecordBuilder builder, int mnc, int tac, int ci, int earfcn, int pci, int dbm) {
        super(builder);
        this.mnc = mnc;
        this.tac = tac;
        this.ci = ci;
        this.earfcn = earfcn;
        this.pci = pci;
        this.dbm = dbm;
    }

    @Override
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mnc != -1)
                jsonObject.put("mnc", mnc);
            jsonObject.put("tac", tac);
            jsonObject.put("ci", ci);
            if (earfcn != 0)
                jsonObject.put("earfcn", earfcn);
            if (pci != 0)
                jsonObject.put("pci", pci);
            if (dbm != Integer.MIN_VALUE)
                jsonObject.put("dbm", dbm);
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }
}
