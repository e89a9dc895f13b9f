package com.talvavia.snake.module.voice.game;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.game.TeamVoiceInfo;
import com.talvavia.snake.model.eventbus.champion.TeamVoiceEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.main.GameStatus;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * Team voice in Unity's team screen (its IPC uris JoinGroupRoom, JoinTeamRoom): the voice SDK joins the group's
 * room and Unity gets its answer; the room's sound levels go to the match server as the player's voice state, which
 * it pushes to the group (pu_groupVoiceState).
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SkUnityGameVoiceManagerTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private final List<TeamVoiceInfo> pushed = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onVoice(TeamVoiceEvent event) {
        pushed.addAll(event.getData());
    }

    @After
    public void leave() {
        EventBus.getDefault().unregister(this);
        SkUnityGameVoiceManager.getInstance().exitChannels();
    }

    @Test
    public void unitysVoiceJoinIsAnsweredAndTheVoiceStateGoesToTheGroup() throws Exception {
        match.ready(TestSupport.UnityHost.class, servers);
        EventBus.getDefault().register(this);
        // Unity's team screen (837, mode 5) makes the player's group
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", "{\"command_type\":837,\"game_mode\":5}");
        TestSupport.await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        String room = "{\"room_id\":\"channel_" + GameStatus.groupInfo.getGroup_id() + "\"}";

        assertEquals(200, TestSupport.unityAsks("JoinGroupRoom", room, 71).get("code").getAsInt());
        assertEquals(200, TestSupport.unityAsks("JoinTeamRoom", room, 72).get("code").getAsInt());
        TestSupport.await("pu_groupVoiceState", 30000, () -> state() != 0);
        assertEquals("in the room, its microphone off", 1, state());

        // Unity turns the microphone and the speaker on: the sound levels (silence here) report a speaking state
        assertEquals(200, TestSupport.unityAsks("OpenGroupMicrophoneAndVoice", "", 73).get("code").getAsInt());
        TestSupport.await("the speaking state", 30000, () -> state() == 3);
    }

    /** The player's last voice state that the match server pushed to the group (0 before any). */
    private int state() {
        int state = 0;
        for (TeamVoiceInfo v : pushed) {
            if (v.uid.equals(LoginHelper.getUid())) state = v.state;
        }
        return state;
    }
}
