/*
 * Callback that PSnakeFactory.draw runs after the snake, receiving the same engine.
 */
package com.talvavia.snake.preview.gl.skin;

import com.talvavia.libgl.factory.GLEngine;

public interface IExtraDrawer {
    public void onDraw(GLEngine glEngine);
}
