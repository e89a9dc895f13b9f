/*
 * Tests the battle pass state with stub servers and a visitor login. passState turns
 * PassCheckManager's asynchronous callback into a blocking call whose answer is either the model
 * or a "fail: " string. The first test reads the server's state for the pass named in the fetched
 * config, then replaces the repo's copy with a Unity event. The second test gives an empty
 * activity config and expects a failure.
 */
package com.talvavia.snake.battlepass.repo;

import android.os.Looper;

import com.talvavia.snake.battlepass.model.entity.PassStateModel;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The battle pass state: handed over by Unity (command 839) or fetched from activity_api/pass_check/v2/get_state. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BattlePassRepoTest extends TestSupport.WithServersFreshStart {
    /**
     * Runs the permission step, then the visitor login, then sets activity_config in the stub
     * servers' config to the given JSON text.
     */
    private static void login(String activityConfig) {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.configWith(servers, "activity_config", activityConfig);
    }

    /** PassCheckManager.getPassState's answer: the state, or "fail: message". */
    private static Object passState() {
        // Null means no answer yet, and await polls for non-null. The atomic reference lets a
        // callback on another thread hand over its value.
        AtomicReference<Object> out = new AtomicReference<>();
        PassCheckManager.getPassState(new BaseHandler.Callback<PassStateModel>() {
            @Override
            public void onSuccess(PassStateModel data, String msg) {
                out.set(data);
            }

            @Override
            public void onFail(String msg) {
                // The prefix keeps a failure apart from a model; for example onFail("x") gives
                // "fail: x".
                out.set("fail: " + msg);
            }
        });
        TestSupport.await("the pass state", 30000, () -> out.get() != null);
        return out.get();
    }

    @Test
    public void theStateComesFromTheServerForTheConfiguredPassOrFromUnity() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.fetchConfig(); // the season's pass (activity_config.pass_check_v2, item 5)
        // Both the parsed activity config and the pass's availability must be in place before the
        // state is asked for.
        TestSupport.waitFor(() -> ConfigManager.getInstance().getmConfig().activityConfig != null && PassCheckManager.isPassCheckAvailable());
        // the server answers for the configured pass only: no match has earned exp yet
        PassStateModel model = (PassStateModel) passState();
        assertEquals(5, model.item_id);
        assertEquals(0, model.total_exp);
        // The repo keeps the state it fetched, item 5 here.
        assertEquals(5, BattlePassRepo.getInstance().getPassStateModel().item_id);

        // Unity hands over its own copy of the state
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":839,\"data\":\"{\\\"total_exp\\\":3100,\\\"coin\\\":2}\"}");
        // The event's effect is checked only after idling the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Unity's 3100 now stands in place of the server's 0.
        assertEquals(3100, BattlePassRepo.getInstance().getPassStateModel().total_exp);
    }

    @Test
    public void withoutAPassInTheConfigNothingIsAsked() {
        login("{}");
        // String.valueOf prints either kind of answer, so a model would fail the prefix check.
        assertTrue(String.valueOf(passState()).startsWith("fail: "));
    }
}
