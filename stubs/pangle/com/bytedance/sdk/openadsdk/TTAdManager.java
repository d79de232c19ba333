// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk.*): hands out loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
