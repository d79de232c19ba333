/*
 * Gathers telephony facts into a map: subscriber and device identifiers, SIM serial, network
 * country, operator and operator name, SIM operator name, phone and network type, and cell
 * records. collectPhoneInfo tries several dual-SIM sources in turn. It calls, through reflection,
 * one-int-argument methods whose names are the MAP_KEYS entries, and each value is a
 * slot-one/slot-two pair. If no source gives a result, collectDefaultInfo reads single values from
 * the public TelephonyManager getters. readRecord supplies per-slot rows from a content provider,
 * and these take precedence over reflected values where used. Sensitive reads are gated by a
 * CheckSource consent object, where null means allowed, and by runtime permission checks.
 */
package cn.zenbedex.android.device.info;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.zenbedex.android.device.codes.DeviceInfoConstants;
import cn.zenbedex.android.detect.probe.PermissionChecker;
import cn.zenbedex.android.codes.tables.RecordBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PhoneInfo {

    /** Every device/info provider's fact, by DeviceInfoCollector. */
    public static JSONObject collectDeviceFacts(Context context) {
        return DeviceInfoCollector.collectFacts(context);
    }

    /**
     * Name of the class loaded in the third stage of collectPhoneInfo; assigned in the static
     * block.
     */
    private static final String SERVICE_CLASS;
    /**
     * Class loaded in the first stage of collectPhoneInfo; collectReflectedInfo also compares
     * against it to redirect identifier lookups to the TelephonyManager.
     */
    private static final String DUAL_PHONE_CLASS;
    /**
     * Index i is both the name of the method invoked reflectively and the key under which its
     * result is stored, so entry order must match the indices used below.
     */
    public static final String[] MAP_KEYS;
    
    /**
     * Queries the decoded provider URI for the row whose selection argument is id (callers pass 0
     * and 1) and turns its first row into a SimRecord. The result is null when there is no cursor,
     * no row, a sub id of 0 or less, or anything throws, so callers treat null as "no row for this
     * slot". The cursor is closed in finally on every path.
     */
    public static SimRecord readRecord(int id, Context context) {
        SimRecord simRecord = null;
        Uri uri = Uri.parse(decode("1f5a6240734b69057c0527142e1d3b053c042b527748734c74447d", 52));
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = new String[]{decode("234a52", 30), decode("0f1b77294124", 99), decode("153f69035f0e", 87), decode("1f0970096b057c284d27412f", 105), decode("11306d", 92), decode("115960", 56)};
            String selection = decode("0f4f777d4170056d1872", 55);
            String[] selectionArgs = new String[]{String.valueOf(id)};
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int subId = cursor.getInt(cursor.getColumnIndex(decode("231752", 67)));
                String displayName = cursor.getString(cursor.getColumnIndex(decode("156569595f54", 13)));
                String phoneNumber = cursor.getString(cursor.getColumnIndex(decode("1f1b701b6b177c3a4d35413d", 123)));
                // Consent snapshot; a null CheckSource means no restriction, the same convention
                // used throughout this class.
                CheckSource cs = DeviceInfoCollector.from(context).collect();
                int operatorPrefix;
                int operatorSuffix;
                // When the network operator is refused, both numeric parts are zeroed instead of
                // read, so a record is still built and its operator string is made only from
                // zeros.
                if (cs != null && !cs.allowNetworkOperator()) {
                    operatorPrefix = 0;
                    operatorSuffix = 0;
                } else {
                    operatorPrefix = cursor.getInt(cursor.getColumnIndex(decode("116a6d", 6)));
                    operatorSuffix = cursor.getInt(cursor.getColumnIndex(decode("114960", 40)));
                }
                // The operator string is the prefix's decimal digits followed by the suffix
                // formatted with a decoded pattern under Locale.US, so the digits do not depend on
                // the device locale.
                String operator = operatorPrefix + String.format(Locale.US, decode("59042752", 115), new Object[]{Integer.valueOf(operatorSuffix)});
                // A sub id of 0 or less means the row is not usable and the method returns null.
                if (subId > 0) {
                    simRecord = new SimRecord(subId, displayName, phoneNumber, operator);
                }
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return simRecord;
    }

    /**
     * Tries up to four sources in order and keeps the first map that is non-empty, recording which
     * one in state. 1 is a dual-phone object built with the Context, 2 is the TelephonyManager
     * itself, 3 is a service object, and 0 means none matched yet. With state still 0,
     * collectDefaultInfo reads only the default subscription.
     */
    public static Map collectPhoneInfo(Context context, TelephonyManager manager) {
        int state = 0;
        Map dualSimParams;
        try {
            // A missing class or a missing Context constructor throws here; the catch leaves an
            // empty map and state 0 so the next stage runs.
            Class clazz = Class.forName(DUAL_PHONE_CLASS);
            Constructor c = clazz.getConstructor(Context.class);
            Object dualPhoneObject = c.newInstance(context);
            dualSimParams = collectReflectedInfo(context, manager, dualPhoneObject, clazz);
            if (dualSimParams.size() > 0) {
                state = 1;
            }
        } catch (Exception e) {
            dualSimParams = new HashMap();
        }
        // getPhoneCount exists from API 23, so the SDK test must come first; short-circuit
        // evaluation keeps the call off older releases.
        if (state == 0 && PermissionChecker.isSdkAtLeast(23) && manager.getPhoneCount() == 2) {
            dualSimParams = collectReflectedInfo(context, manager, manager, manager.getClass());
            if (dualSimParams.size() > 0) {
                state = 2;
            }
        }

        if (state == 0) {
            try {
                // Only ClassNotFoundException is caught in this stage, so any other exception
                // raised here propagates to the caller.
                Class serviceClazz = Class.forName(SERVICE_CLASS);
                Object obj = context.getSystemService(decode("0c7077717c4b4e555451", 10));
                if (obj == null) {
                    // With no registered system service, a static no-arg method on the class is
                    // tried with a null receiver; if that fails too, obj stays null and the
                    // reflected calls below return placeholders.
                    obj = invokeNoArg(null, serviceClazz, decode("1b6c765c575f504b4953", 12));
                }

                dualSimParams = collectReflectedInfo(context, manager, obj, serviceClazz);
                if (dualSimParams.size() > 0) {
                    state = 3;
                }
            } catch (ClassNotFoundException e) {
            }
        }

        if (state == 0) {
            dualSimParams = collectDefaultInfo(context, manager);
        }

        return dualSimParams;
    }

    /**
     * Single-SIM variant, so its values are plain strings rather than pairs. Keys 1, 3 and 5 are
     * written only with phone-state permission, each in its own try, so a SecurityException on one
     * read does not lose the others. Keys 6 through 12 are always written.
     */
    public static Map collectDefaultInfo(Context context, TelephonyManager manager) {
        HashMap result = new HashMap();
        SimRecord simRecord = readRecord(0, context);
        CheckSource cs = DeviceInfoCollector.from(context).collect();
        if (PermissionChecker.hasPhoneStatePermission(context)) {
            try {
                // A consent refusal stores "" instead of leaving the key out, so the key set does
                // not depend on consent.
                String imsi = cs != null && !cs.allowSubscriberId() ? "" : manager.getSubscriberId();
                result.put(MAP_KEYS[1], imsi);
            } catch (Exception e) {
            }

            try {
                // READ_DEVICE_ID is a build constant; when it is false the key holds "" whatever
                // the consent says.
                if (DeviceInfoConstants.READ_DEVICE_ID) {
                    String deviceId = cs != null && !cs.allowDeviceId() ? "" : manager.getDeviceId();
                    result.put(MAP_KEYS[3], deviceId);
                } else {
                    result.put(MAP_KEYS[3], "");
                }
            } catch (Exception e) {
            }

            try {
                // The provider row's serial is preferred over getSimSerialNumber when a row
                // exists.
                String simSerial = cs != null && !cs.allowSimSerial() ? "" : (simRecord != null ? simRecord.getSimSerial() : manager.getSimSerialNumber());
                result.put(MAP_KEYS[5], simSerial);
            } catch (Exception e) {
            }
        }

        String networkCountryIso = manager.getNetworkCountryIso();
        result.put(MAP_KEYS[6], networkCountryIso);
        String networkOperatorName;
        String networkOperator;
        // With a provider row, both operator values come from it; without one, only the numeric
        // operator is consent-gated.
        if (simRecord != null) {
            networkOperatorName = simRecord.getOperatorName();
            networkOperator = simRecord.getOperator();
        } else {
            networkOperatorName = manager.getNetworkOperatorName();
            networkOperator = cs != null && !cs.allowNetworkOperator() ? "" : manager.getNetworkOperator();
        }

        result.put(MAP_KEYS[7], networkOperatorName);
        result.put(MAP_KEYS[8], networkOperator);
        // SIM state 5 is TelephonyManager.SIM_STATE_READY; the operator name is read only from a
        // ready SIM.
        String simOperatorName = cs != null && !cs.allowSimOperator() ? "" : (manager.getSimState() == 5 ? manager.getSimOperatorName() : "");
        result.put(MAP_KEYS[9], simOperatorName);
        int phoneType = manager.getPhoneType();
        result.put(MAP_KEYS[10], "" + phoneType);
        String networkType = String.valueOf(manager.getNetworkType());
        result.put(MAP_KEYS[11], networkType);
        String positionInfo = "";
        // Cell records need consent, LOCATION_DISABLED to be false and the location permission
        // check; otherwise the key holds "".
        if ((cs == null || cs.allowLocation()) && !DeviceInfoConstants.LOCATION_DISABLED && PermissionChecker.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
            RecordBuilder builder = new RecordBuilder();
            try {
                // getAllCellInfo is not available below API 17, so older releases use
                // getCellLocation. Errors are swallowed, and whatever the builder already holds is
                // still built.
                if (PermissionChecker.isSdkBelow(17)) {
                    CellLocation cellLocation = manager.getCellLocation();
                    fillCellLocation(cellLocation, builder);
                } else {
                    List cells = manager.getAllCellInfo();
                    if (cells != null) {
                        fillAllCellInfo(cells, builder);
                    }
                }
            } catch (Throwable e) {
            }

            positionInfo = builder.build();
        }

        result.put(MAP_KEYS[12], positionInfo);
        return result;
    }

    /**
     * Calls, on object through class c, the method named by each MAP_KEYS entry with one int
     * argument, once per slot. It stores joinPair(slot1, slot2) under that key. Subscription ids
     * from the provider rows (default 0 and 1) are the arguments for most lookups, while device id
     * and SIM operator name use fixed indices 0 and 1. Keys 6 to 12 are put on every path that
     * returns normally, so the returned map is then non-empty.
     */
    static Map collectReflectedInfo(Context context, TelephonyManager manager, Object object, Class c) {
        // identifier lookups may be redirected to the TelephonyManager, the other lookups keep the given source
        Object idTarget = object;
        Class idTargetClass = c;
        HashMap result = new HashMap();
        CheckSource cs = DeviceInfoCollector.from(context).collect();
        if (c.getName().equals(DUAL_PHONE_CLASS) && PermissionChecker.isSdkAtLeast(23)) {
            idTargetClass = manager.getClass();
            idTarget = manager;
        }

        // Rows for both slots are read once and reused for the sub ids, serials and operator
        // values below.
        SimRecord simRecord1 = readRecord(0, context);
        SimRecord simRecord2 = readRecord(1, context);
        int sub1 = 0;
        int sub2 = 1;
        if (simRecord1 != null) {
            sub1 = simRecord1.getSubscription();
        }

        if (simRecord2 != null) {
            sub2 = simRecord2.getSubscription();
        }

        if (PermissionChecker.hasPhoneStatePermission(context)) {
            try {
                String subscriberId1 = "";
                String subscriberId2 = "";
                if (cs == null || cs.allowSubscriberId()) {
                    subscriberId1 = invokeForString(idTarget, idTargetClass, MAP_KEYS[1], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub1)});
                    subscriberId2 = invokeForString(idTarget, idTargetClass, MAP_KEYS[1], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub2)});
                    // decode leaves the key unused for one-byte input, so every decode("51", k)
                    // gives the same placeholder that invokeForString returns on failure. Only
                    // when both slots failed does slot one fall back to the single-SIM getter;
                    // slot two keeps the placeholder.
                    if (decode("51", 109).equals(subscriberId1) && decode("51", 21).equals(subscriberId2)) {
                        subscriberId1 = manager.getSubscriberId();
                    }
                }

                result.put(MAP_KEYS[1], joinPair(subscriberId1, subscriberId2));
            } catch (Exception e) {
            }

            try {
                if (DeviceInfoConstants.READ_DEVICE_ID) {
                    String deviceId1 = "";
                    String deviceId2 = "";
                    if (cs == null || cs.allowDeviceId()) {
                        // Device ids take slot indices 0 and 1 rather than sub1 and sub2.
                        deviceId1 = invokeForString(idTarget, idTargetClass, MAP_KEYS[3], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(0)});
                        deviceId2 = invokeForString(idTarget, idTargetClass, MAP_KEYS[3], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(1)});
                        if (decode("51", 113).equals(deviceId1) && decode("51", 90).equals(deviceId2)) {
                            deviceId1 = manager.getDeviceId();
                        }
                    }

                    result.put(MAP_KEYS[3], joinPair(deviceId1, deviceId2));
                } else {
                    result.put(MAP_KEYS[3], "");
                }
            } catch (Exception e) {
            }

            try {
                // If the serial is refused, the placeholders stay; joinPair also turns "" into the
                // placeholder, so a refusal gives the same output here as it does for the other
                // keys.
                String simSerial1 = decode("51", 72);
                String simSerial2 = decode("51", 93);
                if (cs == null || cs.allowSimSerial()) {
                    if (simRecord1 != null) {
                        simSerial1 = simRecord1.getSimSerial();
                    } else {
                        simSerial1 = invokeForString(idTarget, idTargetClass, MAP_KEYS[5], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub1)});
                    }

                    // Slot two's serial comes only from its provider row; there is no reflective
                    // call for it.
                    if (simRecord2 != null) {
                        simSerial2 = simRecord2.getSimSerial();
                    }

                    if (decode("51", 69).equals(simSerial1) && decode("51", 39).equals(simSerial2)) {
                        simSerial1 = manager.getSimSerialNumber();
                    }
                }

                result.put(MAP_KEYS[5], joinPair(simSerial1, simSerial2));
            } catch (Exception e) {
            }
        }

        // Country, phone type and network type are not consent-gated. Slot one falls back to the
        // manager whenever its own lookup failed, whatever slot two returned.
        String countryIso1 = invokeForString(object, c, MAP_KEYS[6], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub1)});
        if (decode("51", 92).equals(countryIso1)) {
            countryIso1 = manager.getNetworkCountryIso();
        }

        String countryIso2 = invokeForString(object, c, MAP_KEYS[6], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub2)});
        result.put(MAP_KEYS[6], joinPair(countryIso1, countryIso2));
        String operatorName1 = decode("51", 73);
        if (simRecord1 != null) {
            operatorName1 = simRecord1.getOperatorName();
        } else {
            operatorName1 = invokeForString(object, c, MAP_KEYS[7], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub1)});
        }

        if (decode("51", 83).equals(operatorName1)) {
            operatorName1 = manager.getNetworkOperatorName();
        }

        // Slot two's operator name comes only from the row; "" becomes the placeholder in
        // joinPair.
        String operatorName2 = simRecord2 != null ? simRecord2.getOperatorName() : "";

        result.put(MAP_KEYS[7], joinPair(operatorName1, operatorName2));
        String operator1 = decode("51", 30);
        if (simRecord1 != null) {
            operator1 = simRecord1.getOperator();
        } else if (cs == null || cs.allowNetworkOperator()) {
            operator1 = invokeForString(object, c, MAP_KEYS[8], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub1)});
        }

        if (decode("51", 24).equals(operator1) && (cs == null || cs.allowNetworkOperator())) {
            operator1 = manager.getNetworkOperator();
        }

        String operator2 = simRecord2 != null ? simRecord2.getOperator() : "";

        result.put(MAP_KEYS[8], joinPair(operator1, operator2));
        String simOperatorName1 = "";
        String simOperatorName2 = "";
        if (cs == null || cs.allowSimOperator()) {
            // Like the device id, the SIM operator name is queried with fixed indices 0 and 1.
            simOperatorName1 = invokeForString(object, c, MAP_KEYS[9], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(0)});
            if (decode("51", 28).equals(simOperatorName1)) {
                simOperatorName1 = manager.getSimOperatorName();
            }

            simOperatorName2 = invokeForString(object, c, MAP_KEYS[9], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(1)});
        }

        result.put(MAP_KEYS[9], joinPair(simOperatorName1, simOperatorName2));
        String phoneType1 = invokeForString(object, c, MAP_KEYS[10], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub1)});
        if (decode("51", 51).equals(phoneType1)) {
            phoneType1 = "" + manager.getPhoneType();
        }

        String phoneType2 = invokeForString(object, c, MAP_KEYS[10], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub2)});
        result.put(MAP_KEYS[10], joinPair(phoneType1, phoneType2));
        String networkType1 = invokeForString(object, c, MAP_KEYS[11], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub1)});
        if (decode("51", 64).equals(networkType1)) {
            networkType1 = "" + manager.getNetworkType();
        }

        String networkType2 = invokeForString(object, c, MAP_KEYS[11], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub2)});
        result.put(MAP_KEYS[11], joinPair(networkType1, networkType2));
        String cellInfo1 = "";
        String cellInfo2 = "";
        if ((cs == null || cs.allowLocation()) && !DeviceInfoConstants.LOCATION_DISABLED && PermissionChecker.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
            RecordBuilder bd1 = new RecordBuilder();
            RecordBuilder bd2 = new RecordBuilder();

            try {
                // Three sources append to the same per-slot builders in order: cell location, then
                // neighbouring cells (key 13), then all cell info (key 14). Each source has its
                // own try, so a failure skips only that source. A failure on slot one inside a try
                // also skips slot two for that source.
                Object cellLocation1 = invokeForObject(object, c, MAP_KEYS[12], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub1)});
                Object cellLocation2 = invokeForObject(object, c, MAP_KEYS[12], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub2)});
                fillCellLocation((CellLocation) cellLocation1, bd1);
                fillCellLocation((CellLocation) cellLocation2, bd2);
            } catch (Throwable e) {
            }

            try {
                Object neighbors1 = invokeForObject(object, c, MAP_KEYS[13], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub1)});
                Object neighbors2 = invokeForObject(object, c, MAP_KEYS[13], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub2)});
                fillNeighboringCells((List) neighbors1, bd1);
                fillNeighboringCells((List) neighbors2, bd2);
            } catch (Throwable e) {
            }

            try {
                Object cellInfos1 = invokeForObject(object, c, MAP_KEYS[14], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub1)});
                Object cellInfos2 = invokeForObject(object, c, MAP_KEYS[14], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub2)});
                fillAllCellInfo((List) cellInfos1, bd1);
                fillAllCellInfo((List) cellInfos2, bd2);
            } catch (Throwable e) {
            }

            try {
                cellInfo1 = bd1.build();
                cellInfo2 = bd2.build();
                // When both built records equal fixed decoded values, the manager's current cell
                // list is appended to bd1 and rebuilt. Earlier entries stay in the builder.
                if (decode("272f", 75).equals(cellInfo1) && decode("2702", 102).equals(cellInfo2)) {
                    List cells = manager.getAllCellInfo();
                    if (cells != null) {
                        fillAllCellInfo(cells, bd1);
                        cellInfo1 = bd1.build();
                    }
                }

                // A second pair of fixed values triggers one more append to bd1 from
                // getCellLocation, but only below API 26.
                if (decode("273a", 94).equals(cellInfo1) && decode("272b", 79).equals(cellInfo2) && PermissionChecker.isSdkBelow(26)) {
                    CellLocation cellLocation = manager.getCellLocation();
                    fillCellLocation(cellLocation, bd1);
                    cellInfo1 = bd1.build();
                }
            } catch (Throwable e) {
            }
        }

        result.put(MAP_KEYS[12], joinPair(cellInfo1, cellInfo2));
        return result;
    }
    
    /**
     * A null receiver invokes a static method. getDeclaredMethod sees only methods declared on c
     * itself, and without setAccessible a non-public method fails to invoke; every failure returns
     * null.
     */
    private static Object invokeNoArg(Object object, Class c, String method) {
        Object value;
        try {
            Method declaredMethod = c.getDeclaredMethod(method, new Class[0]);
            value = declaredMethod.invoke(object, new Object[0]);
        } catch (Throwable e) {
            value = null;
        }
        return value;
    }

    /**
     * Has three outcomes: the placeholder when the call returns null or the lookup or invocation
     * throws, "" when toString is empty, and toString otherwise. A method that c inherits but does
     * not declare is not found and also yields the placeholder.
     */
    private static String invokeForString(Object object, Class c, String method, Class[] paramTypes, Object... arguments) {
        String value;
        try {
            Method declaredMethod = c.getDeclaredMethod(method, paramTypes);
            Object result = declaredMethod.invoke(object, arguments);
            if (result == null) {
                value = decode("51", 31);
            } else if (result.toString().isEmpty()) {
                value = "";
            } else {
                value = result.toString();
            }
        } catch (Throwable e) {
            value = decode("51", 83);
        }
        return value;
    }
    
    /**
     * Same lookup as invokeForString but returns the raw result; null on any failure, which the
     * fill methods ignore.
     */
    private static Object invokeForObject(Object object, Class c, String method, Class[] paramTypes, Object... arguments) {
        Object value;
        try {
            Method declaredMethod = c.getDeclaredMethod(method, paramTypes);
            value = declaredMethod.invoke(object, arguments);
        } catch (Throwable e) {
            value = null;
        }
        return value;
    }
    
    /**
     * Replaces null or "" on either side with the placeholder and joins the two values with a
     * one-character separator. For example, joinPair("ab", null) gives "ab", the separator, then
     * the placeholder, so both slots always appear.
     */
    private static String joinPair(String first, String second) {
        String firstValue = first;
        String secondValue = second;
        if (first == null || first.equals("")) {
            firstValue = decode("51", 127);
        }
        if (second == null || second.equals("")) {
            secondValue = decode("51", 116);
        }
        return firstValue + decode("50", 127) + secondValue;
    }

    /**
     * GSM locations add tag 0 with LAC and CID. CDMA locations add tag 1 with network, system and
     * base station ids and the base station latitude and longitude. Null or other subclasses add
     * nothing.
     */
    private static void fillCellLocation(CellLocation cellLocation, RecordBuilder builder) {
        if (cellLocation != null) {
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                builder.add(0, gsmCellLocation.getLac(), gsmCellLocation.getCid());
            } else if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                builder.add(1, cdmaCellLocation.getNetworkId(), cdmaCellLocation.getSystemId(), cdmaCellLocation.getBaseStationId(), cdmaCellLocation.getBaseStationLatitude(), cdmaCellLocation.getBaseStationLongitude());
            }
        }
    }

    /**
     * Each element is cast to NeighboringCellInfo, so any other element type throws
     * ClassCastException out to the caller's try. Each element adds tag 0 with LAC, CID and RSSI.
     */
    private static void fillNeighboringCells(List neighboringCells, RecordBuilder builder) {
        if (neighboringCells != null) {
            Iterator iterator = neighboringCells.iterator();
            while (iterator.hasNext()) {
                NeighboringCellInfo neighboringCell = (NeighboringCellInfo) iterator.next();
                builder.add(0, neighboringCell.getLac(), neighboringCell.getCid(), neighboringCell.getRssi());
            }
        }
    }

    /**
     * Each CellInfo adds one record: a type tag (0 GSM, 1 CDMA, 2 LTE, 3 WCDMA) followed by six
     * numbers. LTE cells are added only when registered. CellInfoWcdma exists from API 18, hence
     * the SDK test before the instanceof. Other CellInfo types are skipped.
     */
    @TargetApi(17)
    private static void fillAllCellInfo(List cellInfos, RecordBuilder builder) {
        if (cellInfos != null) {
            Iterator iterator = cellInfos.iterator();
            while (iterator.hasNext()) {
                CellInfo cellInfo = (CellInfo) iterator.next();
                if (cellInfo instanceof CellInfoGsm) {
                    CellInfoGsm gsmInfo = (CellInfoGsm) cellInfo;
                    CellIdentityGsm gsmIdentity = gsmInfo.getCellIdentity();
                    CellSignalStrengthGsm gsmSignal = gsmInfo.getCellSignalStrength();
                    // The channel and code getters need API 24, so older releases put zeros in
                    // their place to keep the width. For example, GSM gives (0, mnc, lac, cid,
                    // arfcn, bsic, dbm) on API 24 and (0, mnc, lac, cid, 0, 0, dbm) on API 23.
                    if (Build.VERSION.SDK_INT >= 24) {
                        builder.add(0, gsmIdentity.getMnc(), gsmIdentity.getLac(), gsmIdentity.getCid(), gsmIdentity.getArfcn(), gsmIdentity.getBsic(), gsmSignal.getDbm());
                    } else {
                        builder.add(0, gsmIdentity.getMnc(), gsmIdentity.getLac(), gsmIdentity.getCid(), 0, 0, gsmSignal.getDbm());
                    }
                } else if (cellInfo instanceof CellInfoCdma) {
                    CellInfoCdma cdmaInfo = (CellInfoCdma) cellInfo;
                    CellIdentityCdma cdmaIdentity = cdmaInfo.getCellIdentity();
                    CellSignalStrengthCdma cdmaSignal = cdmaInfo.getCellSignalStrength();
                    builder.add(1, cdmaIdentity.getNetworkId(), cdmaIdentity.getSystemId(), cdmaIdentity.getBasestationId(), cdmaIdentity.getLatitude(), cdmaIdentity.getLongitude(), cdmaSignal.getCdmaDbm());
                } else if (cellInfo instanceof CellInfoLte) {
                    CellInfoLte lteInfo = (CellInfoLte) cellInfo;
                    if (lteInfo.isRegistered()) {
                        CellIdentityLte lteIdentity = lteInfo.getCellIdentity();
                        CellSignalStrengthLte lteSignal = lteInfo.getCellSignalStrength();
                        if (Build.VERSION.SDK_INT >= 24) {
                            builder.add(2, lteIdentity.getMnc(), lteIdentity.getTac(), lteIdentity.getCi(), lteIdentity.getEarfcn(), lteIdentity.getPci(), lteSignal.getDbm());
                        } else {
                            builder.add(2, lteIdentity.getMnc(), lteIdentity.getTac(), lteIdentity.getCi(), 0, 0, lteSignal.getDbm());
                        }
                    }
                } else if (PermissionChecker.isSdkAtLeast(18) && cellInfo instanceof CellInfoWcdma) {
                    CellInfoWcdma wcdmaInfo = (CellInfoWcdma) cellInfo;
                    CellIdentityWcdma wcdmaIdentity = wcdmaInfo.getCellIdentity();
                    CellSignalStrengthWcdma wcdmaSignal = wcdmaInfo.getCellSignalStrength();
                    if (Build.VERSION.SDK_INT >= 24) {
                        builder.add(3, wcdmaIdentity.getMnc(), wcdmaIdentity.getLac(), wcdmaIdentity.getCid(), wcdmaIdentity.getUarfcn(), wcdmaIdentity.getPsc(), wcdmaSignal.getDbm());
                    } else {
                        builder.add(3, wcdmaIdentity.getMnc(), wcdmaIdentity.getLac(), wcdmaIdentity.getCid(), 0, 0, wcdmaSignal.getDbm());
                    }
                }
            }
        }
    }

    /**
     * Returns the slot serial pair on API 23 and above, and "" below that or on any Throwable.
     * Slot one comes from its row or else reflectively from manager with sub0. Slot two comes only
     * from its row.
     */
    public static String readSimInfo(Context context, TelephonyManager manager) {
        Class c = manager.getClass();
        String s = "";
        if (PermissionChecker.isSdkAtLeast(23)) {
            try {
                if (c.getName().equals(DUAL_PHONE_CLASS) && PermissionChecker.isSdkAtLeast(23)) {
                    c = manager.getClass();
                }

                SimRecord record0 = readRecord(0, context);
                SimRecord record1 = readRecord(1, context);
                int sub0 = 0;
                int sub1 = 1;
                if (record0 != null) {
                    sub0 = record0.getSubscription();
                }

                if (record1 != null) {
                    sub1 = record1.getSubscription();
                }

                String serial0 = decode("51", 119);
                if (record0 != null) {
                    serial0 = record0.getSimSerial();
                } else {
                    serial0 = invokeForString(manager, c, MAP_KEYS[5], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(sub0)});
                }

                String serial1 = decode("51", 19);
                if (record1 != null) {
                    serial1 = record1.getSimSerial();
                }

                // Both slots equal to the placeholder means nothing was found, so slot one takes
                // the single-SIM getSimSerialNumber value.
                if (decode("51", 102).equals(serial0) && decode("51", 116).equals(serial1)) {
                    serial0 = manager.getSimSerialNumber();
                }

                s = joinPair(serial0, serial1);
            } catch (Throwable e) {
            }
        }
        return s;
    }

    /**
     * Turns a lowercase hex string into bytes, two characters each; a trailing odd character is
     * ignored. Byte 0 is XORed with 0x7c. Each later byte is XORed with key ^ 0x62 and with its
     * neighbour before it. The result is read as UTF-8. Empty input throws at bytes[0], and the
     * catch prints and returns "". Characters outside 0-9a-f make indexOf return -1 and give wrong
     * bytes rather than an error.
     */
    public static String decode(String encoded, int key) {
        try {
            int length = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                int high = "0123456789abcdef".indexOf(chars[pos]) << 4;
                bytes[i] = (byte) ("0123456789abcdef".indexOf(chars[pos + 1]) | high);
            }
            // The mask touches only bytes from index 1 on, so one-byte input decodes the same
            // under every key.
            byte mask = (byte) (key ^ 0x62);
            int count = bytes.length;
            bytes[0] ^= 0x7c;
            // For index 1 the neighbour is the already decoded byte 0; from index 2 on, current
            // saves each raw byte before it is overwritten. For example, "3d7c" with key 0x62
            // (mask 0) gives byte 0 as 0x3d^0x7c = 0x41 and byte 1 as 0x41^0x7c = 0x3d.
            byte previous = bytes[0];
            int i = 1;
            // each byte is chained with the previous encoded byte
            while (i < count) {
                byte current = bytes[i];
                bytes[i] = (byte) (previous ^ bytes[i] ^ mask);
                i++;
                previous = current;
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    static {
        // The fields get their values here rather than at their declarations. Class initialisation
        // completes this block before any static method is called from outside, so callers see
        // them set.
        SERVICE_CLASS = decode("1d1a6b0c760a7b40215128583d403a412d164e08740c4d3d4434512c562d41196d1662106007", 119);
        DUAL_PHONE_CLASS = decode("1f0b61482240234d2b583a567f0c6e0567107f177e00297a18731166096108763c5a3355355722601f", 101);
        
        // Fifteen entries. Indices 1, 3, 5 and 6 to 14 are used in this class, as both reflected
        // method names and map keys.
        MAP_KEYS = new String[]{
                decode("1b5176754e724f796955734e69", 49),
                decode("1b7c765b504c415c50475b404c7b61", 28),
                decode("1b47767f5378582c27173f18380f", 39),
                decode("1b607650574348494e6563", 0),
                decode("1b1d763f4f39453f6d136516472d5f225835", 125),
                decode("1b4276654c617257654c6d414f7a57755062", 34),
                decode("1b21761b5d0a5e12430b6b27713c6b3a600a5a16", 65),
                decode("1b24761e5d0f5e17430e6731722661337a2e46014a09", 68),
                decode("1b6376595d485e5043496776726161747a69", 3),
                decode("1b0776204c246e1b7b0c681973044f2b4323", 103),
                decode("1b68764c4e4b4f407e6d7778", 8),
                decode("1b0f76355d245e3c43257c08751d", 111),
                decode("1b407677507e505e735271476c416d", 32),
                decode("1b66765c5d50535f59524449434067666e664b414348", 6),
                decode("1b7276475b4774617d615846504f", 18)
        };
    }

}
