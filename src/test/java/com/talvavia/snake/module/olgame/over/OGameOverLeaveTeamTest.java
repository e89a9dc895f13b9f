package com.talvavia.snake.module.olgame.over;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.fragmentbase.MatchFragment;
import com.talvavia.snake.module.olgame.makeTeam.newUI.LeaveTeamGroupDialog;
import com.talvavia.snake.module.olgame.over.rankview.OGameScoreTeamRankView;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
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
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leaving the team from the team over screen (J5): the server gives a player its group again when its match ends; in
 * a group of two the over screen's back button asks first, then leaves it and goes on to the team screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OGameOverLeaveTeamTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private GLThreadPlayer gl;
    private TestSupport.MatchClient friend;

    @After
    public void end() throws IOException {
        if (gl != null) gl.close();
        if (friend != null) friend.socket.close();
    }

    @Test
    public void theBackButtonLeavesTheTeamOfTwoOnceThePlayerAgrees() throws Exception {
        servers.match.teamWinLength = 1; // the first turn ends the match
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":5}");
        TestSupport.await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        int groupId = GameStatus.groupInfo.getGroup_id();
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        // a friend joins our group and we play the team match together
        friend = new TestSupport.MatchClient(servers, servers.accounts.login("visitor:friend-" + System.nanoTime(), 1));
        friend.send(GamePackets.rq_joinFriendRoom.newBuilder().setPid(2).setUid(LoginHelper.getUid()).build());
        TestSupport.await("the friend in our group", 30000, () -> GameStatus.groupInfo.getCount() == 2);
        screen.findViewById(R.id.group_match_tv).performClick();
        TestSupport.await("the match starts", 30000, () -> GameStatus.isGameStart && screen.gameLogic.snakeSelf != null);
        // the GL thread draws the relay's turns until the game ends; a tap on the rank page goes on to the scores
        gl = new GLThreadPlayer(screen.gameView.getSnakeSurfaceView()).surface(1080, 1920);
        assertTrue("the match ends", gl.framesUntil(3000, () -> TestSupport.find(screen.getWindow().getDecorView(), OGameOverFragment.class) != null));
        TestSupport.await("the team rank page", 30000, () -> TestSupport.find(screen.getWindow().getDecorView(), OTeamRankView.class) != null);
        View rankPage = TestSupport.find(screen.getWindow().getDecorView(), OTeamRankView.class).findViewById(R.id.root_iv);
        TestSupport.await("the teams' scores", 60000, () -> rankPage.performClick() && TestSupport.find(screen.getWindow().getDecorView(), OGameScoreTeamRankView.class) != null);
        View back = TestSupport.find(screen.getWindow().getDecorView(), OGameScoreTeamRankView.class).findViewById(R.id.back_img);

        // the match's end dropped the group; the server gives it back, and the back button asks before leaving it
        TestSupport.await("the group after the match", 30000, () -> GameStatus.groupInfo.getCount() == 2);
        back.performClick();
        TestSupport.await("the leave dialog", 30000, () -> TestSupport.find(screen.getWindow().getDecorView(), LeaveTeamGroupDialog.class) != null);
        TestSupport.find(screen.getWindow().getDecorView(), LeaveTeamGroupDialog.class).findViewById(R.id.submit_bt).performClick();
        assertNotEquals(groupId, GameStatus.groupInfo.getGroup_id());
        GamePackets.groupUser rest;
        do {
            rest = friend.next(GamePackets.pu_groupUser.class).getGroupUser();
        } while (rest.getUidListCount() != 1);
        assertEquals(Collections.singletonList(friend.account.uid), rest.getUidListList());
        TestSupport.await("the team screen", 30000, () -> FragmentHelper.checkFragmentVisible(screen, MatchFragment.class));
    }
}
