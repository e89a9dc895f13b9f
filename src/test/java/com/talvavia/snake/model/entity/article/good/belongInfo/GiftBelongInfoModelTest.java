package com.talvavia.snake.model.entity.article.good.belongInfo;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.net.ServerTimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** A pack gift's expiry text, which the gift panel shows beside time-limited gifts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftBelongInfoModelTest extends TestSupport.FreshStart {

    @Test
    public void theExpiryTextNamesTheNextGiftStillValid() {
        long now = ServerTimeHelper.getCorrectTimeSeconds();
        GiftBelongInfoModel gifts = new GiftBelongInfoModel();
        gifts.addLimitedGift(1, 1, now - 600);               // ran out ten minutes ago
        gifts.addLimitedGift(1, 2, now + 2 * 86400L + 600);  // two days left
        assertEquals("2天后过期", gifts.getLimitedGiftExpireTimeDesc());
    }
}
