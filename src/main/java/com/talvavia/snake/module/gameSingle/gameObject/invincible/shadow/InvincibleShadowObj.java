/*
 * Ties the invincibility glow to one snake. It keeps the snake the calculate object reads points
 * and buff state from, plus the texture id the render object loads lazily, and it creates both
 * companion objects.
 */
package com.talvavia.snake.module.gameSingle.gameObject.invincible.shadow;

import com.talvavia.snake.R;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;

/**
 * 无敌的剩余时长提示
 */

public class InvincibleShadowObj extends GameObject<InvincibleShadowCalculateObj, InvincibleShadowRenderObj> {

    protected final int warningResId = R.drawable.agame_invincible_light;
    /**
     * 0 means the texture is not loaded yet, and both companions skip their work while it stays 0.
     */
    protected int warningTextureId;

    protected SnakeGObj snakeGObj;

    public InvincibleShadowObj(SnakeGObj gObj) {
        super(gObj.getGlEngine());
        this.snakeGObj = gObj;
    }

    @Override
    public void release() {
        super.release();
        getGameLogic().clear();
    }

    @Override
    public InvincibleShadowCalculateObj onCreateLogicObject() {
        return new InvincibleShadowCalculateObj(this);
    }

    @Override
    public InvincibleShadowRenderObj onCreateRenderObject() {
        return new InvincibleShadowRenderObj(this);
    }

}
