package cn.zenbedex.android.codes.tables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind 3 record. Each field has its own absence marker: -1, Integer.MAX_VALUE, 0 or
 * Integer.MIN_VALUE.
 */
class OptionalSettings extends Record {
    private int scrB;
    private int longW;
    private int paramscol;
    private int netL;
    private int bootT;
    private int grpR;
    final RecordBuilder codec;

    public OptionalSettings(RecordBuilder codec, int p1, int p2, int p3, int p4, int p5, int p6) {
        super(codec);
        this.codec = codec;

        this.scrB = p1;
        this.longW = p2;
        this.paramscol = p3;
        this.netL = p4;
        this.bootT = p5;
        this.grpR = p6;
    }

    @Override
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // -1 is what RecordBuilder.add fills in for the short forms, so those records leave this key
            // out.
            if (scrB != -1)
                jsonObject.put(RecordBuilder.decode("616860", 67), scrB);
            if (longW != Integer.MAX_VALUE)
                jsonObject.put(RecordBuilder.decode("60656e", 64), longW);
            if (paramscol != Integer.MAX_VALUE)
                jsonObject.put(RecordBuilder.decode("6f056e", 39), paramscol);
            // The short forms pass 0 here, so this key is left out for them as well.
            if (netL != 0)
                jsonObject.put(RecordBuilder.decode("796d66796374", 81), netL);

            // bootT is stored but never written to the JSON.
            if (grpR != Integer.MIN_VALUE)
                jsonObject.put(RecordBuilder.decode("683d6b", 19), grpR);

            jsonObject.put(RecordBuilder.decode("78087d1d", 45), RecordBuilder.decode("7b2970207c", 21));
        } catch (JSONException e) {
            return null;
        }

        return jsonObject;
    }
}
