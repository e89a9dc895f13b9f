/*
 * After a visitor login and config load, sends the challenge link twice from a UnityHost. The
 * first time it must start the tutorial with the first-time flag and set the game type to life.
 * Once the tutorial is marked complete, the same link must start the game activity instead.
 */
package com.talvavia.snake.helper.jump.internal.game;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The challenge-mode link (snake://challengeTab): the tutorial on the first run, the challenge once it is done. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChallengeJumpTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theFirstRunOpensTheTutorialAndLaterRunsOpenTheChallenge() {
        // Permission, a visitor login and the config are all in place before the host activity
        // starts and the link is followed.
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        Activity host = Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();

        JumpManager.doJumpByUrl(host, "snake://challengeTab");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ALifeTutorialActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read with a default of 0, so the check fails if the flag is missing, unless
        // FROM_FIRST_TIME itself is 0.
        assertEquals(ALifeTutorialActivity.FROM_FIRST_TIME, next.getIntExtra(ALifeTutorialActivity.KEY_FROM, 0));
        // Besides starting the tutorial, the jump switches the game type to life.
        assertEquals(GameTypeUtil.GAME_TYPE_LIFE, GameTypeUtil.getGameType());

        // as the tutorial's exit leaves it
        LoginHelper.setLifeTutorialCompleted();
        // Same link as before; with the tutorial marked complete it now starts AGameActivity.
        JumpManager.doJumpByUrl(host, "snake://challengeTab");
        assertEquals(AGameActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
