package com.talvavia.snake.module.game;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.storage.GamePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The saved game type and time-limit clock other parts read (jump hosts, Unity, home). */
@RunWith(RobolectricTestRunner.class)
public class GameTypeUtilTest extends TestSupport.WithServersFreshStart {

    @Test
    public void nothingSavedMeansATimeLimitMatchWithFiveMinutesAndOneSecond() {
        // the game prefs live for the process (an earlier test may have played): start as a fresh install
        GamePrefUtil.getInstance().clear("game_type");
        GamePrefUtil.getInstance().clear("REMAIN_TIME");
        assertEquals(GameTypeUtil.GAME_TYPE_TIME_LIMIT, GameTypeUtil.getGameType());
        assertFalse(GameTypeUtil.isGameEndLess());
        assertEquals(301, GameTypeUtil.getRemainTime());
        assertEquals("05:01", GameTypeUtil.getTimeString(GameTypeUtil.getRemainTime()));
        assertEquals("100:00", GameTypeUtil.getTimeString(6000));

        GameTypeUtil.setGameType(GameTypeUtil.GAME_TYPE_ENDLESS);
        GameTypeUtil.saveRemainTime(59);
        assertTrue(GameTypeUtil.isGameEndLess());
        assertEquals("00:59", GameTypeUtil.getTimeString(GameTypeUtil.getRemainTime()));
    }
}
