/*
 * Callback receiving a result map from string keys to lists of string values.
 */
package cn.zenbedex.android.core;

import java.util.List;
import java.util.Map;

public interface MapCallback {
    void onResult(Map<String, List<String>> map);
}
