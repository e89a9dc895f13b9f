/*
 * Checks when a VIP card shows a red dot. Each card gets an end time that is a given number of
 * seconds after the corrected server time. The day a card was last seen is written straight into
 * the per-user preferences under the card's id, so the test can set it to yesterday without
 * waiting a day. In the cases checked, a dot shows for a card not seen today whose remaining time
 * falls within its type's warning time, and it does not show for a card that has ended.
 */
package com.talvavia.snake.module.vipcard;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.article.good.articleInfo.VipCardInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.VipCardModel;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VipCardRedDotHelperTest extends TestSupport.WithServersFreshStart {

    private static VipCardModel card(int id, int type, long secondsLeft) {
        VipCardInfoModel info = new VipCardInfoModel();
        info.setType(type);
        VipCardModel card = new VipCardModel();
        card.setId(id);
        card.setInfo(info);
        // The end time is in epoch seconds, so the millisecond server time is divided by 1000; a
        // negative secondsLeft makes a card that has already ended.
        card.getBelongInfo().setLimitWithExpireTime(ServerTimeHelper.getCorrectTime() / 1000 + secondsLeft);
        return card;
    }

    private static void seenYesterday(VipCardModel card) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(ServerTimeHelper.getCorrectTime());
        day.add(Calendar.DAY_OF_YEAR, -1);
        // Stored as year, underscore and day of year under the card's id; Calendar.add rolls
        // correctly across a year boundary when stepping back one day.
        UserPrefUtil.getInstance().setString(String.valueOf(card.getId()),
                day.get(Calendar.YEAR) + "_" + day.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void aCardNearItsEndShowsADotUntilSeenTodayWithinItsTypesWarningTime() {
        TestSupport.loginVisitor();
        VipCardRedDotHelper dots = VipCardRedDotHelper.getInstance();
        long hour = 3600;

        // Type 2 with 48 hours left is within its warning time, so only the seen-today mark hides
        // its dot.
        VipCardModel threeDayCard = card(1, 2, 48 * hour);
        assertTrue("never seen", dots.needRedDot(threeDayCard));
        dots.setVipRead(threeDayCard);
        assertFalse("seen today", dots.needRedDot(threeDayCard));
        seenYesterday(threeDayCard);
        assertTrue("two days left of three", dots.needRedDot(threeDayCard));

        VipCardModel oneDayCard = card(2, 1, 48 * hour);
        seenYesterday(oneDayCard);
        // Type 1 with the same 48 hours left shows no dot even when last seen yesterday, while
        // type 1 with one hour left does.
        assertFalse("two days left of one", dots.needRedDot(oneDayCard));
        VipCardModel lastHourCard = card(3, 1, hour);
        seenYesterday(lastHourCard);
        assertTrue(dots.needRedDot(lastHourCard));
        VipCardModel endedCard = card(4, 2, -hour);
        seenYesterday(endedCard);
        assertFalse("already ended", dots.needRedDot(endedCard));
    }
}
