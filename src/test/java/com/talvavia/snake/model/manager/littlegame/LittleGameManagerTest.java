package com.talvavia.snake.model.manager.littlegame;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.talvavia.skcocos.CocosWebActivity;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.download.DownloadCallbackCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mini game from the server's list (plugin_api/get_little_game): its screen opens at once; its zip, once
 * downloaded, checked by md5 and unpacked, makes the next start find its resources ready.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LittleGameManagerTest extends TestSupport.WithServersFreshStart {
    @Test
    public void theGameStartsAndFindsItsUnpackedResourcesAfterTheDownload() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html></html>".getBytes());
        }
        byte[] zip = bytes.toByteArray();
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", ex -> {
            ex.sendResponseHeaders(200, zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(zip);
            }
        });
        cdn.start();
        String src = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/game7.zip";
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(zip));
        String list = "{\"src_list\":[{\"game_id\":7,\"use_web\":1,\"src\":\"" + src + "\",\"md5\":\"" + md5 + "\"}]}";
        try (AutoCloseable config = TestSupport.answering(servers, "plugin_api/get_little_game", list)) {
            Intent first = start(host, 7);
            assertEquals(CocosWebActivity.class.getName(), first.getComponent().getClassName());
            assertFalse(first.getBooleanExtra("is_res_ready", true));

            AtomicReference<String> download = new AtomicReference<>();
            LittleGameManager.downLoadRes(7, new DownloadCallbackCompat.DownloadCallback() {
                @Override
                public void onSuccess() {
                    download.set("ok");
                }

                @Override
                public void onFailed() {
                    download.set("failed");
                }

                @Override
                public void onProgress(float progress) {
                }
            });
            TestSupport.waitFor(() -> download.get() != null);
            assertEquals("ok", download.get());
            assertTrue(new File(first.getStringExtra("path"), "index.html").isFile());
            assertTrue(start(host, 7).getBooleanExtra("is_res_ready", false));

            LittleGameManager.getInstance().startLittleGameByGameId(host, 8);
            TestSupport.settle();
            assertNull("no game 8 in the list", shadowOf(host).getNextStartedActivity());
        } finally {
            cdn.stop(0);
        }
    }

    private static Intent start(TestSupport.Host host, int gameId) {
        LittleGameManager.getInstance().startLittleGameByGameId(host, gameId);
        TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }
}
