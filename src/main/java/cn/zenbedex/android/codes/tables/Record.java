package cn.zenbedex.android.codes.tables;

import org.json.JSONObject;

/**
 * One record of RecordBuilder.add; toJson gives its fields, or null when they cannot be written.
 */
abstract class Record {
    Record(RecordBuilder builder) {
    }

    abstract JSONObject toJson();
}
