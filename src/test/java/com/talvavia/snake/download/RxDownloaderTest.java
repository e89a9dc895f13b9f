/*
 * Tests RxDownloader against a local HttpServer that counts every request. /res/ paths answer BODY
 * at once, /slow/ paths answer it after the release latch opens, and all other paths answer a 404
 * page. The tests cover a plain download into a new folder, skipping a file that already exists,
 * two concurrent requests sharing one transfer, a 404, and a stopped server. Each test gets its
 * own server, latch, counter and temporary folder.
 */
package com.talvavia.snake.download;

import com.talvavia.snake.TestSupport;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RxDownloaderTest {

    /**
     * A fixed body, so both content and length can be compared with what lands on disk.
     */
    private static final byte[] BODY = "snake-skin-texture-bytes".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer cdn;
    /**
     * Counts every request, 404s included; the skip and sharing tests check exact counts.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Opened in stopCdn, so a handler still waiting on it ends with the test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private String base;

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    /** A CDN on this machine: /res/* answers BODY (after /slow/ waits for release), anything else a 404 page. */
    @Before
    public void startCdn() throws Exception {
        // Port 0 lets the system pick a free port, read back into base; a backlog of 0 means the
        // system default.
        cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", ex -> {
            // Counted before any wait, so the sharing test sees the first request arrive while it
            // is still held.
            hits.incrementAndGet();
            String path = ex.getRequestURI().getPath();
            try {
                if (path.startsWith("/slow/")) {
                    // Waits at most 10 s; after a timeout or an interrupt it answers anyway.
                    release.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException ignored) {
            }
            if (path.startsWith("/res/") || path.startsWith("/slow/")) {
                // The declared length is BODY's length, so the client knows the full size.
                ex.sendResponseHeaders(200, BODY.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(BODY);
                }
            } else {
                byte[] page = "<html>404 Not Found</html>".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, page.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(page);
                }
            }
            ex.close();
        });
        // A cached pool, so a handler held on the latch does not keep other requests from being
        // served.
        cdn.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        cdn.start();
        base = "http://127.0.0.1:" + cdn.getAddress().getPort();
    }

    @After
    public void stopCdn() {
        // Opens the latch before stopping, so a held handler finishes its answer first.
        release.countDown();
        cdn.stop(0);
        TestSupport.forgetAppStart();
    }

    @Test
    public void aResourceIsDownloadedToItsPath() throws Exception {
        File target = new File(tmp.getRoot(), "skins/a.png");

        // The skins folder does not exist yet; the download must succeed anyway.
        assertTrue(RxDownloader.downloadSync(base + "/res/a.png", target.getPath()));

        assertEquals(new String(BODY, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFileAlreadyThereIsNotFetchedAgain() throws Exception {
        File target = tmp.newFile("have.png");
        // Three bytes, unlike the 24-byte BODY, so the length check below shows the file was left
        // alone.
        Files.write(target.toPath(), new byte[]{1, 2, 3});

        assertTrue(RxDownloader.downloadSync(base + "/res/have.png", target.getPath()));

        // No request reached the server, so the existing file alone made the call succeed.
        assertEquals(0, hits.get());
        assertEquals(3, target.length());
    }

    @Test
    public void twoRequestsForTheSameFileShareOneTransfer() throws Exception {
        File target = new File(tmp.getRoot(), "shared.mp4");
        String url = base + "/slow/shared.mp4";
        List<File> got = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch both = new CountDownLatch(2);

        RxDownloader.download(url, target.getPath(), null).subscribe(f -> { got.add(f); both.countDown(); }, e -> both.countDown());
        // Waits up to 200 × 10 ms = 2 s for the first request to reach the server, where /slow/
        // holds it.
        for (int i = 0; i < 200 && hits.get() == 0; i++) {
            Thread.sleep(10);
        }
        // Asks for the same URL and path while the first transfer is still held, then lets the
        // server answer.
        RxDownloader.download(url, target.getPath(), null).subscribe(f -> { got.add(f); both.countDown(); }, e -> both.countDown());
        release.countDown();

        // Errors also count down the latch, so a failure cannot hang the test; the size check then
        // tells the two cases apart.
        assertTrue(both.await(30, TimeUnit.SECONDS));
        assertEquals(2, got.size());
        // Two results from one request: the second download joined the first.
        assertEquals(1, hits.get());
        assertEquals(BODY.length, target.length());
    }

    @Test
    public void aMissingResourceFailsAndItsErrorPageIsNotSaved() {
        File target = new File(tmp.getRoot(), "gone.png");

        // /gone/ is neither /res/ nor /slow/, so the server answers its 404 page.
        assertFalse(RxDownloader.downloadSync(base + "/gone/gone.png", target.getPath()));

        // The 404 page's bytes must not be written to the target.
        assertFalse(target.exists());
    }

    @Test
    public void anUnreachableHostFailsAndLeavesNoFile() {
        File target = new File(tmp.getRoot(), "missing.png");
        // Stopping the server first makes the connection itself fail.
        cdn.stop(0);

        assertFalse(RxDownloader.downloadSync(base + "/res/missing.png", target.getPath()));

        assertFalse(target.exists());
    }
}
