package com.talvavia.snake.unity.dispatcher.event;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.unity3d.player.UnityPlayer;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unity's login buttons (command 29): the client's login_type picks the app's sign-in way; a UC sign-in reports the role to the SDK. */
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
    public void theThirdButtonSignsInWithTheUcAccount() throws Exception {
        unityLogin(4);
        TestSupport.await("the UC login", 30000, () -> LoginHelper.getLoginType() == 9);
        assertEquals("the server's AliGame account", 9, LoginHelper.getLoginType());
        // the signed-in player's role goes back to the UC SDK
        TestSupport.await("the role data", 30000, () -> UCGameSdk.defaultSdk().roleData != null);
        assertEquals(LoginHelper.getUid(), UCGameSdk.defaultSdk().roleData.get("roleId"));
        assertEquals(-1L, UCGameSdk.defaultSdk().roleData.get("roleLevel"));
    }

    @Test
    public void theWeChatButtonWithoutTheAppAsksToInstallIt() throws Exception {
        String visitor = LoginHelper.getUid();
        unityLogin(2);
        TestSupport.settle();
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        assertEquals(visitor, LoginHelper.getUid());
    }
}
