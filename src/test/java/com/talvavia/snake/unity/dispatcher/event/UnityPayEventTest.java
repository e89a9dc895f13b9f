/*
 * Checks that a payment request from Unity, goods_id 1 under pid_key 26, goes through the channel
 * platform and ends with a failed answer to Unity. The player's diamonds must stay at 100 both in
 * the app and on the server's account. Sent messages are cleared after the Unity host opens, so
 * only this payment's answer is read back.
 */
package com.talvavia.snake.unity.dispatcher.event;

import com.talvavia.channel.ali.AliPlatform;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unity's payment (command 26): the recharge goods it names is ordered through the channel, which leaves it unpaid, and Unity hears so. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityPayEventTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theGoodsUnityNamesIsOrderedAndLeftUnpaid() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        ((AliPlatform) PlatformUtil.on("AliGame")).setAliSid("channel-session");
        TestSupport.loginQQ("unity-pay");
        Robolectric.buildActivity(TestSupport.UnityHost.class).setup();
        UnityPlayer.clearSentMessages();

        // goods 1 of the server's recharge goods: 60 diamonds for 6 yuan
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":26,\"pid_key\":26,\"goods_id\":1,\"source\":\"10\"}");
        TestSupport.await("Unity's answer", 30000, () -> TestSupport.callbackToUnity(26) != null);
        String answer = TestSupport.callbackToUnity(26).toString();
        // The answer must contain both a false status and the channel's cancel text.
        assertTrue(answer, answer.contains("\"status\":false") && answer.contains("取消支付"));
        // Matching balances of 100 in the app and on the server's account show that the unpaid
        // order credited nothing.
        assertEquals(100, LoginHelper.getDiamond());
        assertEquals(100, servers.accounts.get(LoginHelper.getUid()).diamond);
    }
}
