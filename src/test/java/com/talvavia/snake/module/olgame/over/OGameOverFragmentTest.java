package com.talvavia.snake.module.olgame.over;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.fragmentbase.MatchFragment;
import com.talvavia.snake.module.olgame.over.rankview.OGameScoreTeamRankView;
import com.talvavia.snake.module.olgame.over.rankview.teamrank.OTeamItemCell;
import com.talvavia.snake.module.user.score.SalutationStateView;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.model.stroage.OnlineUploadRepo;
import com.talvavia.snake.online.robcoin.ui.RobCoinRoundRankView;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.stubserver.StubServers;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Match over (J5): a team match played in the match screen ends when a team reaches the config's win length; the
 * game reports its snakes to the relay and the over screen shows the result the server makes of that report; its
 * score pages (with the titles the game gave each snake) lead back to the team screen. The match's network report
 * uploads the UDP pings' round trips.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OGameOverFragmentTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents() {
        @Override
        public <T extends Activity> T ready(Class<T> hostClass, StubServers servers) {
            T host = super.ready(hostClass, servers);
            OnlineUploadRepo.initConfig(); // the start's LoadConfigTask, once the config has loaded
            return host;
        }
    };
    private GLThreadPlayer gl;

    @After
    public void endGl() {
        if (gl != null) gl.close();
    }

    @Test
    public void theEndedMatchShowsTheRelaysReportedLengthsAsTheTeamResult() throws Exception {
        servers.match.teamWinLength = 1; // the first turn ends the match
        OGameActivity screen = match.teamMatchRuns(servers);
        OSnakeInfo self = screen.gameLogic.snakeSelf;
        // meanwhile the game pings the relay over UDP each ping_interval of the config's game_status_track
        TestSupport.await("two pings answered", 30000, () -> servers.relay.pingsAnswered.get() >= 2);

        // the GL thread draws the relay's turns until the game ends
        gl = new GLThreadPlayer(screen.gameView.getSnakeSurfaceView()).surface(1080, 1920);
        assertTrue("the match ends", gl.framesUntil(3000, () -> TestSupport.find(screen.getWindow().getDecorView(), OGameOverFragment.class) != null));
        OGameOverFragment over = TestSupport.find(screen.getWindow().getDecorView(), OGameOverFragment.class);
        TestSupport.await("the team rank page", 30000, () -> TestSupport.find(over, OTeamRankView.class) != null);

        OlGamerScore mine = over.overDataHelper.scoreResultInfo.teamScoreInfos.get(0).userInfos.get(0);
        assertEquals(LoginHelper.getUid(), mine.uid);
        assertEquals((int) self.length, mine.length);
        assertEquals(self.killNum, mine.kill);
        assertEquals(1, over.overDataHelper.mSelfTeamRank);
        assertEquals("第一名", ((TextView) TestSupport.find(over, OTeamRankView.class).findViewById(R.id.tv_team_rank_num)).getText().toString());
        // the match's network report carries the round trips of those pings
        TestSupport.await("the network report", 30000, () -> servers.api.gamePerform(mine.uid) != null);
        String pings = servers.api.gamePerform(mine.uid).get("ping_list");
        assertTrue(pings, pings.matches("\\[\\d+(,\\d+)*]"));

        // once its animations end, a tap on the rank page goes on to the scores (the teams' page: this result ranks no
        // players), whose "again" takes the player back to the team screen
        View rankPage = TestSupport.find(over, OTeamRankView.class).findViewById(R.id.root_iv);
        TestSupport.await("the teams' scores", 60000, () -> rankPage.performClick() && TestSupport.find(over, OGameScoreTeamRankView.class) != null);
        // our row shows the titles the game gave our snake in its report (the result's honor), a tap on one lists them all
        assertTrue("titles in the result", mine.salutationTag.size() > 0);
        OGameScoreTeamRankView scores = TestSupport.find(over, OGameScoreTeamRankView.class);
        TestSupport.await("our row", 30000, () -> TestSupport.find(scores, OTeamItemCell.class) != null);
        RecyclerView titles = TestSupport.find(scores, OTeamItemCell.class).findViewById(R.id.group_over_child_salutation_rc);
        TestSupport.await("its title icons", 30000, () -> titles.getChildCount() == mine.salutationTag.size());
        titles.getChildAt(0).performClick();
        TestSupport.settle();
        RecyclerView all = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SalutationStateView.class).findViewById(R.id.salutation_recycler);
        assertEquals(8, all.getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().dismiss();
        scores.findViewById(R.id.over_restart_tv).performClick();
        TestSupport.await("the team screen", 30000, () -> FragmentHelper.checkFragmentVisible(screen, MatchFragment.class));
    }

    /** The rob-coin round's rank page: the followed icon a row's follow button gets stays off the rows that scroll in. */
    @Test
    public void aFollowOnTheRobCoinRankIsNotShownOnOtherPlayersRows() throws Exception {
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);
        List<RobCoinRoundDetails> rows = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            RobCoinRoundDetails row = new RobCoinRoundDetails();
            row.uid = servers.accounts.login("visitor:p" + i, 1).uid;
            row.isFake = true; // name and avatar carried in the row
            row.name = "p" + i;
            rows.add(row);
        }
        RobCoinRoundRankView page = new RobCoinRoundRankView(host);
        host.setContentView(page);
        page.update(rows);
        TestSupport.settle();
        RecyclerView list = page.findViewById(R.id.rv_round_rank);
        Drawable.ConstantState added = host.getDrawable(R.drawable.icon_game_over_friend_added).getConstantState();
        ImageView first = list.getChildAt(0).findViewById(R.id.iv_add_friend);
        first.performClick();
        TestSupport.await("p0 followed", 20000, () -> first.getDrawable().getConstantState() == added);

        // scrolled down a quarter page at a time, its row's holder is reused for a later player's
        for (int step = 0; step < 12; step++) {
            list.scrollBy(0, list.getHeight() / 4);
            TestSupport.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView follow = list.getChildAt(i).findViewById(R.id.iv_add_friend);
                if (list.getChildAdapterPosition(list.getChildAt(i)) > 0) {
                    assertTrue("row " + list.getChildAdapterPosition(list.getChildAt(i)), follow.isEnabled() && follow.getDrawable().getConstantState() != added);
                }
            }
        }
    }
}
