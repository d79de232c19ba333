package cn.zenbedex.android.device.info;

/**
 * Plain holder of four values; fields are package-visible and never validated, so any of the
 * strings may be null.
 */
public class ServiceRecord {
    int type;
    String name;
    String value;
    String data;

    public ServiceRecord(int type, String name, String value, String data) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.data = data;
    }

    int getType() {
        return type;
    }

    String getName() {
        return name;
    }

    String getValue() {
        return value;
    }

    String getData() {
        return data;
    }
}
