/*
 * Checks QualifyingManage's grade lookups over a four-grade rank config given out of order. It
 * covers finding a grade from stars, the next grade, challenger tiers of a hundred stars each, and
 * the stars shown within a grade. Before each test the config is replaced and the private static
 * `manage` field is cleared by reflection. getInstance then builds a fresh manager over that
 * config; without the reset, an instance from an earlier test would keep its old grade list.
 */
package com.talvavia.snake.module.qualifying;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Grade lookups read only the rank config: the app's start (its process-wide task graph) is not needed.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QualifyingManageTest {

    private static RankConfig.LevelInfo level(String name, int start, int end) {
        RankConfig.LevelInfo info = new RankConfig.LevelInfo();
        info.name = name;
        info.star_start_num = start;
        info.star_end_num = end;
        return info;
    }

    @Before
    public void rankConfig() throws Exception {
        // the config as the server sends it, out of order; the manager sorts it once when made
        ConfigManager.getInstance().getmConfig().rankConfig.level = new ArrayList<>(Arrays.asList(
                level("silver", 10, 19), level("king", 30, 9999), level("bronze", 0, 9), level("gold", 20, 29)));
        // Nulling the static singleton by reflection forces the next getInstance to read the
        // config just set.
        Field manage = QualifyingManage.class.getDeclaredField("manage");
        manage.setAccessible(true);
        manage.set(null, null);
    }

    @Test
    public void starsFindTheirGradeAndTheNextOne() {
        QualifyingManage q = QualifyingManage.getInstance();
        // The range ends are inclusive: 9 stars is still bronze and 10 is already silver.
        assertEquals("bronze", q.findRankConfig(0).name);
        assertEquals("bronze", q.findRankConfig(9).name);
        assertEquals("silver", q.findRankConfig(10).name);
        assertEquals("king", q.getChallenger().name);
        assertEquals("silver", q.findNextRankConfig(5).name);
        // 35 stars falls in king, the last grade, so there is no next grade.
        assertNull(q.findNextRankConfig(35));
    }

    @Test
    public void challengerTiersCountAHundredStarsEach() {
        QualifyingManage q = QualifyingManage.getInstance();
        // With the flag set, king's stars split into numbered tiers: 30 gives tier 1, 129 gives
        // tier 2, and 5000 stops at tier 10.
        assertEquals("王者1阶", q.findRankConfig(30, true).name);
        assertEquals("王者2阶", q.findRankConfig(129, true).name);
        assertEquals("王者10阶", q.findRankConfig(5000, true).name);
        // the config's own entry keeps its name
        assertEquals("king", q.getChallenger().name);
        // Below the challenger grade, the flag changes nothing and the config's name is returned.
        assertEquals("gold", q.findRankConfig(25, true).name);
        // With the flag true, 29 stars already counts as challenger. With it false, only 30 and
        // above do.
        assertTrue(q.isChallenger(true, 29));
        assertFalse(q.isChallenger(false, 29));
        assertTrue(q.isChallenger(false, 30));
    }

    @Test
    public void shownStarsCountFromTheGradeStart() {
        QualifyingManage q = QualifyingManage.getInstance();
        // For 5 stars in bronze (0–9) the pair is {5, 9}, and for 10 stars in silver (10–19) it is
        // {1, 10}.
        assertArrayEquals(new int[]{5, 9}, q.getShowStarCount(q.findRankConfig(5), 5));
        assertArrayEquals(new int[]{1, 10}, q.getShowStarCount(q.findRankConfig(10), 10));
    }
}
