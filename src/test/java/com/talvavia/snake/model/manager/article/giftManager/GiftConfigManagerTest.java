package com.talvavia.snake.model.manager.article.giftManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The backpack's gift counts handed to Unity (UpdateUnityGiftPackData): each time-limited lot of a gift is one entry of limit_gifts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftConfigManagerTest {

    @Test
    public void unityHearsEveryTimeLimitedLotOfAGift() {
        UnityPlayer.clearSentMessages();
        // as a gift send's answer gives them: two lots of gift 901 expiring at different times
        GiftConfigManager.getInstance().setPackData(901, 3, Arrays.asList(new LimitItem(901, 1, 1000L), new LimitItem(901, 2, 2000L)));
        TestSupport.await("Unity told", 30000, () -> TestSupport.lastSentToUnity("UpdateUnityGiftPackData") != null);
        JsonArray lots = JsonParser.parseString(TestSupport.reqData(TestSupport.lastSentToUnity("UpdateUnityGiftPackData"))
                .get("limit_gifts").getAsString()).getAsJsonArray();
        assertEquals(2, lots.size());
        assertEquals(1, lots.get(0).getAsJsonObject().get("number").getAsInt());
        assertEquals(2000L, lots.get(1).getAsJsonObject().get("expire_time").getAsLong());
    }
}
