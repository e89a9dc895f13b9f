/*
 * Checks the log upload push from start to finish: it passes the permission step, logs in a
 * visitor, writes one crash log into the crash folder and sends api command 9. The test then waits
 * until the tool_api/upload_log request carries a log_list field. It downloads that address and
 * compares the bytes with the file, and checks that the address is built from the API base, the
 * player's uid and the file name.
 */
package com.talvavia.snake.helper.other;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The server's "upload your logs" push (api command 9): the newest crash logs go to the upload store, which serves them back, and their list to tool_api/upload_log. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LogManagerTest extends TestSupport.WithServersFreshStart {
    @Test
    public void theUploadLogPushSendsTheCrashLogsAndTellsTheServerWhereTheyAre() throws Exception {
        // The permission step and the login come first, since the expected address below holds the
        // uid that the login sets.
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        File crashes = new File(FileContracts.CRASH_BASE_FOLDER);
        // The folder may not exist on a fresh start, and Files.write does not create parent
        // folders, so the write would fail without this.
        crashes.mkdirs();
        Files.write(new File(crashes, "crash1.log").toPath(), "stack one".getBytes(StandardCharsets.UTF_8));

        Map<String, String> sent = new HashMap<>();
        // The canned answer holds only inside this block, and the upload_log request's fields are
        // collected into sent.
        try (AutoCloseable log = TestSupport.answering(servers, "tool_api/upload_log", "{}", sent)) {
            TestSupport.apiCommand(9, "");
            TestSupport.await("the log list", 30000, () -> sent.containsKey("log_list"));
            // Reading the upload back through the returned address checks the stored bytes and not
            // just the name.
            try (InputStream uploaded = new URL(sent.get("log_list")).openStream()) {
                assertArrayEquals("the log as it was uploaded", "stack one".getBytes(StandardCharsets.UTF_8), uploaded.readAllBytes());
            }
        }
        // For uid 123 the expected value is the API base followed by
        // stub_res/upload/snake_log_123_crash1.log.
        assertEquals(System.getProperty(StubServers.PROP_API_URL) + "stub_res/upload/snake_log_" + LoginHelper.getUid() + "_crash1.log",
                sent.get("log_list"));
    }
}
