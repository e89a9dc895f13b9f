/*
 * Base render half of a game object: it owns a SpriteRendData holding computed sprite data and a
 * SpriteRenderBuffer that drawing reads from. swapToRendData moves the computed data into the
 * buffer on the render thread. Drawing and loading default to steps that do nothing and return
 * true, while releaseRenderData clears the sprite data.
 */
package com.talvavia.snake.module.gameSingle.gameObject.implGObj;

import com.talvavia.libgl.data.DataCacheBySwap;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRendData;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRenderBuffer;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GameRenderObject<GameObject> implements IGameRenderObject<GameObject> {
    /**
     * This field initializer calls the overridable useCacheRendData before any subclass
     * constructor body has run, so an override must not rely on subclass fields.
     */
    protected SpriteRendData rendData = new SpriteRendData(useCacheRendData());
    protected SpriteRenderBuffer renderBuffer = new SpriteRenderBuffer();
    protected GameObject   gameObject;
    public final DataCacheBySwap<Boolean> activeSwap = new DataCacheBySwap<>(false, false);
    public       boolean                  activeRender;
    public       AtomicBoolean            isInitRender = new AtomicBoolean(false);

    public GameRenderObject(GameObject gameObject) {
        this.gameObject = gameObject;
    }

    @Override
    public boolean doGameRender(GameObject obj) {
        return true;
    }

    @Override
    public boolean loadRenderData(GameObject obj) {
        return true;
    }

    @Override
    public void releaseRenderData(GameObject obj) {
        rendData.clear();
    }

    public SpriteRenderBuffer getRenderBuffer() {
        return renderBuffer;
    }

    @Override
    public SpriteRendData getSpriteRendData() {
        return rendData;
    }

    public boolean useCacheRendData() {
        return true;
    }


    @Override
    public boolean swapToRendData(GameObject obj) {
        // Copies the prepared sprite data into renderBuffer, which the subclass draw calls then
        // consume; runs only after GameObject has seen at least one generateRendData.
        rendData.updateDataToDraw(renderBuffer);
        return true;
    }
}
