/*
 * Base class for snake renderers that also owns the buff effects drawn around the snake: a speed
 * effect, an invincibility effect and its shadow. Each effect object is created the first time its
 * buff is seen in doGameRenderAboveSnake or doGameRenderBelowSnake, and then kept. Each lifecycle
 * method forwards to the effects that exist so far. Subclasses provide the head geometry and the
 * snake drawing, and because of @CallSuper their overrides must call these versions to keep the
 * effects in step.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render;

import androidx.annotation.CallSuper;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.CachedMultiSprite;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRendData;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.module.game.snake.SnakeBuff;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.IGameObject;
import com.talvavia.snake.module.gameSingle.gameObject.invincible.InvincibleObj;
import com.talvavia.snake.module.gameSingle.gameObject.invincible.shadow.InvincibleShadowObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render.speed.SnakeSpeedObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class SnakeRender implements ISnakeRendPointProvider, IGameObject {
    private SnakeSpeedObj snakeSpeedBufRender;
    private InvincibleObj invincibleObj;
    private InvincibleShadowObj shadowObj;


    private void drawInvincible() {
        if (invincibleObj == null) {
            invincibleObj = new InvincibleObj(snakeGObj);
        }
        invincibleObj.doGameRender();
    }

    private void drawInvincibleShadow() {
        if (shadowObj == null) {
            shadowObj = new InvincibleShadowObj(snakeGObj);
        }
        shadowObj.doGameRender();
    }

    /**
     * The speed effect is drawn only while the super-speed buff is active, and the invincibility
     * effect only while invincible. Each object is created on first use and stays allocated after
     * its buff ends.
     */
    public void doGameRenderAboveSnake() {
        SnakeBuff snakeBuff = snakeGObj.getSnakeInfo().snakeStatus.snakeBuff;
        if (snakeBuff.hasSupperSpeedBuf()) {
            drawDefaultSpeed();
        }
        if (snakeBuff.hasInvincible()) {
            drawInvincible();
        }
    }

    /**
     * The invincibility shadow is drawn while the buff is active and is created on first use.
     */
    public void doGameRenderBelowSnake() {
        SnakeBuff snakeBuff = snakeGObj.getSnakeInfo().snakeStatus.snakeBuff;
        if (snakeBuff.hasInvincible()) {
            this.drawInvincibleShadow();
        }

    }
    protected SnakeComponent snakeComponent;
    /**
     * Returned by getRenderPoints; nothing in this class adds to it.
     */
    protected List<PointInfo> renderPoints = new ArrayList<>();
    protected SnakeGObj snakeGObj;
    /**
     * 中断加速 render
     */
    public boolean speedInterrupted = false;
    /**
     * 中断装饰展示 render
     */
    public boolean decorateInterrupted = false;

    /**
     * 是否需要重置昵称
     */
    boolean needResetNick = false;

    protected GLEngine glEngine;

    /**
     * 获取头部装饰物的锚点偏移值
     */
    public abstract  double getHeadAnchorDy(double animTval);

    public abstract double[] getHeadSize(double animTval);

    /**
     * The component and the engine are read from snakeGObj once here and kept for the renderer's
     * lifetime.
     */
    public SnakeRender(SnakeGObj snakeGObj) {
        snakeComponent = snakeGObj.getSnakeComponent();
        this.snakeGObj = snakeGObj;
        this.glEngine = snakeGObj.getGlEngine();
    }


    protected void drawDefaultSpeed() {
        if (this.snakeSpeedBufRender == null) {
            snakeSpeedBufRender = new SnakeSpeedObj(snakeGObj);
        }
        this.snakeSpeedBufRender.doGameRender();
    }

    protected CachedMultiSprite getCachedMultiSprite() {
        return snakeGObj.getGlEngine().createCacheMultiSprite(false);
    }


    public SpriteRendData getSpriteRendData() {
        return snakeGObj.getSpriteRendData();
    }


    public SnakeGObj getSnakeGObj() {
        return snakeGObj;
    }

    @Override
    public List<PointInfo> getRenderPoints() {
        return renderPoints;
    }


    /**
     * Effects not yet created are skipped, and false is returned whatever the effects return; the
     * swap, cache-swap and load methods below follow the same pattern.
     */
    @Override
    @CallSuper
    public boolean generateRendData() {
        if (snakeSpeedBufRender != null) {
            snakeSpeedBufRender.generateRendData();
        }
        if (invincibleObj != null) {
            invincibleObj.generateRendData();
        }
        if (shadowObj != null) {
            shadowObj.generateRendData();
        }
        return false;
    }

    @Override
    @CallSuper
    public boolean swapToRendData() {
        if (snakeSpeedBufRender != null) {
            snakeSpeedBufRender.swapToRendData();
        }
        if (invincibleObj != null) {
            invincibleObj.swapToRendData();
        }
        if (shadowObj != null) {
            shadowObj.swapToRendData();
        }
        return false;
    }

    @Override
    @CallSuper
    public boolean swapToRendDataCache() {
        if (snakeSpeedBufRender != null) {
            snakeSpeedBufRender.swapToRendDataCache();
        }
        if (invincibleObj != null) {
            invincibleObj.swapToRendDataCache();
        }
        if (shadowObj != null) {
            shadowObj.swapToRendDataCache();
        }
        return false;
    }

    public SnakeInfo getSnakeInfo() {
        return snakeGObj.getSnakeInfo();    }

    /**
     * Only the speed effect is forwarded here; the invincibility objects are drawn only through
     * doGameRenderAboveSnake and doGameRenderBelowSnake.
     */
    @Override
    @CallSuper
    public boolean doGameRender() {
        if (snakeSpeedBufRender != null) {
            snakeSpeedBufRender.doGameRender();
        }
        return false;
    }


    @Override
    @CallSuper
    public boolean loadRenderData() {
        if (snakeSpeedBufRender != null) {
            snakeSpeedBufRender.loadRenderData();
        }
        if (invincibleObj != null) {
            invincibleObj.loadRenderData();
        }

        if (shadowObj != null) {
            shadowObj.loadRenderData();
        }
        return false;
    }


    @Override
    @CallSuper
    public void releaseRenderData() {
        if (snakeSpeedBufRender != null) {
            snakeSpeedBufRender.releaseRenderData();
        }
        if (invincibleObj != null) {
            invincibleObj.releaseRenderData();
        }
        if (shadowObj != null) {
            shadowObj.releaseRenderData();
        }
    }


    /**
     * Releases each effect object that has been created; the fields keep their references
     * afterwards.
     */
    @Override
    @CallSuper
    public void release() {
        if (snakeSpeedBufRender != null) {
            snakeSpeedBufRender.release();
        }
        if (invincibleObj != null) {
            invincibleObj.release();
        }
        if (shadowObj != null) {
            shadowObj.release();
        }
    }

    /**
     * Both flags are volatile, so a write on one thread is visible to any thread that reads them
     * afterwards; both start true.
     */
    public volatile boolean shouldDoGameRender = true;//每一次do render 的 时候是否应该渲染
    public volatile boolean renderDataLoaded = true;

    /**
     * 中断或恢复加速动画的渲染
     *
     * @param interrupted 为true时中断
     */
    public void interruptSpeed(boolean interrupted) {
        // Only sets the public flag; no effect object is touched here.
        speedInterrupted = interrupted;
    }

    /**
     * Only marks the request in the package-private needResetNick; no reset happens during this
     * call.
     */
    public void resetNick() {
        needResetNick = true;
    }
}
