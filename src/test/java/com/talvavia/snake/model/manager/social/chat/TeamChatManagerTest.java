package com.talvavia.snake.model.manager.social.chat;

import com.google.gson.JsonObject;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.online.main.GameStatus;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Team chat's quick phrase (C2, the team screen's shortcut list): without a team room it opens one, sends the phrase there, and Unity hears it sent. */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TeamChatManagerTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void aQuickPhraseOpensATeamRoomAndIsSentThere() {
        TestSupport.startNetParts();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        match.connect();
        UnityPlayer.clearSentMessages();

        TeamChatManager.getInstance().sendShortcutMsg("on my way");
        // the sent team message that the app hands to Unity
        TestSupport.await("the phrase sent", 30000, () -> TestSupport.lastSentToUnity("OnTeamShortMsgSend") != null);
        assertNotEquals(-1, GameStatus.groupInfo.getGroup_id());
        JsonObject sent = TestSupport.reqData(TestSupport.lastSentToUnity("OnTeamShortMsgSend"));
        assertEquals("on my way", sent.get("content").getAsString());
        assertEquals("sent", 0, sent.get("msg_status").getAsInt());
    }
}
