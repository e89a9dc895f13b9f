package com.talvavia.snake.model.manager.social.chat;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Team chat's quick phrase (C2, the team screen's shortcut list): a phrase picked from the server's team phrases is sent to the team, and Unity hears it sent. */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TeamChatManagerTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void aQuickPhrasePickedOnTheTeamScreenIsSentToTheTeam() throws Exception {
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":5}");
        TestSupport.await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        UnityPlayer.clearSentMessages();

        // the quick-phrase list holds the server's team phrases (text_config's quick_phrase_text_list, scene 3)
        screen.findViewById(R.id.shortcut_icon_view).performClick();
        TestSupport.settle();
        View phrases = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView first = TestSupport.findText(phrases, "快来一起玩！");
        assertNotNull(first);
        ((View) first.getParent()).performClick();
        // the sent team message that the app hands to Unity
        TestSupport.await("the phrase sent", 30000, () -> TestSupport.lastSentToUnity("OnTeamShortMsgSend") != null);
        JsonObject sent = TestSupport.reqData(TestSupport.lastSentToUnity("OnTeamShortMsgSend"));
        assertEquals("快来一起玩！", sent.get("content").getAsString());
        assertEquals("sent", 0, sent.get("msg_status").getAsInt());
    }
}
