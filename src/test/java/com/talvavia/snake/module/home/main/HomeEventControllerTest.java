package com.talvavia.snake.module.home.main;


import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.module.homev2.HomeMainControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's event hub (H2): it answers the start page's "is the home alive" check, so a new start while the home lives loads nothing again. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeEventControllerTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aStartWhileTheHomeLivesClosesWithoutOpeningAnotherHome() throws Exception {
        HomeMainControllerTest.startHome("{}");
        StartActivity again = TestSupport.launch();
        TestSupport.settle();
        assertTrue(again.isFinishing());
        assertNull("no second home", shadowOf(again).getNextStartedActivity());
    }
}
