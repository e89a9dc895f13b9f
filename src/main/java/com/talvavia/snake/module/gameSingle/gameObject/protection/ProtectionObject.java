/*
 * Ties one shared list of snake states to a calculate object and a render object that draw
 * protection sprites for the protected snakes. The list is held by reference, so the calculate
 * object sees changes to it each frame.
 */
package com.talvavia.snake.module.gameSingle.gameObject.protection;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.List;

public class ProtectionObject extends GameObject<ProtectionCalculateObject, ProtectionRenderObject> {
    protected List<SnakeInfo> snakeInfos;
    public ProtectionObject(List<SnakeInfo> snakeInfos, GLEngine glEngine) {
        super(glEngine);
        this.snakeInfos = snakeInfos;
    }

    @Override
    public ProtectionCalculateObject onCreateLogicObject() {
        return new ProtectionCalculateObject(this);
    }

    @Override
    public ProtectionRenderObject onCreateRenderObject() {
        return new ProtectionRenderObject(this);
    }

    public List<SnakeInfo> getSnakeInfos() {
        return snakeInfos;
    }

    /**
     * Sets the sprite count to zero so nothing is drawn until the processer writes a new count.
     */
    public void hideForBigbonus() {
        getSpriteRendData().setSpriteCount(0);
    }
}
