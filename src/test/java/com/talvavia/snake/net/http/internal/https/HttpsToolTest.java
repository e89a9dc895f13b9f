package com.talvavia.snake.net.http.internal.https;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // no app start needed
public class HttpsToolTest {

    @Test
    public void onlyWhitelistedHostsSwitchScheme() {
        assertEquals("https://api2.service.example/a", HttpsTool.process("http://api2.service.example/a"));
        assertEquals("http://127.0.0.1:8080/a", HttpsTool.process("http://127.0.0.1:8080/a"));
        // The switch is static and shared, so the finally block restores it even when the
        // assertion fails.
        HttpsTool.isHttpsSwitchOn = false;
        try {
            assertEquals("http://up.service.example/a", HttpsTool.process("https://up.service.example/a"));
        } finally {
            HttpsTool.isHttpsSwitchOn = true;
        }
    }
}
