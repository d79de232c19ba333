/*
 * The first test writes an id through DeviceIdProvider in the background. It reads the id back
 * from the fm_shared preferences, then again after those preferences are cleared, so a second
 * stored copy is needed. The second test checks that EnvInfoCollector returns a non-empty JSON
 * array.
 */
package cn.zenbedex.android.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenbedex.android.detect.probe.EnvInfoCollector;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectorsTest {

    @Test
    public void deviceIdWrittenInBackgroundIsReadBackFromPreferencesThenFromTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdProvider provider = DeviceIdProvider.getInstance();
        // The singleton's cached id is reset so getDeviceId must go to storage; with nothing
        // stored, it returns null.
        provider.deviceId = null;
        assertNull(provider.getDeviceId(context));
        provider.setDeviceId("device-7");
        // An empty id must not replace "device-7", since the later reads still expect "device-7".
        provider.setDeviceId("");
        provider.saveInBackground(context);
        SharedPreferences prefs = context.getSharedPreferences("fm_shared", Context.MODE_PRIVATE);
        // Polls up to 100 times at 50 ms, about 5 seconds, until the background save writes
        // anything.
        for (int i = 0; i < 100 && prefs.getAll().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // A further 100 ms lets the rest of the background write finish.
        Thread.sleep(100);
        provider.deviceId = null;
        assertEquals("device-7", provider.getDeviceId(context));
        prefs.edit().clear().commit();
        provider.deviceId = null;
        // With fm_shared empty, the id must still come back from the other stored copy.
        assertEquals("device-7", provider.getDeviceId(context));
    }

    @Test
    public void environmentProbesAnswerAJsonArrayOfWhatTheyFound() throws Exception {
        String env = EnvInfoCollector.getInstance().collect(RuntimeEnvironment.getApplication());
        assertTrue(new JSONArray(env).length() > 0);
    }
}
