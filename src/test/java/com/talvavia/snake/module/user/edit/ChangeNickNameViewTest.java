package com.talvavia.snake.module.user.edit;

import android.widget.TextView;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.net.http.api.UserApi;
import com.talvavia.snake.profile.R;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rename link (snake://rename): a player who still has the given name and holds a rename card renames with it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChangeNickNameViewTest extends TestSupport.WithServers {

    @AfterClass
    public static void newProcessNextTime() {
        TestSupport.forgetAppStart();
    }

    /** The silent profile refresh (user_api/get_user_info), as home runs it. */
    private static void refreshProfile() {
        // onFail leaves done false, so a failed refresh ends in the await timing out rather than
        // returning.
        AtomicBoolean done = new AtomicBoolean();
        UserApi.refreshSelfInfo(new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                done.set(true);
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
        TestSupport.await("profile", 20000, done::get);
    }

    @Test
    public void theRenameLinkRenamesWithTheCardWhichIsThenUsedUp() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.fetchConfig(); // the store catalogue, as home loads it
        TestSupport.loginVisitor();
        // The server-side account record for this visitor. Changes made to it reach the app only
        // through a refresh.
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // Adds one rename card on the server; refreshProfile loads it so the rename link sees the
        // card.
        me.addItem(ApiStubServer.TYPE_PROP, ApiStubServer.RENAME_CARD, 1);
        refreshProfile();

        JumpManager.doJumpByUrl(host, "snake://rename", -1, null);
        TestSupport.settle();
        assertNotNull(FragmentHelper.getExistFragment(host, ChangeNickNameView.class));
        // Two renames are left before any rename; the rename below uses one, leaving 1.
        assertNotNull("the week's renames, as the login has them", TestSupport.findText(host.getWindow().getDecorView(), "本周还可修改2次"));
        ((TextView) host.findViewById(R.id.nick_input_et)).setText("  Viper  ");
        // The name is entered with spaces around it. The server stores "Viper", so the spaces are
        // trimmed on the way.
        host.findViewById(R.id.dialog_confirm_btn).performClick();
        TestSupport.await("renamed", 20000, () -> FragmentHelper.getExistFragment(host, ChangeNickNameView.class) == null);

        // Checked on the server record: the trimmed name is stored and the single card is used up.
        assertEquals("Viper", me.nickname);
        assertEquals(0, me.itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.RENAME_CARD));
        // Refreshes again so the local profile shows the new name, no cards, and 1 rename left
        // this week.
        refreshProfile();
        assertEquals("Viper", LoginHelper.getNickname());
        assertEquals(0, LoginHelper.getPropCount(ApiStubServer.RENAME_CARD));
        assertEquals("one rename of the week used", 1, LoginHelper.getNicknameRemain());

        AtomicBoolean failed = new AtomicBoolean();
        // A callback is passed this time so the failure can be seen; onJumpBack stays empty.
        JumpManager.doJumpByUrl(host, "snake://rename", -1, new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpFailed() {
                failed.set(true);
            }

            @Override
            public void onJumpBack() {
            }
        });
        TestSupport.settle();
        // With the rename done and no card left, the jump reports failure and no rename view is
        // added.
        assertTrue("renamed and no card: nothing opens", failed.get());
        assertNull(FragmentHelper.getExistFragment(host, ChangeNickNameView.class));
    }
}
