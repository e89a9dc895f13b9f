/*
 * Game object that pairs FlagCalculateObj with FlagRenderObj and holds the state both of them
 * read: the snake to mark and the sprite size.
 */
package com.talvavia.snake.module.gameSingle.gameObject.flag;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

public class FlagObj extends GameObject<FlagCalculateObj, FlagRenderObj> {

    public FlagObj(GLEngine glEngine){
        super(glEngine);
    }

    @Override
    public FlagCalculateObj onCreateLogicObject() {
        return new FlagCalculateObj(this);
    }

    @Override
    public FlagRenderObj onCreateRenderObject() {
        return new FlagRenderObj(this);
    }

    protected SnakeInfo kingSnake;//皇冠蛇

    /**
     * Sprite height and width in GL units, set once by FlagRenderObj.loadRenderData. Both stay 0
     * until then.
     */
    protected float kingRh;
    protected float kingRw;

    public void setKingSnake(SnakeInfo kingSnake) {
        this.kingSnake = kingSnake;
    }
}
