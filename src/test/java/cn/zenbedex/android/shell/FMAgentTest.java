package cn.zenbedex.android.shell;

import static org.junit.Assert.assertEquals;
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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FMAgentTest {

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
    private static JSONObject facts(String blackbox) throws Exception {
        StringBuilder standard = new StringBuilder();
        for (char c : blackbox.toCharArray()) {
            c = c == 'p' ? 'q' : c == 'q' ? 'p' : c == 'I' ? 'J' : c == 'J' ? 'I' : c;
            standard.append(Character.isLowerCase(c) ? Character.toUpperCase(c)
                    : Character.isUpperCase(c) ? Character.toLowerCase(c) : c);
        }
        return new JSONObject(new String(Base64.getDecoder().decode(standard.toString()), StandardCharsets.UTF_8));
    }

    @Test
    public void blackboxCarriesTheDeviceFactsAndFollowsAChangedOneAfterTheTimespan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Map<String, Object> options = new HashMap<>();
        options.put(FMAgent.OPTION_PARTNER_CODE, "partner");
        options.put(FMAgent.OPTION_INIT_TIMESPAN, 60_000L);

        String first = blackbox(app, options);
        assertTrue(first.length() > 0);
        assertEquals("a1b2c3", facts(first).getString("androidId"));
        assertEquals(FMAgent.STATUS_SUCCESSFUL, FMAgent.mStatus);

        // Within the timespan the same options answer the last blackbox, though a fact changed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        assertEquals(first, blackbox(app, options));

        options.put(FMAgent.OPTION_INIT_TIMESPAN, 0L);
        String changed = blackbox(app, options);
        assertNotEquals(first, changed);
        assertEquals("d4e5f6", facts(changed).getString("androidId"));

        // A SIM operator set through the telephony shadow reaches the blackbox through PhoneInfo.
        TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(manager).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(manager).setSimOperatorName("Unicom");
        assertTrue(facts(blackbox(app, options)).getJSONObject("phone").toString().contains("Unicom"));
    }
}
