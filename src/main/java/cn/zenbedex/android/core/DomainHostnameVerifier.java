/*
 * Hostname check that accepts a TLS peer only under one fixed domain suffix, and only if the
 * platform default verifier also accepts it.
 */
package cn.zenbedex.android.core;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class DomainHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Both the requested hostname and the session's peer host must carry the suffix.
        // Short-circuiting returns false for a null or empty hostname before the session is
        // touched.
        return !TextUtils.isEmpty(hostname) && hostname.endsWith(".service.example") && session.getPeerHost().endsWith(".service.example")
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
