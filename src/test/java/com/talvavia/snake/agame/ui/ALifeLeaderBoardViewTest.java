package com.talvavia.snake.agame.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.model.manager.social.rank.LifeWorldRankManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/**
 * The challenge home's world board (ALifeLeaderBoardView) for a visitor whose best is not on the stand-in's list:
 * the board places that best among the listed ones and keeps the list's length.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ALifeLeaderBoardViewTest extends TestSupport.WithServers {

    @Test
    public void aVisitorsOwnBestTakesItsPlaceWithoutAnExtraRowOnEveryRefresh() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        servers.accounts.login("first", 1).submitScore(8, 900);
        servers.accounts.login("second", 1).submitScore(8, 500);
        servers.accounts.login("third", 1).submitScore(8, 300);

        AGameActivity activity = Robolectric.buildActivity(AGameActivity.class).setup().get();
        ALifeLeaderBoardView board = activity.findViewById(R.id.agame_life_main_leaderboard);
        RecyclerView list = board.findViewById(R.id.agame_life_leader_board_recycler);
        ALifeLeaderBoardView.RecyclerAdapter adapter = (ALifeLeaderBoardView.RecyclerAdapter) list.getAdapter();
        TestSupport.await("the world board", 30000, () -> adapter.getDatas().size() == 3);

        // a match's best that the server has not ranked, then the week board is shown again twice
        LifeWorldRankManager.getInstance().updateSelfLifeRecord(400);
        for (int i = 0; i < 2; i++) {
            board.findViewById(R.id.agame_life_leader_board_rank_history).performClick();
            board.findViewById(R.id.agame_life_leader_board_rank_week).performClick();
            assertEquals("refresh " + (i + 1), Arrays.asList(900, 500, 400),
                    adapter.getDatas().stream().map(r -> r.score).collect(Collectors.toList()));
        }
    }
}
