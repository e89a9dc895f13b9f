/*
 * Supplies a snake's points to render as a list of PointInfo.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render;

import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;

import java.util.List;

public interface ISnakeRendPointProvider {
    List<PointInfo> getRenderPoints();
}
