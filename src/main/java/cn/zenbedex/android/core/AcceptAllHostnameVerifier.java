/*
 * Hostname check that reports a match for any hostname and session without reading either
 * argument.
 */
package cn.zenbedex.android.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
