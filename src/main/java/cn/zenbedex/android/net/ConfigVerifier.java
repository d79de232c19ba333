/*
 * Contract for turning a config payload, two keys and a version string into CheckSettings.
 */
package cn.zenbedex.android.net;

import cn.zenbedex.android.check.CheckSettings;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface ConfigVerifier {
    CheckSettings verify(String content, PublicKey bizKey, PrivateKey devKey, String version);
}
