package com.talvavia.snake.helper.timertask;

import android.os.Looper;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online-status upload at the day's end that a login schedules (LoginHandler → uploadOnlineStatusAtFixTime). The
 * app times it from the real clock and posts it on the main looper, whose clock Robolectric runs: the test lets the
 * looper run up to shortly before the coming midnight (from the real clock), then past it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimerTaskManagerTest extends TestSupport.WithServersFreshStart {
    @Test
    public void aLoginUploadsTheOnlineStatusJustAfterMidnight() throws Exception {
        TestSupport.keepOutOfDaysEnd(TimeZone.getDefault(), 5 * 60000);
        Map<String, String> seen = new ConcurrentHashMap<>();
        try (AutoCloseable upload = TestSupport.answering(servers, "tool_api/upload_online_status", "{}", seen)) {
            TestSupport.loginVisitor();
            // the login's answer schedules it off the main thread, which may be after the login's callback
            Runnable dayEnd = ReflectionHelpers.getField(TimerTaskManager.getInstance(), "refreshOnlineStatusRunnable");
            TestSupport.await("the upload scheduled", 20000, () -> MainHandlerUtil.getHandler().hasCallbacks(dayEnd));
            Calendar midnight = Calendar.getInstance();
            midnight.add(Calendar.DAY_OF_MONTH, 1);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            long toMidnight = midnight.getTimeInMillis() - System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(toMidnight - 30000));
            TestSupport.settle();
            assertTrue("nothing before midnight", seen.isEmpty());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30 + 60));
            TestSupport.await("the upload", 20000, () -> !seen.isEmpty());
            assertEquals(LoginHelper.getUid(), seen.get("uid"));
        }
    }
}
