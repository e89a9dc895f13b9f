/*
 * Opens the play-limit screen through its static start helper, then builds the started intent into
 * a real activity. A back press must leave the screen open and the process alive. The confirm
 * button must finish the screen and kill the process, which Robolectric's ShadowProcess records
 * without ending the test run.
 */
package com.talvavia.snake.module.health;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The minor play-limit screen (anti-addiction, from CensorManager or the web bridge): its only way out ends the app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InfantLimitActivityTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theLimitNoticeCannotBeLeftButByEndingTheApp() {
        TestSupport.afterPermission();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        InfantLimitActivity.start(host, "健康提示", "未成年人当前时段不可游戏", false);
        // start only records an intent on the host and Robolectric does not launch it, so the test
        // builds the activity from that intent itself.
        Intent started = shadowOf(host).getNextStartedActivity();
        InfantLimitActivity limit = Robolectric.buildActivity(InfantLimitActivity.class, started).setup().get();
        TestSupport.settle();
        assertEquals("未成年人当前时段不可游戏", ((TextView) limit.findViewById(R.id.content_tv)).getText().toString());

        limit.onBackPressed();
        assertFalse("back does not leave it", limit.isFinishing());
        // wasKilled reports whether a kill was requested for this pid, so it checks that back did
        // not end the app.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        limit.findViewById(R.id.confirm_btn).performClick();
        TestSupport.settle();
        assertTrue(limit.isFinishing());
        assertTrue("the app ends", ShadowProcess.wasKilled(Process.myPid()));
    }
}
