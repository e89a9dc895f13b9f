/*
 * Exposes the position of an object that has a transform.
 */
package com.talvavia.snake.game.glbase;

public interface ITransform {
    GLPoint getPoint();
}
