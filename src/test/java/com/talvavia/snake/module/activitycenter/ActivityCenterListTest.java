package com.talvavia.snake.module.activitycenter;

import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** The activity centre's list as a Unity page loads it (LoadActivityCenterData, ActivityCenterManager's refresh from the server). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ActivityCenterListTest extends TestSupport.WithServersFreshStart {
    @Test
    public void thePageIsAnsweredWhenTheServerListsNoTabs() throws Exception {
        TestSupport.afterPermission();
        Robolectric.buildActivity(TestSupport.Host.class).setup();
        TestSupport.loginVisitor();
        TestSupport.fetchConfig();
        // the stand-in's event list (event_api/get_event_list_v2) holds no tabs
        assertEquals(200, TestSupport.unityAsks("LoadActivityCenterData", "", 7301).get("code").getAsInt());
    }
}
