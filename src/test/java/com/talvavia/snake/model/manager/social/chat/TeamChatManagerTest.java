package com.talvavia.snake.model.manager.social.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

    /** The sent team message that the app handed to Unity (OnTeamShortMsgSend), or null. */
    private static JsonObject sentToUnity() {
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            JsonObject o = JsonParser.parseString(m.message).getAsJsonObject();
            if (o.has("uri") && "OnTeamShortMsgSend".equals(o.get("uri").getAsString())) {
                return JsonParser.parseString(o.get("reqData").getAsString()).getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aQuickPhraseOpensATeamRoomAndIsSentThere() {
        TestSupport.startMainNetParts();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        match.connect();
        UnityPlayer.clearSentMessages();

        TeamChatManager.getInstance().sendShortcutMsg("on my way");
        TestSupport.await("the phrase sent", 30000, () -> sentToUnity() != null);
        assertNotEquals(-1, GameStatus.groupInfo.getGroup_id());
        JsonObject sent = sentToUnity();
        assertEquals("on my way", sent.get("content").getAsString());
        assertEquals("sent", 0, sent.get("msg_status").getAsInt());
    }
}
