package cn.zenbedex.android.codes.tables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind 1 record from RecordBuilder.add, with six integers mapped to named JSON fields.
 */
class CdmaCellRecord extends Record {
    private int networkId;
    private int systemId;
    private int baseStationId;
    private int latitude;
    private int longitude;
    private int dbm;
    final RecordBuilder builder;

    public CdmaCellRecord(RecordBuilder builder, int networkId, int systemId, int baseStationId, int latitude, int longitude, int dbm) {
        super(builder);
        this.builder = builder;

        this.networkId = networkId;
        this.systemId = systemId;
        this.baseStationId = baseStationId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dbm = dbm;
    }

    @Override
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(RecordBuilder.decode("625363", 124), networkId);
            jsonObject.put(RecordBuilder.decode("7f477e", 117), systemId);
            jsonObject.put(RecordBuilder.decode("6e226f", 1), baseStationId);

            // The fourth and fifth values are written only as a pair, and only if neither is
            // Integer.MAX_VALUE.
            if (latitude != Integer.MAX_VALUE && longitude != Integer.MAX_VALUE) {
                jsonObject.put(RecordBuilder.decode("604379", 102), latitude);
                jsonObject.put(RecordBuilder.decode("605d6d54", 118), longitude);
            }

            // Integer.MIN_VALUE is the marker RecordBuilder.add passes when the last value was not given.
            if (dbm != Integer.MIN_VALUE) {
                jsonObject.put(RecordBuilder.decode("683e6b", 16), dbm);
            }

            jsonObject.put(RecordBuilder.decode("78597d4c", 124), RecordBuilder.decode("6f496a45", 102));
        } catch (JSONException e) {
            // A JSONException gives null, which RecordBuilder.add then passes to records.put.
            return null;
        }

        return jsonObject;
    }
}
