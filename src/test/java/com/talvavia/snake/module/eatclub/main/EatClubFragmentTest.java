package com.talvavia.snake.module.eatclub.main;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.Launch;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.box.EatClubBoxRewardPreview;
import com.talvavia.snake.module.eatclub.box.EatClubChooseSkinConfirmFragment;
import com.talvavia.snake.module.eatclub.box.EatClubChooseSkinFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The camp (snake://eatClub): the day's tasks of the server's camp, their rewards and the box that gives the chosen skin's reward. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EatClubFragmentTest extends TestSupport.WithServersFreshStart {

    private TestSupport.Host host;

    /** Opens the camp through its link, the server's camp loaded first (as when the player changes); returns the window's views. */
    private View openCamp() {
        TestSupport.waitFor(() -> SkinModelRepo.getInstance().getDataById(2) != null); // the box's skin, of the catalogue home loads
        host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        AtomicBoolean loaded = new AtomicBoolean();
        EatClubManager.getInstance().updateEatClubFromServer(new EatClubManager.UpdateEatClubCallback() {
            @Override
            public void onSuccess(EatClub data) {
                loaded.set(true);
            }

            @Override
            public void onFail(String message) {
            }
        });
        TestSupport.waitFor(loaded::get);
        JumpManager.doJumpByUrl(host, "snake://eatClub");
        TestSupport.waitFor(() -> TestSupport.find(decor, EatClubTaskDetailView.class) != null);
        return decor;
    }

    /** The task rows of the camp's day, in order. */
    private static List<EatClubTaskDetailView> rows(View v, List<EatClubTaskDetailView> into) {
        if (v instanceof EatClubTaskDetailView) into.add((EatClubTaskDetailView) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) rows(((android.view.ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    /** Takes the row's reward with its button. */
    private static void take(EatClubTaskDetailView row) {
        TextView button = row.findViewById(R.id.task_button);
        assertEquals("领取", button.getText().toString());
        button.performClick();
        TestSupport.waitFor(() -> row.findViewById(R.id.task_complete).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void theCampLinkShowsTheDaysTasksAndTheLoginTaskIsTakenOnce() {
        TestSupport.afterPermission();
        TestSupport.loginQQ("camp-" + System.nanoTime()); // a new player: the stand-in keeps each account's camp
        TestSupport.fetchConfig(); // the catalogue's skins, which the camp's box offers
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        int coins = me.snakeCoin;
        int appCoins = LoginHelper.getColorfulBeanNum();
        View decor = openCamp();
        List<EatClubTaskDetailView> rows = rows(decor, new ArrayList<>());
        assertEquals(2, rows.size());
        // the login is done; no endless game yet
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.task_complete).getVisibility());
        take(rows.get(0));
        View reward = rows.get(0).findViewById(R.id.task_reward);
        assertEquals("the reward square laid out whole, its count x 50 in it", reward.getHeight(), reward.getWidth());
        assertEquals(coins + 50, me.snakeCoin);
        assertEquals("the app counts them as snake coins too", appCoins + 50, LoginHelper.getColorfulBeanNum());

        // reopened, the camp has it taken
        FragmentHelper.getExistFragment(host, EatClubFragment.class).finish();
        TestSupport.settle();
        assertEquals(View.VISIBLE, rows(openCamp(), new ArrayList<>()).get(0).findViewById(R.id.task_complete).getVisibility());
    }

    @Test
    public void afterAnEndlessGameBothTasksAreTakenAndTheBoxGivesTheChosenSkinsReward() {
        TestSupport.afterPermission();
        TestSupport.loginQQ("camp-" + System.nanoTime());
        TestSupport.fetchConfig();
        TestSupport.endlessScore(120);
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        int coins = me.snakeCoin;
        View decor = openCamp();
        for (EatClubTaskDetailView row : rows(decor, new ArrayList<>())) take(row);

        // no skin chosen yet: the box asks for one, skin 2 of the catalogue
        decor.findViewById(R.id.eat_club_box_container).performClick();
        TestSupport.waitFor(() -> FragmentHelper.getExistFragment(host, EatClubChooseSkinFragment.class) != null);
        host.findViewById(R.id.eat_club_choose_skin_choose).performClick();
        TestSupport.waitFor(() -> FragmentHelper.getExistFragment(host, EatClubChooseSkinConfirmFragment.class) != null);
        host.findViewById(R.id.eat_club_choose_skin_confirm).performClick();
        TestSupport.waitFor(() -> FragmentHelper.getExistFragment(host, EatClubChooseSkinFragment.class) == null);
        TestSupport.waitFor(() -> me.snakeCoin == coins + 50 + 50 + 80); // the box's answer may come after the page closes
        assertEquals(coins + 50 + 50 + 80, me.snakeCoin);
        assertEquals("the server keeps the box opened for skin 2", 2, me.clubSkin);
        assertEquals(2, EatClubManager.getInstance().getEatClub().getChosen_skin());

        // the box, opened, shows its reward preview, closed by its 确定 (clicked again while its listener drops a click
        // within 500 ms of the box's first)
        TestSupport.waitFor(() -> {
            if (TestSupport.find(decor, EatClubBoxRewardPreview.class) == null) decor.findViewById(R.id.eat_club_box_container).performClick();
            return TestSupport.find(decor, EatClubBoxRewardPreview.class) != null && TestSupport.find(decor, EatClubBoxRewardPreview.class).isLaidOut();
        });
        Launch.tap(decor.findViewById(R.id.eat_club_box_reward_preview_button));
        TestSupport.waitFor(() -> TestSupport.find(decor, EatClubBoxRewardPreview.class) == null);
        assertNull(TestSupport.find(decor, EatClubBoxRewardPreview.class));
    }
}
