/*
 * Sends Unity commands as JSON through UnityNativeService.onUnityEvent, reached by reflection, and
 * checks what the app keeps afterwards. One test covers command 229's game result: it is stored
 * for recovery while the offline config has recover set, and the played count read by 231 follows
 * the 241 commands. The other covers command 225, which wears a trial skin, stores its expiry time
 * and tells Unity of the change. Each test logs in a visitor and loads a config first.
 */
package com.talvavia.snake.endless.module.over;

import android.os.Looper;

import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.game.logic.entity.GameReportData;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectReporter;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unity's endless mode as it reports to the app: commands sent through UnityNativeService.onUnityEvent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityOverEventDispatcherTest extends TestSupport.WithServersFreshStart {
    /**
     * Returns onUnityEvent's string reply, then idles the paused main looper so work the command
     * posted there has run before the caller checks state.
     */
    private static String unity(String json) throws Exception {
        String reply = (String) UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", json);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Reloading the config with a different offline game config is how the first test turns
     * recovery on and off partway through.
     */
    private static void login(String offlineGameConfig) {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, offlineGameConfig);
    }

    @Test
    public void theSavedResultIsKeptForRecoveryOnlyWhenRecoveryIsOnAndPlayCountsAreAnswered() throws Exception {
        login("{\"recover\":1}");
        // The result is sent while the game type is endless.
        GameTypeUtil.setGameType(GameTypeUtil.GAME_TYPE_ENDLESS);
        String result = "{\"command_type\":229,\"extraData\":{\"length\":420,\"kill\":3,\"game_mode\":1}}";

        // Command 229 answers with an empty string at once; the saved data only appears later.
        assertEquals("", unity(result));
        // the app stores it on an IO thread
        TestSupport.await("the result saved", 30000, () -> GameObjectReporter.getReportData() != null);
        GameReportData saved = GameObjectReporter.getReportData();
        assertEquals(420, saved.length);
        assertEquals(3, saved.kill);

        // played counts: none yet, then two ended games (241, from UnityAppDispatcher)
        assertEquals("0", unity("{\"command_type\":231}"));
        // Each 241 counts one ended game, so after two the count that 231 returns, as a string, is
        // "2".
        unity("{\"command_type\":241}");
        unity("{\"command_type\":241}");
        assertEquals("2", unity("{\"command_type\":231}"));

        // recovery off: a result clears what was kept
        login("{}");
        // With recover absent, the same result clears the kept data. Switching recover back on
        // afterwards does not restore it, so null shows it was removed.
        unity(result);
        login("{\"recover\":1}");
        assertNull(GameObjectReporter.getReportData());
    }

    @Test
    public void aTrialSkinWornInUnityIsWornHereUntilItsTimeEnds() throws Exception {
        login("{}");
        UnityPlayer.clearSentMessages();
        // Seconds taken before and after the command bound the expiry, which the app computes from
        // its own clock.
        long now = System.currentTimeMillis() / 1000;

        // Command 225 wears skin 3 as a trial for a use_time of 600 seconds and answers with an
        // empty string.
        assertEquals("", unity("{\"command_type\":225,\"skin_id\":3,\"from\":2,\"use_time\":600}"));
        long then = System.currentTimeMillis() / 1000;

        assertEquals("worn (the skin the app records)", 3, UserPrefUtil.getInstance().getInt("skin_id", 0));
        long expires = PrefUtil.getInstance().getLong("trial_skin_expire_time", -1);
        // The expiry must be 600 seconds after some moment between now and then. For example, now
        // 1000 and then 1001 allow 1600 or 1601.
        assertTrue(expires >= now + 600 && expires <= then + 600);
        assertTrue("Unity hears of the change", UnityPlayer.getSentMessages().stream().anyMatch(m -> m.message.contains("OnSkinChanged")));
    }
}
