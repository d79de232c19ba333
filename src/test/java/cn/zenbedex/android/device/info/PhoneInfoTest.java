/*
 * Grants READ_PHONE_STATE and sets the operator, SIM state and SIM operator name on the shadow
 * TelephonyManager. collectPhoneInfo's map must carry both values. With the SIM then absent,
 * collectDefaultInfo must leave the name out.
 */
package cn.zenbedex.android.device.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

    @Test
    public void phoneInfoCarriesWhatTheTelephonyManagerReports() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(manager).setNetworkOperator("46001");
        shadowOf(manager).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(manager).setSimOperatorName("Unicom");

        // Only values are checked, so the test holds whatever keys the map uses.
        Map info = PhoneInfo.collectPhoneInfo(app, manager);
        assertTrue(info.containsValue("46001"));
        assertTrue(info.containsValue("Unicom"));

        // Off a ready SIM the operator name is not read.
        shadowOf(manager).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // The same manager and settings are reused, so only the SIM state differs from the first
        // call.
        assertFalse(PhoneInfo.collectDefaultInfo(app, manager).containsValue("Unicom"));
    }
}
