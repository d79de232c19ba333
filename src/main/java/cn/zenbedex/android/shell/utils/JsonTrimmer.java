/*
 * Shrinks a JSON message toward a size limit in stages. If the estimated size is too large, it
 * parses the "msg" field as a JSON array and drops the trimmable key from each object element. If
 * the message is still too large, it removes "msg" entirely. An empty msg or a parse failure
 * returns the message unchanged.
 */
package cn.zenbedex.android.shell.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zenbedex.android.shell.common.Constants;

public class JsonTrimmer {
    public static String trim(JSONObject message, int maxLength) {
        // Size is estimated as 4/3 of the character count. For example, 300 chars gives 1200 / 3 =
        // 400, which triggers trimming when maxLength is 400.
        int length = message.toString().length() * 4;
        if (length / 3 >= maxLength) {
            String msg2 = message.optString("msg");
            if (TextUtils.isEmpty(msg2)) {
                return message.toString();
            }
            try {
                JSONArray arr = new JSONArray(msg2);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json = arr.optJSONObject(i);
                    if (json != null) {
                        json.remove(Constants.TRIMMABLE_KEY);
                    }
                }
                // The caller's JSONObject is modified in place, so it keeps the trimmed array even
                // after returning.
                message.put("msg", arr);
                length = message.toString().length() * 4;
                if (length / 3 <= maxLength) {
                    return message.toString();
                }
                message.remove("msg");
                return message.toString();
            } catch (JSONException e) {
                return message.toString();
            }
        }
        return message.toString();
    }
}
