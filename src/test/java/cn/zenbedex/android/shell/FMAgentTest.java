/*
 * Drives FMAgent end to end under Robolectric: each start goes through initWithCallback, and the
 * blackbox string it answers is decoded back into the JSON of device facts it carries. The first
 * test covers reuse of the last blackbox within the init timespan and a fresh collection once the
 * timespan is zero, and the second covers a signed remote config whose checks list and device id
 * persist when the server is down or signs with another key. The third shows that a failed
 * collection still answers with what it collected. FMAgent.mStatus is static, so each assertion on
 * it reads the outcome of the latest start.
 */
package cn.zenbedex.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zenbedex.android.device.info.DeviceIdProvider;
import standin.ConfigServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FMAgentTest {

    /**
     * Starts the agent, then polls up to 200 times with a 20 ms sleep and a main-looper idle each
     * time, about four seconds in all, and requires exactly one answer.
     */
    private static String blackbox(Application app, Map<String, Object> options) throws Exception {
        List<String> answers = new ArrayList<>();
        FMAgent.initWithCallback(app, FMAgent.ENV_PRODUCTION, options, answers::add);
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    // Base64Coder's alphabet puts the lower case first, with p/q and I/J swapped; mapped back to
    // the standard one, the JDK reads it.
    public static JSONObject facts(String blackbox) throws Exception {
        StringBuilder standard = new StringBuilder();
        for (char c : blackbox.toCharArray()) {
            // Example: a 'p' in the blackbox is swapped to 'q', then its case is flipped to 'Q',
            // the standard character.
            c = c == 'p' ? 'q' : c == 'q' ? 'p' : c == 'I' ? 'J' : c == 'J' ? 'I' : c;
            standard.append(Character.isLowerCase(c) ? Character.toUpperCase(c)
                    : Character.isUpperCase(c) ? Character.toLowerCase(c) : c);
        }
        // The decoded bytes are read as UTF-8 JSON, so a blackbox that is not base64 of JSON
        // throws and fails the test.
        return new JSONObject(new String(Base64.getDecoder().decode(standard.toString()), StandardCharsets.UTF_8));
    }

    @Test
    public void blackboxCarriesTheDeviceFactsAndFollowsAChangedOneAfterTheTimespan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The android id is written into secure settings before the first start, so the collected
        // fact is known in advance.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Map<String, Object> options = new HashMap<>();
        options.put(FMAgent.OPTION_PARTNER_CODE, "partner");
        // A timespan of 60_000 keeps the second start within it, as the equal blackbox below
        // shows.
        options.put(FMAgent.OPTION_INIT_TIMESPAN, 60_000L);

        String first = blackbox(app, options);
        assertTrue(first.length() > 0);
        assertEquals("a1b2c3", facts(first).getString("androidId"));
        assertEquals(FMAgent.STATUS_SUCCESSFUL, FMAgent.mStatus);

        // Within the timespan the same options answer the last blackbox, though a fact changed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        assertEquals(first, blackbox(app, options));

        // With a timespan of zero the next start collects again, so the new android id appears.
        options.put(FMAgent.OPTION_INIT_TIMESPAN, 0L);
        String changed = blackbox(app, options);
        assertNotEquals(first, changed);
        assertEquals("d4e5f6", facts(changed).getString("androidId"));

        // A SIM operator set through the telephony shadow reaches the blackbox through PhoneInfo.
        TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state is set to ready along with the operator name, and the name is expected
        // inside the phone object.
        shadowOf(manager).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(manager).setSimOperatorName("Unicom");
        assertTrue(facts(blackbox(app, options)).getJSONObject("phone").toString().contains("Unicom"));
    }

    @Test
    public void configServerTurnsChecksOffAndGivesTheDeviceIdWhileTheStoreServesWithoutIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This server's config lists check code 70; the app is given its URL and its public key.
        ConfigServer server = new ConfigServer();
        server.codes.add(70);
        Map<String, Object> options = new HashMap<>();
        options.put(FMAgent.OPTION_CONFIG_URL, server.url());
        options.put(FMAgent.OPTION_CONFIG_KEY, server.publicKey());
        JSONObject first = facts(blackbox(app, options));
        // The checks array prints as [70], which means the config's code list reached the
        // blackbox.
        assertEquals("[70]", first.getJSONArray("checks").toString());
        String id = first.getString("deviceId");

        // The next start, with the server down: the stored config and the stored device id.
        server.stop();
        // Clearing DeviceIdProvider's deviceId field by reflection makes the next start look the
        // id up again instead of reusing the value held in memory.
        java.lang.reflect.Field held = DeviceIdProvider.class.getDeclaredField("deviceId");
        held.setAccessible(true);
        held.set(DeviceIdProvider.getInstance(), null);
        // Polls up to 100 times, 20 ms apart, until getDeviceId gives the earlier id again, so the
        // next blackbox can carry it.
        for (int i = 0; i < 100 && !id.equals(DeviceIdProvider.getInstance().getDeviceId(app)); i++) {
            Thread.sleep(20);
        }
        JSONObject stored = facts(blackbox(app, options));
        assertEquals("[70]", stored.getJSONArray("checks").toString());
        assertEquals(id, stored.getString("deviceId"));

        // A config signed with another key than the app's is refused, and the stored one stays.
        ConfigServer other = new ConfigServer();
        other.codes.add(31);
        options.put(FMAgent.OPTION_CONFIG_URL, other.url());
        assertEquals("[70]", facts(blackbox(app, options)).getJSONArray("checks").toString());
        other.stop();
    }

    @Test
    public void aFailedCollectionStillAnswersWithWhatItCollected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Removing the telephony service makes the collection fail; the blackbox still carries the
        // android id and simply has no phone object.
        shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, null);
        JSONObject facts = facts(blackbox(app, new HashMap<>()));
        assertEquals(FMAgent.STATUS_FAILED, FMAgent.mStatus);
        assertEquals("a1b2c3", facts.getString("androidId"));
        assertFalse(facts.has("phone"));
    }
}
