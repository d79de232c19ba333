package cn.zenbedex.android.codes.tables;

/**
 * Base of RecordBuilder.
 */
public abstract class RecordBuilderBase {
}
