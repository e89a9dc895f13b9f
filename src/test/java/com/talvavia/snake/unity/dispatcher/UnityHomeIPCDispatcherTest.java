package com.talvavia.snake.unity.dispatcher;

import android.content.Intent;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.fragmentbase.MatchFragment;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.stubserver.StubAccounts;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A friend's team invite accepted in Unity's home (IPC uri "AgreeInvite", J1/J12): the app accepts it on the match
 * server, joins the friend's group and opens the team screen for the invite's mode.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityHomeIPCDispatcherTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private TestSupport.MatchClient friend;

    @After
    public void friendLeaves() throws IOException {
        if (friend != null) friend.socket.close();
    }

    @Test
    public void anInviteAcceptedInUnityJoinsTheFriendsGroupInTheTeamScreen() throws Exception {
        TestSupport.UnityHost home = match.ready(TestSupport.UnityHost.class, servers);

        // the friend makes a team group of mode 5 and invites us
        StubAccounts.Account account = servers.accounts.login("visitor:friend-" + System.nanoTime(), 1);
        friend = new TestSupport.MatchClient(servers, account);
        friend.send(GamePackets.rq_createGroup.newBuilder().setPid(2).setGameMode(5).build());
        int groupId = friend.next(GamePackets.rs_createGroup.class).getGroupId();
        friend.send(GamePackets.rq_inviteFriend.newBuilder().setPid(3).setGroupId(groupId)
                .setFriendUid(LoginHelper.getUid()).setSource(1).build());
        assertEquals(200, friend.next(GamePackets.rs_inviteFriend.class).getCode());

        // Unity's home shows the invite; the player agrees there
        TestSupport.unitySends("AgreeInvite", 1, 9, "{\"game_mode\":5,\"group_id\":" + groupId + ",\"invite_uid\":\"" + account.uid + "\",\"source\":1}");

        TestSupport.await("the team screen opens", 30000, () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull("the team screen opens", opened);
        assertEquals(OGameActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra(OGameActivity.GAME_MODE, -1));
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TestSupport.await("the friend's group", 30000, () -> GameStatus.groupInfo.getGroup_id() == groupId
                && GameStatus.groupInfo.getCount() == 2);
        assertTrue(GameStatus.groupInfo.isGroupOwner(account.uid));
        TestSupport.settle();
        assertTrue(FragmentHelper.checkFragmentVisible(screen, MatchFragment.class));
    }

    @Test
    public void aClickToMoveInviteAcceptedInUnityEntersThatModesScene() throws Exception {
        match.ready(TestSupport.UnityHost.class, servers);
        UnityBindPublisher.GameScene = "";
        // Unity's home shows a friend's invite of the click-to-move mode (908); the player agrees there
        TestSupport.unitySends("AgreeInvite", 1, 9, "{\"game_mode\":908,\"group_id\":7,\"invite_uid\":\"friend\",\"source\":1}");
        TestSupport.await("a Unity scene entered", 30000, () -> !UnityBindPublisher.GameScene.isEmpty());
        assertEquals(UnityScene.UNITY_MATCH_NATIVE_GAME, UnityBindPublisher.GameScene);
    }
}
