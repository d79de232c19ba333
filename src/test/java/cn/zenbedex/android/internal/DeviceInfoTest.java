/*
 * Checks how DeviceInfo turns one vendor id and a timestamp into JSON: the ids sit in a single
 * nested object, ids that are not set are left out, and an empty id yields null instead of JSON.
 */
package cn.zenbedex.android.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void vendorIdsAreNestedUnderOneKeyAndNoIdsGiveNoJson() throws Exception {
        JSONObject json = DeviceInfo.of("oaid-1", 1234L).toJson();
        assertNotNull(json);
        assertEquals(1, json.length());
        // The outer key's name is not asserted; the nested object is fetched through whatever key
        // the iterator gives first.
        JSONObject data = json.getJSONObject(json.keys().next());
        // Only sessionId and the time are set; the other ids stay out of the JSON.
        assertEquals(2, data.length());
        String text = data.toString();
        assertTrue(text.contains("\"oaid-1\"") && text.contains("1234"));
        assertNull(DeviceInfo.of("", 1234L).toJson());
    }
}
