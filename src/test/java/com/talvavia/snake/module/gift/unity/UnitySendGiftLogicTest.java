package com.talvavia.snake.module.gift.unity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.article.CurrencyHelper;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unity's gift send (command 724): the gift goes to the match server over TCP and Unity hears the bag and balance. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnitySendGiftLogicTest extends TestSupport.WithServersFreshStart {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void aGiftFromTheBackpackIsSentAndUnityToldTheBagAndBalance() throws Exception {
        TestSupport.giftsInBackpack(match);
        servers.accounts.get(LoginHelper.uid).diamond = 77;
        Robolectric.buildActivity(TestSupport.Host.class).setup();
        UnityPlayer.clearSentMessages();

        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":724,\"pid_key\":33,\"gift\":{\"giftId\":901,\"giftNumber\":2,\"receiverUserId\":\"friend\",\"ext\":\"\"}}");
        JsonObject[] rs = {null};
        TestSupport.await("Unity's answer", 30000, () -> {
            for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
                if (m.message.contains("send_gift_id")) rs[0] = JsonParser.parseString(m.message).getAsJsonObject();
            }
            return rs[0] != null;
        });
        String s = rs[0].toString();
        assertTrue(s, s.contains("\"status\":true") && s.contains("\"bag_count\":1") && s.contains("\"remain\":77"));
        assertEquals(1, GiftConfigManager.getInstance().getPackGiftNumber(901));
        assertEquals(77, CurrencyHelper.getCurrencyNum(2));
    }
}
