package com.talvavia.snake.module.web;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.lib.widget.web.WebViewBaseClient;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebResResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A Lottie pack that a Unity web page asks for (IPC WebUnzipLottiePack, W1): downloaded, unpacked, its animation answered, and its files served to the app's web views (snake://lottie). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebUnzipHelperTest extends TestSupport.WithServersFreshStart {
    /**
     * A minimal animation JSON; the same text must come back both in the answer and from the
     * served file.
     */
    private static final String ANIMATION = "{\"v\":\"5.7.4\",\"layers\":[]}";

    @Test
    public void thePackIsUnpackedItsAnimationAnsweredAndOnlyItsFilesServed() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip stream before toByteArray writes the archive's central directory;
        // without it the bytes are not a complete zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(ANIMATION.getBytes(StandardCharsets.UTF_8));
        }
        byte[] pack = bytes.toByteArray();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", ex -> {
            // The content length is given up front as the pack's size, and closing the body ends
            // the exchange.
            ex.sendResponseHeaders(200, pack.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(pack);
            }
        });
        cdn.start();
        JsonObject answer;
        try {
            JsonObject ask = new JsonObject();
            ask.addProperty("zipUrl", "http://127.0.0.1:" + cdn.getAddress().getPort() + "/lottie/pack1.zip");
            JsonObject rsp = TestSupport.unityAsks("WebUnzipLottiePack", ask.toString(), 7001);
            assertEquals(200, rsp.get("code").getAsInt());
            // msg is a JSON string inside the JSON reply, so it is parsed a second time.
            answer = JsonParser.parseString(rsp.get("msg").getAsString()).getAsJsonObject();
        } finally {
            // Stopped in finally so the port is released even if the request or its assertions
            // fail.
            cdn.stop(0);
        }
        assertEquals(ANIMATION, answer.get("json").getAsString());
        String path = answer.get("path").getAsString();
        assertTrue(path, path.startsWith("file://") && path.endsWith("/data.json"));

        // the page's web view loads the unpacked file through snake://lottie; a file outside the packs is not served
        SKWebResResponse served = new WebViewBaseClient().shouldInterceptRequest(null, "snake://lottie?path=" + path);
        assertEquals("application/json", served.mMimeType);
        assertEquals(ANIMATION, new String(served.mInputStream.readAllBytes(), StandardCharsets.UTF_8));
        File outside = new File(RuntimeEnvironment.getApplication().getFilesDir(), "other.json");
        Files.write(outside.toPath(), ANIMATION.getBytes(StandardCharsets.UTF_8));
        // A plain path to an existing file in the files directory, outside the zip folder, is
        // refused with null.
        assertNull(new WebViewBaseClient().shouldInterceptRequest(null, "snake://lottie?path=" + outside.getPath()));
    }

    @Test
    public void aPacksImageIsServedWithItsImageType() throws Exception {
        // a pack's image, as a Lottie animation's page asks for it beside its data.json
        File image = new File(FileContracts.ZIP_FOLDER + "pack_unzip/images/img_0.png");
        // mkdirs returns false when the folders already exist, so either result means the folder
        // is ready.
        assertTrue(image.getParentFile().mkdirs() || image.getParentFile().isDirectory());
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        SKWebResResponse served = new WebViewBaseClient().shouldInterceptRequest(null, "snake://lottie?path=file://" + image.getPath());
        assertEquals("image/png", served.mMimeType);
    }
}
