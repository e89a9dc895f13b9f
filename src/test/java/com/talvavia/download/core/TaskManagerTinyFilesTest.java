/*
 * Downloads bodies of 0, 1 and 3 bytes through TaskManager, using TaskManagerTest.FileServer with
 * one server per download that is closed in a finally block. download() returns whatever the
 * listener delivers within 30 seconds: the File, an Exception, or null on timeout. Each test then
 * checks the kind of result and the bytes on disk.
 */
package com.talvavia.download.core;

import androidx.annotation.NonNull;

import com.talvavia.download.core.internal.impl.listener.TaskDownloadListenerAdapter;
import com.talvavia.download.okhttp3.OkHttp3TaskHttpConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Files of 0, 1 and 3 bytes (uses TaskManagerTest.FileServer). */
@RunWith(RobolectricTestRunner.class)
// Downloader only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class TaskManagerTinyFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The file name joins the length and the range count, for example f11 for one byte in one
     * range and f32 for three bytes in two ranges, so downloads in the same test never share a
     * name.
     */
    private Object download(byte[] content, boolean ranges, int rangeCount) throws Exception {
        TaskManagerTest.FileServer server = new TaskManagerTest.FileServer(content);
        server.ranges = ranges;
        // Callbacks arrive on downloader threads, so the result is handed over through a blocking
        // queue.
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        try {
            new TaskManager.Builder().setMaxConCurrency(1)
                    .setTaskHttpConnectionFactory(new OkHttp3TaskHttpConnection.Factory(new OkHttpClient()))
                    .setTaskRangeStrategy(length -> rangeCount).build()
                    .start(new TaskEntity.Builder().setUrl(server.url("/res.bin"))
                            .setFileDir(tmp.getRoot().getPath()).setFileName("f" + content.length + rangeCount)
                            .setOnTaskDownloadListener(new TaskDownloadListenerAdapter() {
                                @Override
                                public void onCompleted(@NonNull File file) {
                                    results.add(file);
                                }

                                @Override
                                public void onFailed(@NonNull Exception e) {
                                    results.add(e);
                                }
                            }).build());
            // Returns null if nothing arrives within 30 seconds.
            return results.poll(30, TimeUnit.SECONDS);
        } finally {
            // The server is closed even after a timeout, so its accept loop ends.
            server.close();
        }
    }

    /**
     * With ranges off and one range, the server sends a 200 with Content-Length 0. Either a File
     * or an Exception passes; only a timeout's null fails.
     */
    @Test
    public void anEmptyFileEndsItsDownload() throws Exception {
        // No block to fetch: the listener hears the end (HttpTask reports it as a failure).
        assertNotNull(download(new byte[0], false, 1));
    }

    @Test
    public void oneAndThreeByteFilesAreDownloaded() throws Exception {
        // With ranges on, a request for bytes=0-0 is answered with a 206 of one byte.
        Object one = download(new byte[]{42}, true, 1);
        assertTrue("got " + one, one instanceof File);
        assertArrayEquals(new byte[]{42}, Files.readAllBytes(((File) one).toPath()));
        // Three bytes in two ranges split into blocks of one and two bytes. The written file must
        // still be exactly 1, 2, 3.
        Object three = download(new byte[]{1, 2, 3}, true, 2);
        assertTrue("got " + three, three instanceof File);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(((File) three).toPath()));
    }
}
