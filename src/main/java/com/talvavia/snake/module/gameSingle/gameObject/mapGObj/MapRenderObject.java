/*
 * Loads the map texture for the current theme and draws the map quad. Drawing happens only when a
 * texture is present and the calculate object has finished its data, and both are checked while
 * holding that object's lock.
 */
package com.talvavia.snake.module.gameSingle.gameObject.mapGObj;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeLoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;

import java.util.concurrent.atomic.AtomicBoolean;

class MapRenderObject extends GameRenderObject<MapObject> {

    /**
     * Set once a texture has loaded.
     */
    protected final AtomicBoolean textureReady = new AtomicBoolean();

    public MapRenderObject(MapObject gameObject) {
        super(gameObject);
    }

    @Override
    public boolean doGameRender(MapObject object) {
        synchronized (gameObject.getGameLogic().initRenderData) {
            // Holding the calculate object's initRenderData lock means the buffers are not drawn
            // while its processer is still filling them.
            if (object.glTexture != null && gameObject.getGameLogic().initRenderData.get()) {
                object.getGlEngine().createCacheSprite(false).drawSelf(object.glTexture, renderBuffer);
            }
            return false;
        }
    }

    @Override
    public boolean useCacheRendData() {
        return false;
    }

    @Override
    public boolean loadRenderData(MapObject gameObject) {
        // Loads only while the texture is null, so repeated calls cost nothing until
        // reloadMapTexture clears it. In endless mode it also records the in-use background id.
        // The return value is false whenever the loader gave no texture.
        if (gameObject.glTexture == null) {
            gameObject.glTexture = EndlessThemeLoader.loadMap(EndlessThemes.mCurrentTheme);
            if (GameTypeUtil.getGameType() == GameTypeUtil.GAME_TYPE_ENDLESS) {
                gameObject.bgId = MyEndlessBgManager.getInstance().getInUseEndlessBgId();
            }
            if (gameObject.glTexture != null) textureReady.set(true);
        }
        return gameObject.glTexture != null;
    }
}
