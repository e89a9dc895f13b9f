package com.talvavia.snake.module.home.launch;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.Launch;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.module.newbie.NewbieCheckinGetStateHandler;
import com.talvavia.snake.module.newbie.NewbieCheckinGuideView;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.snake.module.newbie.NewbieCheckinView;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The sign-in link (snake://checkInTab) of a newbie whose 7-day check-in is not finished: the newbie check-in opens, its first day's claim shows the reward screen, which a tap on 下一个 closes, then the guide over the check-in, which a tap on its 关闭 closes; closing the check-in returns to the caller. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w731dp-h411dp-land") // a phone held sideways, as the game is played
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the taps land where the views are
public class SignLogicTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aNewbiesSignInLinkOpensTheNewbieCheckInAndClosingReturns() {
        TestSupport.loadConfig(servers, "{}");
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        AtomicReference<String> back = new AtomicReference<>();
        // the state home's activity list (Unity's web IPC, ActivityCenterManager) loads first
        NewbieCheckinManager.getInstance().getNewbieCheckinState(new NewbieCheckinGetStateHandler.Callback() {
            @Override
            public void onSuccessful(@NonNull NewbieCheckinConfig.AllRewardState state) {
                back.set("state");
            }

            @Override
            public void onFailure(@NonNull String errMsg) {
            }
        });
        TestSupport.await("newbie state", 30000, () -> back.get() != null);
        JumpManager.doJumpByUrl(host, "snake://checkInTab", -1, new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpFailed() {
                back.set("failed");
            }

            @Override
            public void onJumpBack() {
                back.set("back");
            }
        });
        TestSupport.await("check-in view", 30000, () -> host.findViewById(R.id.close_btn) != null);
        assertNotNull(FragmentHelper.getExistFragment(host, NewbieCheckinView.class));
        RecyclerView days = host.findViewById(R.id.reward_recycler_view);
        TestSupport.await("the days listed", 30000, () -> days.getChildCount() > 0);
        Launch.tap(days.getChildAt(0));
        TestSupport.await("the reward screen's 下一个", 30000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.general_reward_next_tv) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.general_reward_next_tv).getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog().findViewById(R.id.general_reward_next_tv).isLaidOut());
        Dialog rewardScreen = ShadowDialog.getLatestDialog();
        Launch.tap(rewardScreen.findViewById(R.id.general_reward_next_tv));
        TestSupport.await("the reward screen closed", 30000, () -> !rewardScreen.isShowing());
        // the first claim's guide: a dim ground over the check-in, its 关闭 a button in the middle, which a tap closes
        TestSupport.await("the guide's 关闭", 30000, () -> host.findViewById(R.id.close_tv) != null
                && host.findViewById(R.id.close_tv).getVisibility() == View.VISIBLE && host.findViewById(R.id.close_tv).isLaidOut());
        View close = host.findViewById(R.id.close_tv);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        assertNotNull(FragmentHelper.getExistFragment(host, NewbieCheckinGuideView.class).getChildAt(0).getBackground());
        assertEquals(host.getWindow().getDecorView().getWidth() / 2f, at[0] + close.getWidth() / 2f, 2);
        Launch.tap(close);
        TestSupport.await("the guide closed", 30000, () -> FragmentHelper.getExistFragment(host, NewbieCheckinGuideView.class) == null);

        host.findViewById(R.id.close_btn).performClick();
        TestSupport.settle();
        assertEquals("back", back.get());
        assertNull(FragmentHelper.getExistFragment(host, NewbieCheckinView.class));
    }

    @Test
    public void aSecondPopupWhileTheFirstLoadsIsRefusedAndTheCheckInShowsOnce() {
        TestSupport.loadConfig(servers, "{}");
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // a new player's account, its first day not yet claimed
        TestSupport.loginQQ("qq-sign-popup");
        // the state home loads first: the check-in not finished
        AtomicReference<String> state = new AtomicReference<>();
        NewbieCheckinManager.getInstance().getNewbieCheckinState(new NewbieCheckinGetStateHandler.Callback() {
            @Override
            public void onSuccessful(@NonNull NewbieCheckinConfig.AllRewardState data) {
                state.set("state");
            }

            @Override
            public void onFailure(@NonNull String errMsg) {
            }
        });
        TestSupport.await("newbie state", 30000, () -> state.get() != null);
        List<String> seen = new ArrayList<>();
        IJumpChain.IJumpCallback callback = new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpFailed() {
                seen.add("failed");
            }

            @Override
            public void onJumpBack() {
                seen.add("back");
            }
        };
        // two banners' popups (jumpFrom 19) of the sign-in link, the second before the first's state has come
        JumpManager.doJumpByUrl(host, "snake://checkInTab", 19, callback);
        JumpManager.doJumpByUrl(host, "snake://checkInTab", 19, callback);
        TestSupport.await("check-in view", 30000, () -> host.findViewById(R.id.close_btn) != null);
        TestSupport.settle();
        assertEquals(List.of("failed"), seen);
        assertEquals(1, checkIns(host.getWindow().getDecorView()));
    }

    private static int checkIns(View view) {
        int n = view instanceof NewbieCheckinView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += checkIns(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }
}
