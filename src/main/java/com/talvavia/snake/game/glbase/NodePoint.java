package com.talvavia.snake.game.glbase;

/*
 * A plain snake node point (used by the skin previews).
 */
public class NodePoint extends GLPoint {
    public double x;
    public double y;

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
