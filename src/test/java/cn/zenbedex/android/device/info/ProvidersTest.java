/*
 * Drives the providers in this package with Robolectric shadows. Wifi, telephony and SIM providers
 * must echo what the shadows hold, and build and storage providers must read fresh values on each
 * get. A source's failure must reach the caller unchanged, and DescendingIntComparator must order
 * keys by RankRegistry rank. DeviceInfoCollector.collectFacts must key each provider's answer by
 * name and leave out only a provider that throws.
 */
package cn.zenbedex.android.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Test
    public void wifiAndSimFactsSetThroughTheShadowsShowInTheProvidersAnswers() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("office-5g");
        shadowOf(info).setBSSID("02:00:00:00:00:07");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(telephony).setNetworkOperator("46001");
        shadowOf(telephony).setNetworkOperatorName("Unicom");
        shadowOf(telephony).setSimOperator("46011");

        JSONObject wifiAnswer = new JSONObject((String) WifiInfoProvider.create(app, wifi).get());
        assertEquals("02:00:00:00:00:07", wifiAnswer.getString("bssid"));
        // WifiInfo can report the SSID wrapped in quotes, so only containment is checked.
        assertTrue(wifiAnswer.getString("ssid").contains("office-5g"));
        assertTrue(((Map) TelephonySupplier.create(app, telephony).get()).containsValue("Unicom"));
        // The SIM operator 46011 differs from the network operator 46001, so reading the wrong one
        // would fail here.
        assertEquals("46011", ((Map) SimInfoProvider.create(app, telephony).get()).get("simOperator"));

        // The provider is built once and get is called after each toggle, so wifiEnabled must be
        // read at get time.
        ObjectProvider network = NetworkInfoSupplier.create(app, wifi, connectivity, telephony);
        wifi.setWifiEnabled(true);
        assertEquals(true, ((Map) network.get()).get("wifiEnabled"));
        wifi.setWifiEnabled(false);
        Map settings = (Map) network.get();
        assertEquals(false, settings.get("wifiEnabled"));
        // operator is the network operator 46001, not the SIM's 46011.
        assertEquals("46001", settings.get("operator"));
    }

    @Test
    public void buildAndStorageFactsAreReadAfreshOnEachGet() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("ZB-100");
        assertEquals("ZB-100", ((Map) StaticProvider.getInstance().get()).get("model"));
        // BasicSupplier answers with Base64 (NO_WRAP) text of a JSON object, decoded here to read
        // model.
        String basic = new String(Base64.decode((String) BasicSupplier.create().get(), Base64.NO_WRAP));
        assertEquals("ZB-100", new JSONObject(basic).getString("model"));
        ShadowBuild.setModel("ZB-200");
        // The same instance reports ZB-200 after the change, so the first read is not cached.
        assertEquals("ZB-200", ((Map) StaticProvider.getInstance().get()).get("model"));

        // Registers 100 total, 50 free and 40 available blocks for the files directory.
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 50, 40);
        Map storage = (Map) StorageProvider.create(app).get();
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, storage.get("total"));
        // The provider reports bytes, so the block counts are multiplied by the block size, e.g.
        // 40 × BLOCK_SIZE.
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, storage.get("available"));
    }

    @Test
    public void aFailingSourceReachesTheCallerUnchanged() {
        final IllegalStateException failure = new IllegalStateException("source down");
        ObjectProvider failing = new ObjectProvider() {
            @Override
            public Object get() {
                throw failure;
            }
        };
        try {
            RawSourceProvider.create(failing).get();
            fail();
        } catch (Throwable e) {
            // assertSame proves RawSourceProvider neither wraps nor replaces the thrown exception.
            assertSame(failure, e);
        }
        // A missing manager is not checked: the collector's NullPointerException reaches get's caller.
        try {
            WifiInfoProvider.create(RuntimeEnvironment.getApplication(), null).get();
            fail();
        } catch (Throwable e) {
            assertTrue(e instanceof NullPointerException);
        }
    }

    @Test
    public void ranksSortHighestFirstAndAnUnrankedKeyThrows() {
        // rank is static, so these entries stay for later tests in the same process.
        RankRegistry.rank.put("wifi", 1000);
        RankRegistry.rank.put("sim", 1000);
        RankRegistry.rank.put("build", 3);
        List<String> keys = Arrays.asList("build", "sim", "wifi");
        Collections.sort(keys, new DescendingIntComparator());
        // Highest first puts build, at rank 3, last; wifi and sim, both 1000, take the first two
        // places in either order.
        assertEquals("build", keys.get(2));
        // Equal ranks above the boxed-Integer cache still compare as equal.
        assertEquals(0, new DescendingIntComparator().compare("wifi", "sim"));
        try {
            // gps has no rank, and comparing with it must throw NullPointerException instead of
            // sorting it anywhere.
            new DescendingIntComparator().compare("wifi", "gps");
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void collectedFactsLeaveOutAThrowingProviderAndCarryTheRegisteredListenersReadings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("office-5g");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Cleared so this collection does not start with a location listener held from an earlier
        // run.
        DeviceInfoCollector.locationListener = null;

        JSONObject facts = DeviceInfoCollector.collectFacts(app);
        assertTrue(facts.getString("WifiInfoProvider").contains("office-5g"));
        assertEquals(1, facts.getInt("LocationTask"));
        // The listeners that the collection registered take the next reading and fix.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0.5f, 1, 2}).build());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        shadowOf(location).simulateLocation(fix);
        // Idling the main looper delivers the sensor event and the fix before the second
        // collection.
        shadowOf(Looper.getMainLooper()).idle();
        facts = DeviceInfoCollector.collectFacts(app);
        // The readings come back as JSON numbers, so 1f and 2f print as 1 and 2.
        assertEquals("[0.5,1,2]", facts.getJSONObject("SensorWindowProvider").getJSONArray("gyroscope").toString());
        assertEquals(2, facts.getInt("LocationTask"));

        // Without a sensor service that provider throws: its fact alone is missing.
        int count = facts.length();
        shadowOf(app).setSystemService(Context.SENSOR_SERVICE, null);
        facts = DeviceInfoCollector.collectFacts(app);
        assertFalse(facts.has("SensorWindowProvider"));
        // Exactly one key fewer: no other fact depends on the sensor service.
        assertEquals(count - 1, facts.length());
    }
}
