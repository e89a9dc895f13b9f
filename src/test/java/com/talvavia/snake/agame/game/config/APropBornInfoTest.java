/*
 * Checks at which turns a stage's magnet prop is due. Born and refresh times are given in seconds,
 * and turns are counted at 60 a second.
 */
package com.talvavia.snake.agame.game.config;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** When a stage's prop is added, by turn (60 a second). */
public class APropBornInfoTest {

    /**
     * Builds a single-magnet entry in which only the born and refresh times vary between tests.
     */
    private static APropBornInfo prop(int bornTime, int refreshTime) {
        APropBornInfo info = new APropBornInfo();
        info.propType = APropBornInfo.PropTypeMagnet;
        info.propCount = 1;
        info.propBornTime = bornTime;
        info.propRefreshTime = refreshTime;
        return info;
    }

    @Test
    public void aPropWithoutRefreshIsAddedOnlyAtItsBornTurn() {
        APropBornInfo info = prop(10, 0);

        assertFalse(info.isTimeAddProp(300));
        assertTrue(info.isTimeAddProp(600));
        assertFalse(info.isTimeAddProp(900));
    }

    @Test
    public void noPropIsAddedBeforeItsBornTurn() {
        // Born at 20 s is turn 1200, and a 10 s refresh adds one every 600 turns after that: turn
        // 1800 is due, turn 1500 falls between.
        APropBornInfo info = prop(20, 10);

        assertFalse(info.isTimeAddProp(0));
        assertFalse(info.isTimeAddProp(600));
        assertTrue(info.isTimeAddProp(1200));
        assertTrue(info.isTimeAddProp(1800));
        assertFalse(info.isTimeAddProp(1500));
    }
}
