/*
 * Exercises the Unity gift bridge against the stub match and account servers. Unity's JSON
 * commands enter through UnityNativeService, and replies go back as UnityPlayer messages that the
 * test scans. The MatchEvents rule wraps all three tests, and the two send tests fill the bag
 * through it with giftsInBackpack first. The first test sends more than the bag holds, accepts the
 * shortfall dialog, and checks that Unity's reply, the app's local counts and the stub account
 * agree. The second calls GiftSendApi directly with a Kotlin callback; the third applies a bag
 * update and polls the local count.
 */
package com.talvavia.snake.module.gift.unity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.article.CurrencyHelper;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.module.gift.send.GiftNotEnoughDialog;
import com.talvavia.snake.module.gift.sendGift.SendGiftBuilder;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.api.gift.GiftSendApi;
import com.talvavia.snake.unity.sendgift.UnitySendGiftResult;
import com.talvavia.stubserver.StubAccounts;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unity's gift send (command 724): the gift goes to the match server over TCP and Unity hears the bag and balance; its bag update (860). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnitySendGiftLogicTest extends TestSupport.WithServersFreshStart {
    /**
     * A JUnit rule, so it is applied around each test; giftsInBackpack takes it as its argument.
     */
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void aGiftBeyondTheBackpackIsPaidForAndUnityToldTheBagAndBalance() throws Exception {
        TestSupport.giftsInBackpack(match);
        StubAccounts.Account friend = servers.accounts.login("visitor:gift-friend", 1);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // Cleared so that the scan below sees only messages sent during this test.
        UnityPlayer.clearSentMessages();

        // five roses with three in the bag: the two more cost 10 diamonds each, once the player agrees
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":724,\"pid_key\":33,\"gift\":{\"giftId\":901,\"giftNumber\":5,\"receiverUserId\":\"" + friend.uid + "\",\"ext\":\"\"}}");
        TestSupport.await("the shortfall asked", 30000, () -> TestSupport.find(host.getWindow().getDecorView(), GiftNotEnoughDialog.class) != null);
        TestSupport.find(host.getWindow().getDecorView(), GiftNotEnoughDialog.class).findViewById(R.id.iv_confirm).performClick();
        // A one-slot array lets the lambda store the parsed reply, because a lambda can only
        // capture effectively final locals.
        JsonObject[] rs = {null};
        TestSupport.await("Unity's answer", 30000, () -> {
            for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
                // Each poll rescans all sent messages and keeps the last one that mentions
                // send_gift_id.
                if (m.message.contains("send_gift_id")) rs[0] = JsonParser.parseString(m.message).getAsJsonObject();
            }
            return rs[0] != null;
        });
        String s = rs[0].toString();
        // The whole JSON becomes the failure message; bag_count 0 means the 3 in the bag were
        // used, and remain 80 is the balance after paying 2 times 10 diamonds.
        assertTrue(s, s.contains("\"status\":true") && s.contains("\"bag_count\":0") && s.contains("\"remain\":80"));
        assertEquals(0, GiftConfigManager.getInstance().getPackGiftNumber(901));
        // The app's currency of type 2 must hold the same 80 that the stub account's diamond field
        // holds below.
        assertEquals(80, CurrencyHelper.getCurrencyNum(2));
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // The stub account's count for gift 901 under item kind 9 must also be 0.
        assertEquals(0, me.itemCount(9, 901));
        assertEquals(80, me.diamond);
        // The friend's first received record carries all 5, counting both the bag and the bought
        // ones.
        assertEquals(5, friend.giftsReceived.get(0).count);
    }

    @Test
    public void aGiftSentWithOnlyAUnityCallbackTellsUnityOfTheSuccess() {
        TestSupport.giftsInBackpack(match);
        String friend = servers.accounts.login("visitor:unity-friend", 1).uid;
        AtomicReference<UnitySendGiftResult> result = new AtomicReference<>();
        // the whole bag, so the next test's bag starts empty again
        GiftSendApi.sendGift(new SendGiftBuilder().setReceiverUid(friend).setReceiverNickname("friend")
                .setGift_id(901).setCount(3).setBag_count(3)
                .setUnityResultCallback(r -> {
                    // AtomicReference hands the result from the callback to the poll below; the
                    // callback is a Kotlin function type, so from Java it must return
                    // Unit.INSTANCE.
                    result.set(r);
                    return Unit.INSTANCE;
                }));
        TestSupport.await("Unity's answer", 20000, () -> result.get() != null);
        assertTrue(result.get().success);
    }

    @Test
    public void unitysBagUpdateSetsTheGiftsCount() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        // Command 860 carries gift_id and num; the poll expects the local bag count for 901 to
        // become exactly num, 4.
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":860,\"gift_id\":901,\"num\":4}");
        TestSupport.await("the bag updated", 20000, () -> GiftConfigManager.getInstance().getPackGiftNumber(901) == 4);
    }
}
