// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): options for AdMob native ads.
package com.bytedance.msdk.api.v2.slot;

public class GMAdmobNativeAdOptions {
}
