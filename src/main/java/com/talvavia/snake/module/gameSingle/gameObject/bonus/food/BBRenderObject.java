/*
 * Loads two textures once for the one-shot foods, mushroom and candy atlas, then draws the whole
 * batch from renderBuffer each frame. The candy comes from SD-card resources when the model marks
 * them valid, otherwise from the bundled asset atlas. Either way an AtlasTextureCache is stored on
 * BBObj, and BBCalculateObject uses it to look up candy regions by zorder.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.food;

import com.talvavia.snake.R;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusResModel;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.internal.PathType;
import com.talvavia.snake.resource.loader.TextureLoader;

// 一次性食物 渲染模块
public class BBRenderObject extends GameRenderObject<BBObj> {

    // 图集
    private static final String SUGAR_PLIST_DIR = "game/offgame";
    /**
     * Bundled atlas used when the SD-card candy resources are not valid.
     */
    private static final String SUGAR_PLIST = "sugar.plist";
    /**
     * Image paired with the bundled atlas above.
     */
    private static final String SUGAR_PNG_PATH = "game/offgame/sugar.png";

    /**
     * Index 0 holds the mushroom texture and index 1 the candy atlas texture.
     */
    private int[] textureIds;

    @Override
    public boolean doGameRender(BBObj data) {

        // Nothing is drawn until both texture ids and the sugar cache exist.
        if (isInitRender.get()) {//是否已经经过初始化，避免每次都需要重新初始化
            gameObject.getGlEngine().createCacheMultiSprite(false).drawSelf(textureIds, renderBuffer);
        }

        return super.doGameRender(data);

    }

    @Override
    public boolean loadRenderData(BBObj renderObj) {
        if (!isInitRender.get()) {

            textureIds = new int[2];
            // The mushroom texture is fetched from the model's URL, with a built-in drawable
            // passed as the second argument.
            BonusResModel res = gameObject.mResModel;

            // 生成蘑菇的texture id
            textureIds[0] = TextureLoader.getGlTextureFromUrl(res.getMushroomUrl(), R.drawable.bonus_gold_moshroom).getTextureId();

            // 糖果资源有效时使用SD卡上的资源，否则使用内置资源
            if (res.isCandyValid()) {
                // Candy atlas and image both come from the SD card under the model's bonus
                // directory.
                AtlasEntity h5AtlasEntity = OffGameResManager.get().parse(BonusResModel.Companion.getBONUS_SOURCE_DIR(), res.getCandyPlistName(), PathType.FROM_SDCARD);
                // getByFormat is given a food's zorder (1..7 for candies), matching the %d in this
                // name pattern.
                gameObject.mSugarTextureCache = new AtlasTextureCache(h5AtlasEntity, "bonus_sugar_%d.png");
                textureIds[1] = OffGameResManager.get().parse(res.getCandyPngPath(), PathType.FROM_SDCARD).getTextureId();
            } else {
                AtlasEntity sugarAtlasEntity = OffGameResManager.get().parse(SUGAR_PLIST_DIR, SUGAR_PLIST, PathType.FROM_ASSET);
                gameObject.mSugarTextureCache = new AtlasTextureCache(sugarAtlasEntity, "bonus_sugar_%d.png");
                textureIds[1] = OffGameResManager.get().parse(SUGAR_PNG_PATH, PathType.FROM_ASSET).getTextureId();
            }

            // Set only after the ids and the cache are assigned; this flag also gates
            // BBCalculateObject.
            isInitRender.set(true);
        }
        // Always reports success, including on repeat calls that load nothing.
        return true;
    }

    public BBRenderObject(BBObj gameObject) {
        super(gameObject);
    }
}
