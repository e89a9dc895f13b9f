package com.talvavia.snake.module.home.launch;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.module.newbie.NewbieCheckinGetStateHandler;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.snake.module.newbie.NewbieCheckinView;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The sign-in link (snake://checkInTab) of a newbie whose 7-day check-in is not finished: the newbie check-in opens; closing it returns to the caller. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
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

        host.findViewById(R.id.close_btn).performClick();
        TestSupport.settle();
        assertEquals("back", back.get());
        assertNull(FragmentHelper.getExistFragment(host, NewbieCheckinView.class));
    }
}
