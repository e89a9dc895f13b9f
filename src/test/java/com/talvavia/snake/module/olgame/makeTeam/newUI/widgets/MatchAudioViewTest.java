/*
 * With a friend in the group, a click on MatchAudioView's microphone button must lead to the
 * friend receiving this player's voice state. The match rule readies a host, and Unity's 837
 * command with mode 5 creates a group; the test then builds the team screen from the started
 * Intent. A second match client logs in as the friend and joins by this player's uid. After the
 * click, the test reads the friend's pu_groupVoiceState pushes until one carries a state for this
 * player. leave closes the friend's socket, when one was made, and exits the voice channels after
 * each test.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.widgets;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Team voice on the native team screen (MatchAudioView): with a friend in the group, the screen's microphone button
 * joins the group's voice room, and the player's voice state goes to the match server (rq_setVoiceState), which
 * pushes it to the friend (pu_groupVoiceState).
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MatchAudioViewTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    /**
     * Stays null if the test fails before the friend connects, which is why leave checks it.
     */
    private TestSupport.MatchClient friend;

    @After
    public void leave() throws IOException {
        if (friend != null) friend.socket.close();
        SkGameVoiceManager.getInstance().exitChannels();
    }

    @Test
    public void theMicrophoneButtonJoinsTheVoiceRoomAndTheFriendHearsTheVoiceState() throws Exception {
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", "{\"command_type\":837,\"game_mode\":5}");
        // group_id is -1 until the group-creation reply has been applied, so a different value
        // means the group exists.
        TestSupport.await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        friend = new TestSupport.MatchClient(servers, servers.accounts.login("visitor:friend-" + System.nanoTime(), 1));
        friend.send(GamePackets.rq_joinFriendRoom.newBuilder().setPid(2).setUid(LoginHelper.getUid()).build());
        // A count of 2 is this player plus the friend.
        TestSupport.await("the friend in our group", 30000, () -> GameStatus.groupInfo.getCount() == 2);

        TestSupport.find(screen.getWindow().getDecorView(), MatchAudioView.class).findViewById(R.id.match_mic_img).performClick();
        TestSupport.await("the voice room joined", 30000, () -> SkGameVoiceManager.getInstance().isJoinedMakeTeamChannel());
        // heard stays 0 until a push carries a non-zero state for this player's uid. Entries for
        // other uids and zero states are skipped, and the loop ends only when such a push arrives.
        int heard = 0;
        while (heard == 0) {
            for (GamePackets.userVoiceState v : friend.next(GamePackets.pu_groupVoiceState.class).getUserVoiceStateList()) {
                if (v.getUid().equals(LoginHelper.getUid())) heard = v.getState();
            }
        }
        // The loop already excludes 0, so this rejects only negative states.
        assertTrue("a state of a player in the room: " + heard, heard >= 1);
    }
}
