package cn.zenbedex.android.device.info;

/**
 * Plain holder of four values; fields are package-visible and never validated, so any of the
 * strings may be null.
 */
public class SimRecord {
    int subscription;
    String operatorName;
    String simSerial;
    String operator;

    public SimRecord(int subscription, String operatorName, String simSerial, String operator) {
        this.subscription = subscription;
        this.operatorName = operatorName;
        this.simSerial = simSerial;
        this.operator = operator;
    }

    int getSubscription() {
        return subscription;
    }

    String getOperatorName() {
        return operatorName;
    }

    String getSimSerial() {
        return simSerial;
    }

    String getOperator() {
        return operator;
    }
}
