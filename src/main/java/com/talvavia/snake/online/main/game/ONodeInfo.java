/*
 * Holds a position and a radius. clone is a shallow field copy, and if cloning throws it falls
 * back to building a new node from x, y and r.
 */
package com.talvavia.snake.online.main.game;

public class ONodeInfo implements Cloneable {
    public double x;
    public double y;
    public double r;

    public ONodeInfo() {
    }

    public ONodeInfo(double x, double y, double r) {
        this.x = x;
        this.y = y;
        this.r = r;
    }

    @Override
    public ONodeInfo clone() {
        try {
            return (ONodeInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return new ONodeInfo(x, y, r);
        }
    }
}
