package com.talvavia.snake.module.user.edit;

import android.widget.TextView;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.api.UserApi;
import com.talvavia.snake.net.http.handler.config.ConfigHandler;
import com.talvavia.snake.profile.R;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;
import com.talvavia.stubserver.StubServers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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
public class ChangeNickNameViewTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = TestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
        TestSupport.forgetAppStart();
    }

    /** The silent profile refresh (user_api/get_user_info), as home runs it. */
    private static void refreshProfile() {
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
        TestSupport.await("profile", 10000, done::get);
    }

    @Test
    public void theRenameLinkRenamesWithTheCardWhichIsThenUsedUp() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        AtomicBoolean config = new AtomicBoolean();
        HttpUtil.getConfigAndroid(new ConfigHandler.ConfigCallback() { // the store catalogue, as home loads it
            @Override
            public void onSuccess() {
                config.set(true);
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onFailWithType(int type, int httpCode, int serverCode) {
            }
        });
        TestSupport.await("config", 10000, config::get);
        TestSupport.loginVisitor();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        me.addItem(ApiStubServer.TYPE_PROP, ApiStubServer.RENAME_CARD, 1);
        refreshProfile();

        JumpManager.doJumpByUrl(host, "snake://rename", -1, null);
        TestSupport.settle();
        assertNotNull(FragmentHelper.getExistFragment(host, ChangeNickNameView.class));
        ((TextView) host.findViewById(R.id.nick_input_et)).setText("  Viper  ");
        host.findViewById(R.id.dialog_confirm_btn).performClick();
        TestSupport.await("renamed", 10000, () -> FragmentHelper.getExistFragment(host, ChangeNickNameView.class) == null);

        assertEquals("Viper", me.nickname);
        assertEquals(0, me.itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.RENAME_CARD));
        refreshProfile();
        assertEquals("Viper", LoginHelper.getNickname());
        assertEquals(0, LoginHelper.getPropCount(ApiStubServer.RENAME_CARD));

        AtomicBoolean failed = new AtomicBoolean();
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
        assertTrue("renamed and no card: nothing opens", failed.get());
        assertNull(FragmentHelper.getExistFragment(host, ChangeNickNameView.class));
    }
}
