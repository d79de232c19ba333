// Stand-in for the security SDK's config server, which cannot be reached here. Test code: listens
// on loopback only and answers the config request that FMAgent sends through core.HttpUtils.post (the
// device's public key, the stored config version and the known device id as query parameters)
// with the envelope that net.RemoteConfigVerifier.verify checks: the config {"ik": codes} gzipped and
// AES-encrypted under the key that its own EC key agrees with the device's, a new version, and an
// MD5 signature over its public key, its agreement key, the version and the config. The answer's
// Device-Id header gives the device id that the request carried, or a new one made from the
// request's key.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfigServer {
    private final HttpServer server;
    private final KeyPair key = newKey();
    /** The check codes that the config turns off. */
    public final List<Integer> codes = new CopyOnWriteArrayList<>();

    public ConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    /** The public key that the app is given to check the signature. */
    public String publicKey() {
        return text(key.getPublic().getEncoded());
    }

    public void stop() {
        server.stop(0);
    }

    static KeyPair newKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    /** The config gzipped, then AES-encrypted with the first half of the secret that the two keys agree. */
    public static String seal(String json, PrivateKey own, PublicKey device) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own);
        agreement.doPhase(device, true);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(agreement.generateSecret(), 16), "AES"),
                new IvParameterSpec("nicaiwohuiyongsa".getBytes(StandardCharsets.UTF_8)));
        return text(cipher.doFinal(zipped.toByteArray()));
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "utf-8") : "");
        }
        JsonObject reply = new JsonObject();
        try {
            byte[] deviceKey = Base64.getUrlDecoder().decode(query.get("key"));
            PublicKey device = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(deviceKey));
            String stored = query.getOrDefault("version", "");
            String version = String.valueOf(stored.isEmpty() ? 1 : Integer.parseInt(stored) + 1);
            JsonArray ik = new JsonArray();
            codes.forEach(ik::add);
            JsonObject config = new JsonObject();
            config.add("ik", ik);
            String sealed = seal(config.toString(), key.getPrivate(), device);
            // One key pair serves as the signing key and the agreement key.
            JsonObject result = new JsonObject();
            result.addProperty("v", version);
            result.addProperty("k", publicKey());
            result.addProperty("c", sealed);
            result.addProperty("s", BackendServer.md5(publicKey() + publicKey() + version + sealed));
            reply.addProperty("code", "000");
            reply.add("result", result);
            String id = query.get("deviceId");
            ex.getResponseHeaders().add("Device-Id", id != null && !id.isEmpty() ? id : UUID.nameUUIDFromBytes(deviceKey).toString());
        } catch (Exception e) {
            reply.addProperty("code", "400");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
