package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.game.glbase.GLRect;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Steering: the head turns at most 10 degrees a frame, the short way round, and bounces off the nearest wall. */
public class MoveInfoTest {

    @Test
    public void headTurnsAtMostOneStepPerFrameTheShortWayRound() {
        MoveInfo m = new MoveInfo();
        m.setTargetDirection((float) Math.PI / 2);
        m.moveByDirection(1f);
        assertEquals(MoveInfo.per_frame_rad, m.cur_direction, 1e-6);
        assertEquals(Math.cos(MoveInfo.per_frame_rad), m.dx, 1e-6);
        assertEquals(Math.sin(MoveInfo.per_frame_rad), m.dy, 1e-6);

        // across 0: from 0.1 to 6.2 turns clockwise and wraps, then snaps to the target
        m.cur_direction = 0.1f;
        m.setTargetDirection(6.2f);
        m.moveByDirection(1f);
        assertEquals(0.1 - MoveInfo.per_frame_rad + 2 * Math.PI, m.cur_direction, 1e-5);
        m.moveByDirection(1f);
        assertEquals(6.2f, m.cur_direction, 0);
    }

    @Test
    public void nearestWallTurnsTheHeadBackIntoTheMap() {
        GLRect map = new GLRect(-1, 1, 1, -1);
        assertEquals(0f, MoveInfo.getRectDir(map, -0.9f, 0f), 1e-6);
        assertEquals(Math.toRadians(180), MoveInfo.getRectDir(map, 0.95f, 0.1f), 1e-6);
        assertEquals(Math.toRadians(270), MoveInfo.getRectDir(map, 0f, 0.99f), 1e-6);
        assertEquals(Math.toRadians(90), MoveInfo.getRectDir(map, 0.1f, -0.97f), 1e-6);
    }
}
