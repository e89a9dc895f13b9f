/*
 * Loads the current theme's border texture once, takes the border thickness from the texture's
 * height, and sets the texture repeat count on the calculate object. After that it draws the
 * border quads every frame.
 */
package com.talvavia.snake.module.gameSingle.gameObject.mapBorderGObj;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeLoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;

class MapBorderRenderObject extends GameRenderObject<MapBorderObject> {
    private GLTexture borderId;

    public MapBorderRenderObject(MapBorderObject gameObject) {
        super(gameObject);
    }

    @Override
    public boolean doGameRender(MapBorderObject gameObject) {
        // Draws nothing until loadRenderData has run, and always returns false.
        if (isInitRender.get()) {
            gameObject.getGlEngine().createCacheSprite(false).drawSelf(borderId, renderBuffer);
        }
        return false;
    }

    @Override
    public boolean useCacheRendData() {
        return false;
    }

    @Override
    public boolean loadRenderData(MapBorderObject object) {
        if (!isInitRender.get()) {
            PosController posController = gameObject.getGlEngine().getPosController();
            borderId = EndlessThemeLoader.loadBorder(EndlessThemes.mCurrentTheme);
            gameObject.glBorderH = posController.toGlSize(borderId.getHeight());
            // The repeat count is the map's GL height divided by the border thickness, so the
            // texture keeps its own proportions along each edge. For example, a map height of 2.0
            // with a thickness of 0.05 gives 40 repeats.
            object.getGameLogic().setRepeatT((float) (MapBorderContacts.getMapRect().getGLHeight() / gameObject.glBorderH));
            isInitRender.set(true);
        }
        return true;
    }


}
