package com.talvavia.snake.agame.game.config;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertTrue;

/** An AI type of the served stage config, read as the app reads it, gives a snake length. */
public class AAiTypeConfigTest {

    @Test
    public void aTypeWithoutLengthsKeepsTheDefaultLengthRange() {
        AAiTypeConfig config = new Gson().fromJson("{\"level\":2,\"ai_type\":1,\"ai_count\":5}", AAiTypeConfig.class);

        int len = config.getSnakeLen(new Random(7));

        assertTrue("length " + len, len >= 30 && len < 40);
    }
}
