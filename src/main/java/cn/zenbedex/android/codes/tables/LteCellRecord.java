package cn.zenbedex.android.codes.tables;

/**
 * A kind 2 record of RecordBuilder.add: the kind 0 cell record (CellRecord) with the LTE cell's
 * field names.
 */
class LteCellRecord extends CellRecord {
    LteCellRecord(RecordBuilder builder, int mnc, int tac, int ci, int earfcn, int pci, int dbm) {
        super(builder, new String[]{"mnc", "tac", "ci", "earfcn", "pci", "dbm"}, mnc, tac, ci, earfcn, pci, dbm);
    }
}
