package com.talvavia.snake.module.game.snake.wormszone;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** A respawning AI's level is drawn from [0, total weight): each level gets as many draws as its weight. */
public class AiLenRangeTest {

    @Test
    public void eachLevelGetsAsManyDrawsAsItsWeightAndAZeroWeightLevelNone() {
        AiLenRange range = AiLenRange.getDefault(); // levels 1, 2, 3 of weight 20 each
        int[] picks = new int[4];
        for (int rate = 0; rate < range.getLevelWeight(); rate++) {
            picks[range.getLevelRange(rate).level]++;
        }
        assertArrayEquals(new int[]{0, 20, 20, 20}, picks);

        AiLenRange unused = new AiLenRange();
        unused.level_list.add(new AiLevelRange(1, 0));
        unused.level_list.add(new AiLevelRange(2, 10));
        assertEquals(2, unused.getLevelRange(0).level);
    }
}
