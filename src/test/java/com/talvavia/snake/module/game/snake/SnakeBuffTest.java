package com.talvavia.snake.module.game.snake;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The magnet buff: a stronger magnet wins while both run; once it ran out, a new magnet pulls with its own strength. */
public class SnakeBuffTest {

    @Test
    public void aWeakerMagnetAfterAStrongOneRanOutPullsWithItsOwnStrength() {
        SnakeBuff buff = new SnakeBuff();
        buff.setMagnetBuf(2, 0.5);
        buff.setMagnetBuf(5, 0.2);
        assertEquals("both running: the stronger one", 0.5, buff.getMagnetGains(), 0);
        for (int i = 0; i < 5; i++) buff.doFrame();
        assertFalse(buff.hasMagnet());

        buff.setMagnetBuf(3, 0.2);
        assertEquals(0.2, buff.getMagnetGains(), 0);
    }
}
