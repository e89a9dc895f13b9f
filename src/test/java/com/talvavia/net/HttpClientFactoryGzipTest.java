/*
 * Starts a JDK HttpServer on a free local port that gzips its JSON body whenever the request's
 * Accept-Encoding mentions gzip. It then fetches that body with a client from HttpClientFactory
 * and expects the plain text back. If the client asks for gzip, the reply must therefore reach the
 * caller already decoded, with the Brotli interceptor in the chain.
 */
package com.talvavia.net;

import com.sun.net.httpserver.HttpServer;
import com.talvavia.net.internal.HttpBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;

/** A gzip answer must reach the caller decoded, with the Brotli interceptor installed. */
@RunWith(RobolectricTestRunner.class)
// HTTP client only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class HttpClientFactoryGzipTest {

    @Test
    public void aGzipAnswerIsDecoded() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"code\":200}".getBytes();
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            // The body is compressed only when asked for, so the reply matches what the client
            // said it can handle.
            if (accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(body);
                }
                body = zipped.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // When gzip was applied, body now holds the compressed bytes, so the declared length
            // is the compressed length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            OkHttpClient client = HttpClientFactory.create(HttpBuilder.builder(url).setTimeOut(5000));
            assertEquals("{\"code\":200}", client.newCall(new Request.Builder().url(url + "config").build()).execute().body().string());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
