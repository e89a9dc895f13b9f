/*
 * Loads the floater atlas once, then draws all floater quads in one cached multi-sprite call.
 * Loading parses the plist into an AtlasTextureCache on the game object, takes the atlas image's
 * texture id, works out a base food radius, and only then sets isInitRender. doGameRender draws
 * only after that and only while floaters exist, and the calculate side uses the same flag.
 */
package com.talvavia.snake.module.gameSingle.gameObject.foodfloater;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.internal.PathType;

public class FoodFloaterRenderObj extends GameRenderObject<FoodFloaterObj> {

    private int[] textureIds;

    private static final String FLOATER_PLIST_DIR = "game/foodfloater";
    private static final String FLOATER_PLIST_NAME = "food_floaters.plist";
    private static final String FLOATER_PNG_PATH = "game/foodfloater/food_floaters.png";

    @Override
    public boolean doGameRender(FoodFloaterObj gameObj) {
        if (isInitRender.get()&&gameObj.isAvailable()) {
            gameObject.getGlEngine().createCacheMultiSprite(false)
                    .drawSelf(textureIds, renderBuffer);
        }
        return super.doGameRender(gameObj);
    }

    @Override
    public boolean loadRenderData(FoodFloaterObj gameObj) {
        if (!isInitRender.get()) {
            // One texture id is enough because every floater region sits in the same atlas image.
            textureIds = new int[1];

            AtlasEntity plist = OffGameResManager.get().parse(FLOATER_PLIST_DIR,
                    FLOATER_PLIST_NAME, PathType.FROM_ASSET );
            ((FoodFloaterObj) gameObject).mFloaterTextureCache = new AtlasTextureCache(plist, "food_floater_%d.png");
            GLTexture ftexture = OffGameResManager.get().parse(FLOATER_PNG_PATH,
                    PathType.FROM_ASSET);
            textureIds[0] = ftexture.getTextureId();

            PosController posController = gameObject.getGlEngine().getPosController();
            ((FoodFloaterObj) gameObject).mBaseFoodRadius = posController.toGlSize(ScreenUtil.dip2px(130f) * .5f);

            // The flag is set last, so the calculate side fills data only after the cache and
            // texture both exist.
            isInitRender.set(true);
        }

        return super.loadRenderData(gameObj);
    }

    public FoodFloaterRenderObj(FoodFloaterObj gameO) {
        super(gameO);
    }
}
