/*
 * Checks the steal-snake AI's turn-angle draw by swapping in a three-pair config and a seeded
 * random, counting 10000 draws by value, and putting both shared statics back afterwards.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Random;

import static org.junit.Assert.assertEquals;

/** Rob-coin steal-snake AI: its turn angle is drawn from the configured (probability, value) pairs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ORobcoinRateTest {

    @Test
    public void eachAngleIsDrawnWithItsConfiguredProbability() {
        // Both statics are saved first, since the test overwrites shared state that other tests
        // read.
        double[] configured = OGameConfig.ol_steal_coin_snake_refresh_ai_angle_list;
        Random random = PseudoUtil.fakeRandom;
        OGameConfig.ol_steal_coin_snake_refresh_ai_angle_list = new double[]{0.5, 1, 0.3, 2, 0.2, 3};
        // Seed 7 makes every run draw the same sequence.
        PseudoUtil.fakeRandom = new Random(7);
        try {
            // Indexed by the drawn value cast to int, so values 1 to 3 use slots 1 to 3 and slot 0
            // stays unused.
            int[] seen = new int[4];
            for (int i = 0; i < 10000; i++) {
                seen[(int) ORobcoinRate.getStealSnakeAiChangeAngleRate()]++;
            }
            // A tolerance of 0.03 allows 300 of the 10000 draws either way of each expected share.
            assertEquals(0.5, seen[1] / 10000.0, 0.03);
            assertEquals(0.3, seen[2] / 10000.0, 0.03);
            assertEquals(0.2, seen[3] / 10000.0, 0.03);
        } finally {
            OGameConfig.ol_steal_coin_snake_refresh_ai_angle_list = configured;
            PseudoUtil.fakeRandom = random;
        }
    }
}
