/*
 * Verifies config content by passing all four arguments unchanged to ConfigCodec.decodeConfig,
 * with no response parsing or stored state.
 */
package cn.zenbedex.android.net;

import cn.zenbedex.android.config.ConfigCodec;
import cn.zenbedex.android.check.CheckSettings;

import java.security.PrivateKey;
import java.security.PublicKey;

public class LocalConfigVerifier implements ConfigVerifier {
    @Override
    public CheckSettings verify(String ojson, PublicKey aPublicKey, PrivateKey aPrivateKey, String sv) {
        return ConfigCodec.decodeConfig(ojson, aPublicKey, aPrivateKey, sv);
    }
}
