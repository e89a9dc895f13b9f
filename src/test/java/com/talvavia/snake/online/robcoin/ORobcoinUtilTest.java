package com.talvavia.snake.online.robcoin;

import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.eventbus.entity.RobcoinUser;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rob-coin (mode 7) rules: the matching screen of an AI match is filled with nine bots behind the matched
 * players, shown step by step; coin amounts are shortened for display.
 */
@RunWith(RobolectricTestRunner.class)
// Rob-coin rules only; the app's start is not part of them.
@Config(application = android.app.Application.class)
public class ORobcoinUtilTest {

    @After
    public void tearDown() {
        GameStatus.gameInfo.gamerInfos = new ArrayList<>();
    }

    private static GamerInfo player(String uid, int len, int coins, long pool) {
        GamerInfo info = new GamerInfo();
        info.uid = uid;
        info.robcoin_len = len;
        info.robcoin_count = coins;
        info.robcoin_happycoin = pool;
        return info;
    }

    @Test
    public void anAiMatchIsFilledWithNineBotsBehindThePlayers() {
        ArrayList<GamerInfo> matched = new ArrayList<>();
        matched.add(player("me", 40, 100, 5000));
        matched.add(player("p2", 40, 100, 5000));
        GameStatus.gameInfo.gamerInfos = matched;

        ORobcoinUtil.createFakeRobcoinUsers();
        List<RobcoinUser> all = ORobcoinUtil.meAndfakeRobcoinUsers;
        assertEquals(11, all.size());
        assertEquals("me", all.get(0).uid);
        assertEquals("p2", all.get(1).uid);
        Set<String> uids = new HashSet<>();
        Set<Integer> avatars = new HashSet<>();
        for (RobcoinUser bot : all.subList(2, 11)) {
            assertTrue(bot.isAI);
            assertEquals(40, bot.length);
            assertEquals(100, bot.coinCount);
            assertEquals(5000, bot.happyCoin);
            uids.add(bot.uid);
            avatars.add(bot.avatarResId);
        }
        assertEquals("bots have their own uids", 9, uids.size());
        assertEquals("bots have their own faces", 9, avatars.size());
        assertFalse(uids.contains("me"));

        // Shown step by step: the first player, then up to n bots (a player among them does not count).
        assertEquals(1, ORobcoinUtil.subFakeRobcoinUsersList(0).size());
        assertEquals(5, ORobcoinUtil.subFakeRobcoinUsersList(3).size());
        assertEquals(10, ORobcoinUtil.subFakeRobcoinUsersList(9).size());
        // Without bots only the players are shown.
        List<RobcoinUser> real = ORobcoinUtil.subNoneFakeRobcoinUsersList();
        assertEquals(2, real.size());
        assertEquals("me", real.get(0).uid);

        // A new match starts from scratch.
        ORobcoinUtil.createFakeRobcoinUsers();
        assertEquals(11, ORobcoinUtil.meAndfakeRobcoinUsers.size());
        assertEquals(11, ORobcoinUtil.uidToFakeRobcoinUsers.size());
    }

    @Test
    public void coinAmountsAreShortenedForDisplay() {
        assertEquals("9999", ORobcoinUtil.decorateCoinNumber(9999, false));
        assertEquals("+9999", ORobcoinUtil.decorateCoinNumber(9999, true));
        assertEquals("0", ORobcoinUtil.decorateCoinNumber(0, true));
        assertEquals("1万", ORobcoinUtil.decorateCoinNumber(10000, false));
        assertEquals("12.345万", ORobcoinUtil.decorateCoinNumber(123456, false));
        assertEquals("-2.5万", ORobcoinUtil.decorateCoinNumber(-25000, true));
        assertEquals("1.234亿", ORobcoinUtil.decorateCoinNumber(123456789, false));
        assertEquals("+3亿", ORobcoinUtil.decorateCoinNumber(300000000, true));
    }
}
