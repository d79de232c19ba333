/*
 * Checks that DeviceInfo.checkStatus answers 2 after init with an app id other than the running
 * package, and 1 when the id is that package. It also checks that getPackageName then reports the
 * expected package. The second init must override the state left by the first for the later
 * asserts to hold.
 */
package cn.zenbedex.android.bugly;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.zenbedex.android.bugly.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void statusFollowsWhetherTheAppIdIsThePackage() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo.init(context, "other.app", "store");
        assertEquals(2, DeviceInfo.checkStatus());
        DeviceInfo.init(context, context.getPackageName(), "store");
        assertEquals(1, DeviceInfo.checkStatus());
        assertEquals("com.ixnetor.yqldty3", DeviceInfo.getPackageName());
    }
}
