package cn.zenbedex.android.codes.tables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind 1 record from RecordBuilder.add, with six integers mapped to named JSON fields.
 */
class SettingsProvider extends Record {
    private int scrB;
    private int szA;
    private int vendorHash;
    private int arrL;
    private int dateG;
    private int envD;
    final RecordBuilder codec;

    public SettingsProvider(RecordBuilder codec, int p1, int p2, int vendorHash, int dataInArray, int p5, int p6) {
        super(codec);
        this.codec = codec;

        this.scrB = p1;
        this.szA = p2;
        this.vendorHash = vendorHash;
        this.arrL = dataInArray;
        this.dateG = p5;
        this.envD = p6;
    }

    @Override
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(RecordBuilder.decode("625363", 124), scrB);
            jsonObject.put(RecordBuilder.decode("7f477e", 117), szA);
            jsonObject.put(RecordBuilder.decode("6e226f", 1), vendorHash);

            // The fourth and fifth values are written only as a pair, and only if neither is
            // Integer.MAX_VALUE.
            if (arrL != Integer.MAX_VALUE && dateG != Integer.MAX_VALUE) {
                jsonObject.put(RecordBuilder.decode("604379", 102), arrL);
                jsonObject.put(RecordBuilder.decode("605d6d54", 118), dateG);
            }

            // Integer.MIN_VALUE is the marker RecordBuilder.add passes when the last value was not given.
            if (envD != Integer.MIN_VALUE) {
                jsonObject.put(RecordBuilder.decode("683e6b", 16), envD);
            }

            jsonObject.put(RecordBuilder.decode("78597d4c", 124), RecordBuilder.decode("6f496a45", 102));
        } catch (JSONException e) {
            // A JSONException gives null, which RecordBuilder.add then passes to records.put.
            return null;
        }

        return jsonObject;
    }
}
