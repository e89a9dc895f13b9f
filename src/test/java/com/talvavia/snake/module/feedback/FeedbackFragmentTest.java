/*
 * Sets up a feedback config with the switch on, a score threshold of 100 and a limit of 3. It then
 * drives the feedback prompt through checkToShow and the manager's canShow gate. One test fills in
 * and sends feedback, then checks that the prompt closes and the continuation runs. It also checks
 * that the same config version no longer asks, while a changed version does. The other test checks
 * that a score below the threshold asks nothing and that a prompt closed earlier the same day
 * blocks another.
 */
package com.talvavia.snake.module.feedback;

import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.user.FeedbackConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.feedback.FeedbackManager;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The feedback prompt after a good game (FeedbackPopupLogic), sent to the stand-in's tool_api/feedback. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedbackFragmentTest extends TestSupport.WithServersFreshStart {

    private TestSupport.Host host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        FeedbackConfig config = new FeedbackConfig();
        config.switchFlag = 1;
        config.version = "v" + System.nanoTime(); // a new round: counts of earlier tests do not carry over
        config.score = 100;
        config.limit = 3;
        // A new UserConfig replaces whatever the loaded config held, so only the feedback settings
        // made here are in effect.
        ConfigManager.getInstance().getmConfig().userConfig = new UserConfig();
        ConfigManager.getInstance().getmConfig().userConfig.feedback = config;
    }

    @Test
    public void aGoodGameAsksForFeedbackWhichIsSentOncePerVersion() {
        AtomicBoolean next = new AtomicBoolean();
        // 150 is above the score of 100, so the prompt opens. The runnable is the continuation
        // that sending the feedback should trigger.
        FeedbackFragment.checkToShow(host, 150, () -> next.set(true));
        TestSupport.settle();
        assertNotNull(FragmentHelper.getExistFragment(host, FeedbackFragment.class));

        // The content box is still empty when this click happens.
        host.findViewById(R.id.feedback_commit_tv).performClick();
        TestSupport.settle();
        assertNotNull("nothing to send: the prompt stays", FragmentHelper.getExistFragment(host, FeedbackFragment.class));

        ((TextView) host.findViewById(R.id.feedback_content_tv)).setText("more maps");
        host.findViewById(R.id.feedback_commit_tv).performClick();
        TestSupport.waitFor(next::get);

        assertNull(FragmentHelper.getExistFragment(host, FeedbackFragment.class));
        assertFalse("filled in for this version", FeedbackManager.getInstance().canShow(150));
        // Appending to the version makes it differ from the one the sent feedback was recorded
        // under, so canShow treats it as a new round.
        ConfigManager.getInstance().getmConfig().userConfig.feedback.version += "-next";
        assertTrue("a new version asks again", FeedbackManager.getInstance().canShow(150));
    }

    @Test
    public void aShortGameOrAPromptEarlierTodayAsksNothing() throws InterruptedException {
        // a prompt of yesterday (the device's day) allows today's: the test keeps out of a day's last minute
        TestSupport.keepOutOfDaysEnd(TimeZone.getDefault(), 60000);
        // 99 is one below the score of 100 set up above, so the gate is closed even though no
        // prompt has been shown yet.
        assertFalse(FeedbackManager.getInstance().canShow(99));
        // This overload takes no continuation. If the prompt failed to open, the cast-and-finish
        // below would throw on null.
        FeedbackFragment.checkToShow(host, 150);
        TestSupport.settle();
        ((FeedbackFragment) FragmentHelper.getExistFragment(host, FeedbackFragment.class)).finish();
        TestSupport.settle();
        // The same score that opened the prompt a moment ago now returns false, because a prompt
        // already appeared today, even though it was closed without sending.
        assertFalse(FeedbackManager.getInstance().canShow(150));
    }
}
