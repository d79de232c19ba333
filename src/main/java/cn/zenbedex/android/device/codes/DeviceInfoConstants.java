package cn.zenbedex.android.device.codes;

/**
 * Build-time switches of the device collectors.
 */
public class DeviceInfoConstants {
    public static final boolean READ_DEVICE_ID = true;
    public static final boolean LOCATION_DISABLED = false;
}
