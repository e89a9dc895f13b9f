/*
 * Game object for the shield overlay. It shares the caller's snake list with its calculate object
 * and its render object, and it creates both through the two factory overrides.
 */
package com.talvavia.snake.module.gameSingle.gameObject.protectionOld;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.List;

public class ProtectionOldObject extends GameObject<ProtectionOldCalculateObject, ProtectionOldRenderObject> {
    /**
     * Stored by reference, not copied, so each calculate pass sees protection changes made to the
     * caller's list.
     */
    protected List<SnakeInfo> snakeInfos;

    public ProtectionOldObject(List<SnakeInfo> snakeInfos, GLEngine glEngine) {
        super(glEngine);
        this.snakeInfos = snakeInfos;
    }
    @Override
    public ProtectionOldCalculateObject onCreateLogicObject() {
        return new ProtectionOldCalculateObject(this);
    }

    @Override
    public ProtectionOldRenderObject onCreateRenderObject() {
        return new ProtectionOldRenderObject(this);
    }

    public List<SnakeInfo> getSnakeInfos() {
        return snakeInfos;
    }

    public void hideForBigbonus() {
        getSpriteRendData().setSpriteCount(0);
    }
}
