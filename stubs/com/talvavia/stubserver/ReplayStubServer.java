// Stand-in for the game replay SDK's edge service (the "PGS" address of com.huawei.game.replay, which
// GrsManager reads from the setting "snake.replay.url"), on this machine. The SDK posts JSON requests
// over HTTPS, each naming its method: the player's login (by token or by client credential) is
// answered with a service token, an access token and the player id (its openId); the client events
// it reports are kept; any other method (video upload, share, templates) is refused, as no video is
// kept here. Its key pair for its host is made by the JDK's keytool at the first start in a process;
// StubServers names that key store as the platform's trust store (javax.net.ssl.trustStore), which
// the SDK's trust manager reads.
package com.talvavia.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplayStubServer {
    /** The password of the key store that start() makes. */
    static final String STORE_PASSWORD = "replay-stub";

    private final String host;
    private HttpsServer server;
    /** One key store a process (the SDK's TLS setup reads the trust store once), made by the first start. */
    private static File keyStore;
    /** The openIds that logged in, in order. */
    public final List<String> logins = new CopyOnWriteArrayList<>();
    /** The client events reported (eventId, resultCode, ...), in order. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();

    public ReplayStubServer(String host) {
        this.host = host;
    }

    /** Starts on port (0: a free port), with the process's key pair (made by keytool at the first start); returns the port. */
    public synchronized int start(int port) throws IOException {
        try {
            synchronized (ReplayStubServer.class) {
                if (keyStore == null) {
                    File made = File.createTempFile("replay-stub", ".p12");
                    made.delete();
                    made.deleteOnExit();
                    Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                            "-keystore", made.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-alias", "replay-stub",
                            "-keyalg", "EC", "-dname", "CN=" + host, "-ext", "SAN=ip:" + host, "-validity", "30").redirectErrorStream(true).start();
                    keytool.getInputStream().readAllBytes();
                    if (keytool.waitFor() != 0) throw new IOException("keytool failed");
                    keyStore = made;
                }
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                keys.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            // its TLS classes set up now, while the security providers are those it was made with (a
            // provider put first later, as Robolectric puts Conscrypt, can't read the JDK's curves)
            tls.createSSLEngine();
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/gamex-edge-service/v1/gameXClientApi", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The address the SDK uses (GrsManager's setting), without a trailing "/". */
    public String getBaseUrl() {
        return "https://" + host + ":" + server.getAddress().getPort();
    }

    /** The PKCS12 key store holding its certificate (password STORE_PASSWORD). */
    public static File getKeyStore() {
        return keyStore;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            JsonObject rq = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String method = rq.has("method") ? rq.get("method").getAsString() : "";
            JsonObject rsp = new JsonObject();
            rsp.add("requestId", rq.get("requestId"));
            switch (method) {
                case "client.replay.player.login":
                case "client.replay.player.loginByCredential": {
                    String openId = rq.has("openId") ? rq.get("openId").getAsString() : "";
                    logins.add(openId);
                    rsp.addProperty("rtnCode", 0);
                    rsp.addProperty("serviceToken", UUID.randomUUID().toString());
                    rsp.addProperty("accessToken", UUID.randomUUID().toString());
                    rsp.addProperty("playerId", openId);
                    rsp.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                    break;
                }
                case "client.replay.event.report":
                    rq.getAsJsonArray("events").forEach(e -> events.add(e.getAsJsonObject()));
                    rsp.addProperty("rtnCode", 0);
                    break;
                default:
                    rsp.addProperty("rtnCode", 1);
                    rsp.addProperty("msg", "not served here: " + method);
            }
            byte[] body = rsp.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }
}
