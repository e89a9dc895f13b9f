/*
 * Runs TaskManager downloads end to end against FileServer. FileServer is a socket-based HTTP/1.1
 * server on a free loopback port that serves one 300,000-byte random body, with switches for byte
 * ranges, slow writes, no length and a Content-Disposition header. Each test builds a manager with
 * OkHttp connections and a fixed range count, then starts a TaskEntity. The entity's listener
 * pushes the finished File or the Exception into results and each retry number into retries, and
 * the test blocks up to 20 seconds on results. FileServer records each request as its method plus
 * Range value, which tests use to check which blocks were asked for.
 */
package com.talvavia.download.core;

import androidx.annotation.NonNull;

import com.talvavia.download.core.internal.impl.listener.TaskDownloadListenerAdapter;
import com.talvavia.download.okhttp3.OkHttp3TaskHttpConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Resumable block downloads as SkDownloader runs them (OkHttp connections, a range strategy,
 * retries), against an HTTP file server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
// Downloader threads and files only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class TaskManagerTest {
    /**
     * Each test gets a fresh directory, so no res.bin survives from an earlier test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileServer server;
    /**
     * Callbacks run on downloader threads because auto callback to main is off, so results pass
     * through a blocking queue that the test thread polls.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * Holds retry numbers in the order onFailedRetry reports them. It is copy-on-write because
     * downloader threads add to it while the test thread reads.
     */
    private final List<Integer> retries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        // The fixed seed makes the content identical on every run.
        byte[] content = new byte[300_000];
        new Random(7).nextBytes(content);
        server = new FileServer(content);
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    /**
     * The strategy ignores the length and returns the fixed count. For example, manager(2) splits
     * 300,000 bytes into two blocks, 0-149999 and 150000-299999.
     */
    private TaskManager manager(int ranges) {
        return new TaskManager.Builder()
                .setMaxConCurrency(4)
                .setTaskHttpConnectionFactory(new OkHttp3TaskHttpConnection.Factory(new OkHttpClient()))
                .setTaskRangeStrategy(length -> ranges)
                .build();
    }

    /**
     * Two retries allow up to three attempts. Skip-if-exists makes a second start of the same task
     * check the existing file instead of fetching it again.
     */
    private TaskEntity.Builder task(String path) {
        return new TaskEntity.Builder()
                .setUrl(server.url(path))
                .setFileDir(tmp.getRoot().getPath())
                .setFileName("res.bin")
                .setFailedRetryTimes(2)
                .setSkipIfFileExistAndValid(true)
                .setAutoCallbackToMain(false)
                .setOnTaskDownloadListener(new TaskDownloadListenerAdapter() {
                    @Override
                    public void onCompleted(@NonNull File file) {
                        results.add(file);
                    }

                    @Override
                    public void onFailed(@NonNull Exception e) {
                        results.add(e);
                    }

                    @Override
                    public void onFailedRetry(int currentRetryTimes, @NonNull Exception e) {
                        retries.add(currentRetryTimes);
                    }
                });
    }

    /**
     * Fails on a timeout, where poll returns null, or on an Exception result, and names what
     * arrived instead.
     */
    private File awaitFile() throws InterruptedException {
        Object r = results.poll(20, TimeUnit.SECONDS);
        assertTrue("completed file expected, got " + r, r instanceof File);
        return (File) r;
    }

    @Test
    public void aFileIsDownloadedInTwoRangeBlocksIntoItsFinalPath() throws Exception {
        manager(2).start(task("/res.bin").build());
        File file = awaitFile();
        assertEquals(new File(tmp.getRoot(), "res.bin"), file);
        assertArrayEquals(server.content, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file.getPath() + ".tmp").exists());
        // Each block is recorded as "GET bytes=a-b". With two ranges, each block is 300,000 / 2 =
        // 150,000 bytes.
        assertTrue(server.requests.toString(), server.requests.contains("GET bytes=0-149999"));
        assertTrue(server.requests.toString(), server.requests.contains("GET bytes=150000-299999"));
    }

    @Test
    public void aServerWithoutRangesGetsOneWholeFileRequest() throws Exception {
        // With ranges off, the server ignores Range and answers 200 with the whole body, so only
        // one GET may occur even with a range count of 2.
        server.ranges = false;
        manager(2).start(task("/res.bin").build());
        File file = awaitFile();
        assertArrayEquals(server.content, Files.readAllBytes(file.toPath()));
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("GET")).count());
    }

    @Test
    public void aNameThatCannotBeDecodedLeavesTheDownloadGoing() throws Exception {
        // A bare '%' in filename* is no escape; the name is then taken from the URL.
        server.disposition = "attachment; filename*=UTF-8''100%.bin";
        // The download must still complete with the right bytes when the Content-Disposition name
        // cannot be decoded.
        manager(1).start(task("/res.bin").build());
        File file = awaitFile();
        assertArrayEquals(server.content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFileOfUnknownLengthIsDownloadedWhole() throws Exception {
        // The size is unknown, so a validator that takes any size for it lets the file complete.
        server.ranges = false;
        server.noLength = true;
        new TaskManager.Builder()
                .setMaxConCurrency(1)
                .setTaskHttpConnectionFactory(new OkHttp3TaskHttpConnection.Factory(new OkHttpClient()))
                .setTaskRangeStrategy(length -> 1)
                .setTaskValidator((entity, file) -> entity.getDTaskInfo().getTotalLength() <= 0)
                .build()
                .start(task("/res.bin").build());
        File file = awaitFile();
        assertArrayEquals(server.content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aValidFileAlreadyThereIsNotFetchedAgain() throws Exception {
        // The same manager runs both starts. Clearing requests between them leaves only the second
        // start's traffic.
        TaskManager manager = manager(1);
        manager.start(task("/res.bin").build());
        awaitFile();
        server.requests.clear();
        manager.start(task("/res.bin").build());
        awaitFile();
        // Only a HEAD reaches the server the second time: the valid file already on disk is
        // reported complete without a GET.
        assertEquals(1, server.requests.size());
        assertTrue(server.requests.get(0).startsWith("HEAD"));
    }

    @Test
    public void aMissingFileIsRetriedThenFails() throws Exception {
        // The server answers 404 for every path except /res.bin.
        manager(1).start(task("/missing.bin").build());
        Object r = results.poll(20, TimeUnit.SECONDS);
        assertTrue("failure expected, got " + r, r instanceof Exception);
        // Retries are reported as 1 and 2, then onFailed follows: three requests in all, and no
        // file at the final path.
        assertEquals(Arrays.asList(1, 2), retries);
        assertEquals(3, server.requests.size());
        assertFalse(new File(tmp.getRoot(), "res.bin").exists());
    }

    @Test
    public void aPausedDownloadResumesFromWhereItStopped() throws Exception {
        // Slow mode sleeps 20 ms after each 8,192-byte chunk, which leaves time to pause in the
        // middle of the file.
        server.slow = true;
        TaskManager manager = manager(1);
        BlockingQueue<String> paused = new LinkedBlockingQueue<>();
        // A one-element array lets the listener, built before the entity exists, pass that entity
        // to pause.
        TaskEntity[] entity = new TaskEntity[1];
        // compareAndSet lets only the first progress report past 50,000 bytes pause, so progress
        // after the resume does not pause again.
        AtomicBoolean pausing = new AtomicBoolean(true);
        entity[0] = task("/res.bin")
                .setProgressDuration(0)
                .setOnTaskDownloadListener(new TaskDownloadListenerAdapter() {
                    @Override
                    public void onProgress(DTaskInfo info) {
                        if (info.getCurrentLength() > 50_000 && pausing.compareAndSet(true, false)) {
                            manager.pause(entity[0]);
                        }
                    }

                    @Override
                    public void onPaused() {
                        paused.add("paused");
                    }

                    @Override
                    public void onCompleted(@NonNull File file) {
                        results.add(file);
                    }

                    @Override
                    public void onFailed(@NonNull Exception e) {
                        results.add(e);
                    }
                })
                .build();
        manager.start(entity[0]);
        assertEquals("paused", paused.poll(20, TimeUnit.SECONDS));
        // These are the bytes on disk at the pause, and the resume must request the rest from
        // exactly this offset. For example, done = 57,344 gives "GET bytes=57344-299999".
        long done = entity[0].getDTaskInfo().getCurrentLength();
        assertTrue(String.valueOf(done), done > 50_000 && done < server.content.length);
        // Slow mode is turned off before the resume so the remainder arrives quickly.
        server.slow = false;
        manager.resume(entity[0]);
        File file = awaitFile();
        assertArrayEquals(server.content, Files.readAllBytes(file.toPath()));
        assertTrue(server.requests.toString(), server.requests.contains("GET bytes=" + done + "-299999"));
    }

    /** A file server on 127.0.0.1: HEAD and GET of /res.bin with byte ranges, 404 for other paths. */
    static class FileServer {
        final byte[] content;
        /**
         * One entry per request: for example "GET bytes=0-149999", or "HEAD " with a trailing
         * space when no Range header was sent.
         */
        final List<String> requests = new CopyOnWriteArrayList<>();
        /**
         * When false, Range headers are ignored and every answer is a full 200.
         */
        volatile boolean ranges = true;
        volatile boolean slow;
        /** No Content-Length: the body runs to the connection's close. */
        volatile boolean noLength;
        /** Sent as Content-Disposition when set. */
        volatile String disposition;
        private final ServerSocket socket;

        FileServer(byte[] content) throws IOException {
            this.content = content;
            // Port 0 lets the system pick a free port, which url() reads back; the socket listens
            // on loopback only.
            socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            // The accept loop runs until close() closes the socket, which makes accept throw and
            // isClosed end the loop. Each connection gets its own thread, so range blocks can be
            // served in parallel.
            Thread t = new Thread(() -> {
                while (!socket.isClosed()) {
                    try {
                        Socket s = socket.accept();
                        new Thread(() -> serve(s)).start();
                    } catch (IOException ignored) {
                    }
                }
            });
            // It is a daemon thread, so a server left open does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + socket.getLocalPort() + path;
        }

        void close() throws IOException {
            socket.close();
        }

        /**
         * Handles one request per connection and then closes it. Any exception, such as the client
         * hanging up in mid-body, is swallowed.
         */
        private void serve(Socket s) {
            try (Socket c = s) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                // Splitting the request line on spaces gives the method at index 0 and the path at
                // index 1.
                String[] line = in.readLine().split(" ");
                String range = null;
                // Headers end at the first blank line. Only the Range value is kept, matched
                // case-insensitively.
                for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                    if (h.toLowerCase().startsWith("range:")) {
                        // substring(6) drops the six characters of "range:".
                        range = h.substring(6).trim();
                    }
                }
                requests.add(line[0] + " " + (range == null ? "" : range));
                OutputStream out = c.getOutputStream();
                if (!line[1].equals("/res.bin")) {
                    out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                    return;
                }
                // The defaults cover the whole body, from 0 to length - 1.
                int from = 0, to = content.length - 1;
                Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
                // The answer is partial only if ranges are on and the header has the form bytes=N-
                // or bytes=N-M. Otherwise it is a 200 with the whole body.
                boolean partial = ranges && m != null && m.matches();
                if (partial) {
                    from = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        // An end past the last byte is clamped to it. For example,
                        // bytes=150000-400000 serves 150000-299999.
                        to = Math.min(to, Integer.parseInt(m.group(2)));
                    }
                }
                StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
                if (!noLength) {
                    // Ranges are inclusive, so bytes 0-149999 give a length of 149999 - 0 + 1 =
                    // 150,000.
                    head.append("Content-Length: ").append(to - from + 1).append("\r\n");
                }
                if (partial) {
                    head.append("Accept-Ranges: bytes\r\n");
                    // The total in Content-Range is the full body length, for example "bytes
                    // 150000-299999/300000".
                    head.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(content.length).append("\r\n");
                }
                if (disposition != null) {
                    head.append("Content-Disposition: ").append(disposition).append("\r\n");
                }
                // Closing the connection is what ends the body when Content-Length is left out.
                head.append("Connection: close\r\n\r\n");
                out.write(head.toString().getBytes());
                // A HEAD gets the headers only.
                if (line[0].equals("GET")) {
                    for (int off = from; off <= to; off += 8192) {
                        // Writes 8,192-byte chunks, the last one shorter. For example, a
                        // 150,000-byte block is 18 full chunks (147,456 bytes) plus one chunk of
                        // 2,544 bytes.
                        out.write(content, off, Math.min(8192, to - off + 1));
                        out.flush();
                        if (slow) {
                            Thread.sleep(20);
                        }
                    }
                }
                out.flush();
            } catch (Exception ignored) {
            }
        }
    }
}
