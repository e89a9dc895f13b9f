/*
 * An abstract position whose coordinates come from subclass getters, plus a mutable public
 * direction field.
 */
package com.talvavia.snake.game.glbase;

public abstract class GLPoint{
    abstract public double getX();
    abstract public double getY();

    public double dir;
}
