/*
 * Plays a visitor's endless games through OffGameOverManager and reads FriendRankManage's profile
 * to check the best length and the new-record flag. gameOver builds a TYPE_UNLIMIT GameEndData,
 * sends it, and returns the same object once the server has answered, so its isNewRecord can be
 * read. profile fetches the player's score info and checks that its uid is the player's. Traced:
 * 300 beats 0, 200 does not beat 300, the profile keeps 300, and 301 beats it.
 */
package com.talvavia.snake.model.manager.social.rank;

import android.app.Activity;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.game.logic.OffGameOverManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.net.http.handler.SendScoreHandler;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The player's profile (score_api/get_user_score_info) holds the best endless length; a game beyond it is a new record. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FriendRankManageTest extends TestSupport.WithServersFreshStart {
    @Test
    public void aLongerGameIsANewRecordAndTheProfileKeepsTheBest() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        // A new visitor starts with a best endless length of 0.
        assertEquals(0, profile().end_len);

        assertTrue(gameOver(screen, 300).isNewRecord);
        assertFalse("shorter than the best", gameOver(screen, 200).isNewRecord);
        assertEquals(300, profile().end_len);
        assertTrue(gameOver(screen, 301).isNewRecord);
    }

    /** The profile as the server has it now. */
    private static UserScoreInfo profile() {
        AtomicReference<Object> got = new AtomicReference<>();
        // A failure stores the message string, so the cast below fails the test.
        FriendRankManage.getInstance().getUserScoreInfo(LoginHelper.getUid(), true, new UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(UserScoreInfo info, JsonObject json) {
                got.set(info);
            }

            @Override
            public void onFail(String msg) {
                got.set(msg);
            }
        });
        TestSupport.waitFor(() -> got.get() != null);
        assertEquals(LoginHelper.getUid(), ((UserScoreInfo) got.get()).getUid());
        return (UserScoreInfo) got.get();
    }

    /** An endless game's end as the game-over screen reports it. */
    private static GameEndData gameOver(Activity screen, int length) {
        GameEndData end = new GameEndData();
        end.length = length;
        // TYPE_UNLIMIT marks an endless game, the kind whose best length the profile holds.
        end.gameType = FriendRankManage.TYPE_UNLIMIT;
        AtomicReference<String> done = new AtomicReference<>();
        // The record flag is read off end afterwards, so requestGameOverData sets isNewRecord on
        // the same object it was given.
        OffGameOverManager.requestGameOverData(screen, end, new SendScoreHandler.Callback() {
            @Override
            public void onSuccess(OffGameScoreInfo scoreInfo) {
                done.set("ok");
            }

            @Override
            public void onFail(String errorMsg) {
                done.set(errorMsg);
            }
        });
        TestSupport.waitFor(() -> done.get() != null);
        // Any answer but success fails here, before the caller reads the record flag.
        assertEquals("ok", done.get());
        return end;
    }
}
