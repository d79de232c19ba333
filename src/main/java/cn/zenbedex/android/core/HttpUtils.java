/*
 * Sends GET and POST requests through HttpURLConnection with Proxy.NO_PROXY and returns the
 * response body as one string. get and post build the URL, then fetch or postRaw open the
 * connection, give https URLs the TLS option through applySslSettings, set headers and the shared
 * timeout through configure, and read the body as UTF-8. A status other than 200 is logged and its
 * message is returned in place of the body.
 */
package cn.zenbedex.android.core;

import cn.zenbedex.android.util.crypto.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class HttpUtils {
    /**
     * Used as both the connect and the read timeout of each connection that configure sets up; 15
     * s unless changed.
     */
    private static int timeoutMillis = 15 * 1000;

    private static final String[] PROTOCOLS = new String[]{"TLSv1.1"};
    /**
     * One shared verifier instance serves every connection given option 2.
     */
    protected static final HostnameVerifier DEFAULT_VERIFIER = new DomainHostnameVerifier();

    /**
     * Always uses option 2; a malformed URL or any I/O error gives "", while a non-200 status
     * gives the failure message instead.
     */
    public static String get(String url) {
        URL uu = null;
        try {
            uu = new URL(url);
            return fetch(uu, 2);
        } catch (Exception e) {
        }
        return "";
    }

    private static String fetch(URL url, int option) throws Exception {
        HttpURLConnection connection;
        if ("https".equals(url.getProtocol().toLowerCase())) {
            HttpsURLConnection https = (HttpsURLConnection) url
                    .openConnection(Proxy.NO_PROXY);
            connection = https;
            applySslSettings(https, option);
        } else {
            connection = (HttpURLConnection) url
                    .openConnection(Proxy.NO_PROXY);
        }
        configure(connection, "application/octet-stream", true);
        connection.setRequestMethod("GET");
        // getResponseCode sends the request; the status is checked before the body stream is
        // opened.
        int responseCode = connection.getResponseCode();
        if (responseCode != 200) {
            String failed = "Connect failed, response code " + responseCode;
            LogUtils.logError(failed);
            return failed;
        }
        InputStream followIs = connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                followIs, "utf-8"));
        StringBuilder result = new StringBuilder();
        String line;
        // readLine drops line breaks, so a body of the two lines "a" and "b" comes back as "ab".
        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        followIs.close();
        return result.toString();
    }

    private static String postRaw(URL url, byte[] body, String contentType,
                                  int option, MapCallback callback) throws Exception {

        HttpURLConnection link;
        if ("https".equals(url.getProtocol().toLowerCase())) {
            HttpsURLConnection https = (HttpsURLConnection) url
                    .openConnection(Proxy.NO_PROXY);
            link = https;
            applySslSettings(https, option);
        } else {
            link = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }
        // isGet false turns on doOutput, which getOutputStream needs; the body is written before
        // the status is read.
        configure(link, contentType, false);
        link.setRequestMethod("POST");
        OutputStream followOs = link.getOutputStream();
        followOs.write(body);
        followOs.flush();
        int responseCode = link.getResponseCode();
        if (responseCode != 200) {
            String failed = "Connect failed, response code " + responseCode;
            LogUtils.logError(failed);
            return failed;
        }
        // The headers reach the callback only on status 200 and before the body is read; its
        // exceptions are swallowed so they cannot stop the read.
        if (callback != null) {
            try {
                callback.onResult(link.getHeaderFields());
            } catch (Exception e1) {
            }
        }
        InputStream followIs = link.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                followIs, "utf-8"));
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        followIs.close();
        followOs.close();
        return result.toString();
    }

    /**
     * params go into the query string and bytes form the POST body. Entries with null values are
     * skipped and only values are URL-encoded, so {a="x y"} gives url?a=x+y; an empty map leaves
     * url? with nothing after it.
     */
    public static String post(String url, Map<String, String> params,
                              byte[] bytes, int option, MapCallback callback) throws Exception {
        StringBuilder post = new StringBuilder();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            if (entry.getValue() == null) {
                continue;
            }
            post.append(entry.getKey());
            post.append("=");
            post.append(URLEncoder.encode(entry.getValue(), "utf-8"));
            post.append("&");
        }
        if (!params.isEmpty()) {
            // Removes the '&' that follows the last pair.
            post.deleteCharAt(post.length() - 1);
        }
        String finalUrl = url + "?" + post.toString();

        URL uu = new URL(finalUrl);

        return postRaw(uu, bytes, "application/octet-stream", option, callback);
    }

    // 1: own TLS socket factory with default trust managers and hostname check, 2: domain-restricted hostname verifier
    protected static void applySslSettings(HttpsURLConnection connection,
                                           int option) {
        // Any other option leaves the connection's default socket factory and hostname verifier.
        if (option == 1) {
            setupTls(connection);
        } else if (option == 2) {
            setDefaultVerifier(connection);
        }
    }

    /**
     * Only connections configured after this call pick the value up; 0 means no timeout, and a
     * negative value makes configure throw IllegalArgumentException.
     */
    public static void setTimeoutMillis(int timeout) {
        timeoutMillis = timeout;
    }

    protected static void configure(HttpURLConnection link, String type,
                                    boolean isGet) {
        link.setRequestProperty("Content-Type", type);
        link.setConnectTimeout(timeoutMillis);
        link.setReadTimeout(timeoutMillis);
        if (!isGet) {
            link.setDoOutput(true);
        }
    }

    /**
     * Builds the same query string as post without opening a connection; a value whose encoding
     * fails is appended raw instead of throwing.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder post = new StringBuilder();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            if (entry.getValue() == null) {
                continue;
            }
            String value = entry.getValue();
            try {
                value = URLEncoder.encode(entry.getValue(), "utf-8");
            } catch (Exception e) {
            }
            post.append(entry.getKey());
            post.append("=");
            post.append(value);
            post.append("&");
        }
        if (!params.isEmpty()) {
            post.deleteCharAt(post.length() - 1);
        }
        String url2 = url + "?" + post.toString();

        return url2;
    }

    protected static TrustManager[] trustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore loads the platform's default trusted certificates; any failure
            // returns null.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            return null;
        }
    }

    public static void setupTls(HttpsURLConnection connection) {
        SSLSocketFactory factory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null trust manager array, as trustManagers returns on failure, makes init fall
            // back to the default trust managers.
            sslContext.init(null, trustManagers(), null);
            factory = sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        // Any failure building the context ends here as IllegalArgumentException, so option 1
        // requests fail rather than run with defaults.
        if (factory == null) {
            throw new IllegalArgumentException("创建sslSocketFactory失败，请检查");
        }

        connection.setSSLSocketFactory(factory);
        // Replaces any verifier set earlier on this connection with the platform default.
        connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    public static void setDefaultVerifier(HttpsURLConnection connection) {
        connection.setHostnameVerifier(DEFAULT_VERIFIER);
    }
}
