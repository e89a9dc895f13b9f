package com.talvavia.snake.module.online.recentPlayer;

import android.content.Intent;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.online.recentPlayer.dataModel.RecentPlayerEntity;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.stubserver.StubAccounts;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recent players (J16): after a team match with a friend, the team screen's "played together" tab asks the server
 * for the mode's recent players (social_api/get_recent_player_list) and lists the friend.
 * The match leaves the team screen; a new invite from the friend, agreed in Unity's home, brings it back.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecentPlayerManagerTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private TestSupport.MatchClient friend;

    @After
    public void friendLeaves() throws IOException {
        if (friend != null) friend.socket.close();
    }

    @Test
    public void theFriendOfATeamMatchIsListedUnderPlayedTogether() throws Exception {
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":5}");
        TestSupport.await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        Intent opened = shadowOf(host).getNextStartedActivity();
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TestSupport.settle();

        // a friend joins our group and we start the team match together
        StubAccounts.Account account = servers.accounts.login("visitor:friend-" + System.nanoTime(), 1);
        friend = new TestSupport.MatchClient(servers, account);
        friend.send(GamePackets.rq_joinFriendRoom.newBuilder().setPid(2).setUid(LoginHelper.getUid()).build());
        assertEquals(200, friend.next(GamePackets.rs_joinFriendRoom.class).getCode());
        TestSupport.await("the friend in our group", 30000, () -> GameStatus.groupInfo.getCount() == 2);
        screen.findViewById(R.id.group_match_tv).performClick();
        assertEquals(2, match.awaitKept().max_player_count);

        // the friend asks us to play again and we agree in Unity's home: the team screen shows the group once more
        friend.send(GamePackets.rq_createGroup.newBuilder().setPid(3).setGameMode(5).build());
        int groupId = friend.next(GamePackets.rs_createGroup.class).getGroupId();
        friend.send(GamePackets.rq_inviteFriend.newBuilder().setPid(4).setGroupId(groupId)
                .setFriendUid(LoginHelper.getUid()).setSource(1).build());
        assertEquals(200, friend.next(GamePackets.rs_inviteFriend.class).getCode());
        TestSupport.unitySends("AgreeInvite", 1, 9, "{\"game_mode\":5,\"group_id\":" + groupId + ",\"invite_uid\":\"" + account.uid + "\",\"source\":1}");
        TestSupport.await("the friend's group", 30000, () -> GameStatus.groupInfo.getGroup_id() == groupId);
        TestSupport.settle();
        screen.findViewById(R.id.match_normal_played_together_invite_tab).performClick();
        List<RecentPlayerEntity> shown = RecentPlayerManager.getInstance().getDataList(5);
        TestSupport.await("the recent players", 30000, () -> !shown.isEmpty());
        assertEquals(1, shown.size());
        assertEquals(account.uid, shown.get(0).uid);
        assertEquals(account.nickname, shown.get(0).nickname);
        TestSupport.settle();
        assertNotNull("the tab shows the friend", TestSupport.findText(screen.getWindow().getDecorView(), account.nickname));
    }
}
