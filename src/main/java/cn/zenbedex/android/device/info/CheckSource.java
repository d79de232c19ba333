package cn.zenbedex.android.device.info;

/**
 * Which device facts the collectors may read.
 */
interface CheckSource {
    boolean allowNetworkOperator();

    boolean allowSubscriberId();

    boolean allowDeviceId();

    boolean allowSimSerial();

    boolean allowSimOperator();

    boolean allowLocation();
}
