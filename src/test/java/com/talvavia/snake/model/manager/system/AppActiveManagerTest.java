package com.talvavia.snake.model.manager.system;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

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

        screen.pause().stop();
        Thread.sleep(6500);
        screen.start().resume();
        TestSupport.waitFor(() -> servers.api.activeSeconds(uid) > 0);
        long reported = servers.api.activeSeconds(uid);
        assertTrue(reported + " s", reported >= 6 && reported <= 8);

        screen.pause().stop();
        screen.start().resume();
        TestSupport.settle();
        assertEquals(reported, servers.api.activeSeconds(uid));
    }
}
