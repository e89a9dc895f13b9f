package com.talvavia.snake.model.manager.system;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's alive time: a stay in the background longer than 5 s is reported when the app comes back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppActiveManagerTest extends TestSupport.WithServersFreshStart {
    @Test
    public void aLongStayInTheBackgroundIsReportedAndAShortOneIsNot() throws Exception {
        TestSupport.startNetParts();
        TestSupport.loginVisitor();
        String uid = LoginHelper.getUid();
        ActivityController<TestSupport.Host> screen = Robolectric.buildActivity(TestSupport.Host.class).setup();

        long away = System.currentTimeMillis();
        screen.pause().stop();
        Thread.sleep(6500);
        screen.start().resume();
        long back = System.currentTimeMillis();
        TestSupport.await("the report", 30000, () -> servers.api.activeSeconds(uid) > 0);
        long reported = servers.api.activeSeconds(uid);
        // at least the 6.5 s slept, at most the time between the two screen changes (whole seconds)
        assertTrue(reported + " s", reported >= 6 && reported <= (back - away) / 1000 + 1);
        // the app closes the span when its report is answered; a stay that begins before would still extend it
        TestSupport.await("the report answered", 30000, () -> openSpanBegin() == 0);

        screen.pause().stop();
        screen.start().resume();
        TestSupport.settle();
        assertEquals(reported, servers.api.activeSeconds(uid));
    }

    /** The begin of the span that AppActiveManager holds open (0: none). */
    private static long openSpanBegin() {
        return ReflectionHelpers.<Long>getField(AppActiveManager.getInstance(), "beginTime");
    }
}
