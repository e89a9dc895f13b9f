package com.talvavia.snake.helper.jump.internal.game;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.back.BackGuideManager;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The endless-mode links (snake://InfiniteTab, InfiniteOldTab) as home banners, pushes and guides send them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EndlessJumpTest extends TestSupport.WithServersFreshStart {
    /** Logs in and loads the stand-in's config with the given user_config flags; returns the screen that jumps. */
    private static Activity home(String flags) {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        JsonObject rsp = JsonParser.parseString(servers.api.answer("config/config_v4_android", new HashMap<>())).getAsJsonObject();
        rsp.getAsJsonObject("data").add("user_config", JsonParser.parseString("{\"flags\":" + flags + "}"));
        Config.parseFromConfigJson(ConfigManager.getInstance().getmConfig(), rsp);
        return Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();
    }

    private static String started(Activity host) {
        Intent next = shadowOf(host).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theEndlessLinkOpensTheOfflineGameAndOnlyTheBackGuideGrantsARevival() {
        Activity host = home("{}");

        JumpManager.doJumpByUrl(host, "snake://InfiniteTab", EndlessJump.JUMP_FROM_BACK_GUIDE);
        assertEquals(GameActivity.class.getName(), started(host));
        assertTrue(BackGuideManager.getInstance().isInBackGuide());
        assertTrue(BackGuideManager.getInstance().isHasBackGuideRevivalChance());

        JumpManager.doJumpByUrl(host, "snake://InfiniteOldTab");
        assertEquals(GameActivity.class.getName(), started(host));
        assertFalse(BackGuideManager.getInstance().isInBackGuide());
        assertFalse(BackGuideManager.getInstance().isHasBackGuideRevivalChance());
    }

    @Test
    public void withGenesisEndlessOnTheLinkGoesToUnityButTheOldLinkStillOpensTheOfflineGame() {
        Activity host = home("{\"unity_endless_v2\":1}");

        UnityBindPublisher.GameScene = "";
        JumpManager.doJumpByUrl(host, "snake://InfiniteTab");
        assertNull("no native game", started(host));
        assertEquals(UnityScene.GENESIS_ENDLESS, UnityBindPublisher.GameScene);

        JumpManager.doJumpByUrl(host, "snake://InfiniteOldTab");
        assertEquals(GameActivity.class.getName(), started(host));
    }

    @Test
    public void whileAUnityGameRunsTheLinkOpensNothing() throws Exception {
        Activity host = home("{}");
        // Unity tells the app it left its main module for a game (command 823)
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", "{\"command_type\":823,\"is_main\":false}");

        JumpManager.doJumpByUrl(host, "snake://InfiniteTab");
        JumpManager.doJumpByUrl(host, "snake://InfiniteOldTab");
        assertNull(started(host));
        UnityBindPublisher.sIsUnityMainModule.set(true);
    }
}
