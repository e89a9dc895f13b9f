package com.talvavia.snake.unity.dispatcher.event;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;

import cn.uc.gamesdk.UCGameSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * Unity's login buttons (command 29): the client's login_type picks the app's sign-in way; a UC sign-in reports the role
 * to the SDK; QQ and WeChat sign in in their apps (stand-ins), whose user reaches one account of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityLoginEventTest extends TestSupport.WithServersFreshStart {

    @Before
    public void setUp() {
        TestSupport.afterPermission();
        Robolectric.buildActivity(TestSupport.Host.class).setup();
        TestSupport.loginVisitor();
    }

    private static void unityLogin(int clientType) throws Exception {
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":29,\"login_type\":" + clientType + "}");
    }

    @Test
    public void theThirdButtonSignsInWithTheUcAccountAgain() throws Exception {
        signIn(4, false);
        assertEquals("the server's AliGame account", 9, LoginHelper.getLoginType());
        String uc = LoginHelper.getUid();
        signIn(4, false);
        assertEquals("the same UC user, the same account", uc, LoginHelper.getUid());
        // the signed-in player's role goes back to the UC SDK
        TestSupport.await("the role data", 30000, () -> UCGameSdk.defaultSdk().roleData != null);
        assertEquals(LoginHelper.getUid(), UCGameSdk.defaultSdk().roleData.get("roleId"));
        assertEquals(-1L, UCGameSdk.defaultSdk().roleData.get("roleLevel"));
    }

    /** Unity's login button of clientType, the other app answering, up to the app's user change on the login. */
    private static void signIn(int clientType, boolean weChat) throws Exception {
        UserChanges changes = new UserChanges();
        EventBus.getDefault().register(changes);
        try {
            unityLogin(clientType);
            if (weChat) {
                TestSupport.weChatAnswers();
            }
            TestSupport.await("the login's user change", 30000, () -> changes.seen);
        } finally {
            EventBus.getDefault().unregister(changes);
        }
    }

    public static class UserChanges {
        volatile boolean seen;

        @Subscribe
        public void onUserChange(UserChangeEvent event) {
            seen = true;
        }
    }

    @Test
    public void theQQButtonSignsInWithTheQQAccountAgainAndACancelInQQKeepsIt() throws Exception {
        String visitor = LoginHelper.getUid();
        signIn(1, false);
        assertEquals("the server's QQ account", 2, LoginHelper.getLoginType());
        String qq = LoginHelper.getUid();
        assertNotEquals(visitor, qq);
        signIn(1, false);
        assertEquals("the same QQ user, the same account", qq, LoginHelper.getUid());

        Tencent.cancelOnNextPage();
        unityLogin(1);
        TestSupport.settle();
        assertNull("the login ended", LoginUtilDefault.mLoginCallback);
        assertEquals(qq, LoginHelper.getUid());
        assertEquals(2, LoginHelper.getLoginType());
    }

    @Test
    public void theWeChatButtonSignsInWithTheWeChatAccountThroughTheCodeAndAgain() throws Exception {
        // the player agreed on the permission page; the start then sets up sharing, WeChat's answers too (AfterPermissionThreadTask)
        PolicyUtils.passPolicy();
        ShareUtil.check2Init();
        String visitor = LoginHelper.getUid();
        signIn(2, true);
        assertEquals("the server's WeChat account", 3, LoginHelper.getLoginType());
        String weChat = LoginHelper.getUid();
        assertNotEquals(visitor, weChat);
        signIn(2, true);
        assertEquals("the same WeChat user, the same account", weChat, LoginHelper.getUid());
    }
}
