/*
 * Combines the calculate and render object contracts for a SnakeGObj and adds access to the points
 * it draws.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render;

import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.IGameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.IGameRenderObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;

import java.util.List;

/**
 * 蛇的形象渲染接口。位置更新+边界渲染。
 */

public interface IAppear extends IGameCalculateObject<SnakeGObj>, IGameRenderObject<SnakeGObj> {

    List<? extends GLPoint> getRenderPoints();
}
