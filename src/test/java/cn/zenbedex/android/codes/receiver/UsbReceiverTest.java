/*
 * Starts FMAgent with a partner code and an empty blackbox callback, then sends USB_STATE
 * broadcasts. The static FMAgent.usbConnected flag must follow the connected extra both ways.
 */
package cn.zenbedex.android.codes.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.zenbedex.android.shell.FMAgent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsbReceiverTest {

    private static void usbState(Application app, boolean connected) {
        // The extra's name is the one the receiver reads, through its own decode.
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE")
                .putExtra(UsbReceiver.decode("2906620669007e117f", 0x7e), connected));
        // Under Robolectric the broadcast is only queued; idling the main looper runs the receiver
        // before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usbConnectedFollowsTheBroadcastOnceTheAgentStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> options = new HashMap<>();
        options.put(FMAgent.OPTION_PARTNER_CODE, "partner");
        // The agent is started before any broadcast, since the flag is expected to follow
        // broadcasts only once it has started.
        FMAgent.initWithCallback(app, FMAgent.ENV_PRODUCTION, options, blackbox -> { });
        usbState(app, true);
        assertTrue(FMAgent.usbConnected);
        usbState(app, false);
        assertFalse(FMAgent.usbConnected);
    }
}
