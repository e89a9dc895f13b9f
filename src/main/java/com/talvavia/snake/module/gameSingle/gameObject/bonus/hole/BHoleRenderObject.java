/*
 * Loads the black-hole textures once and draws the sprite buffer each frame. loadRenderData picks
 * either four hole images or a box atlas and its image, then puts the theme's tik texture in the
 * last slot. It also stores the GL-unit sizes and the texture count on the BHoleObj for
 * BHoleCalculateObject to read. doGameRender draws nothing until that load has finished.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.hole;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusResModel;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeLoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;
import com.talvavia.snake.resource.internal.PathType;
import com.talvavia.snake.resource.loader.TextureLoader;

public class BHoleRenderObject extends GameRenderObject<BHoleObj> {
    private GLTexture[] textureIds;
    //黑洞开关的图
    private static final int[] holeRes = new int[]{
            R.drawable.bonus_blackhole_1,
            R.drawable.bonus_blackhole_0,
            R.drawable.bonus_blackhole_2,
            R.drawable.bonus_blackhole_3};

    public BHoleRenderObject(BHoleObj obj) {
        super(obj);
    }

    @Override
    public boolean doGameRender(BHoleObj obj) {
        // Returns false without drawing until loadRenderData has set up the textures.
        if (!isInitRender.get()) {
            return false;
        }
        obj.getGlEngine().createCacheMultiSprite(false)
                .drawSelf(textureIds, getRenderBuffer());

        return super.doGameRender(obj);
    }

    @Override
    public boolean loadRenderData(BHoleObj obj) {
        if (!isInitRender.get()) {
            GLEngine glEngine = obj.getGlEngine();
            PosController posController = glEngine.getPosController();
            // load image
            // 纯黑洞
            BonusResModel resModel = gameObject.mResModel;
            if (!resModel.isBoxValid()) {
                // One slot more than the four hole images, for the tik, so five textures in all.
                textureIds = new GLTexture[holeRes.length + 1];
                for (int i = 0; i < holeRes.length; i++) {
                    textureIds[i] = TextureLoader.getGlTextureFromRes(holeRes[i]);
                }
                // Sizes are given in dp, turned into screen pixels, then into GL units.
                obj.rw1 = posController.toGlSize(ScreenUtil.dip2px(81f));
                obj.rh1 = posController.toGlSize(ScreenUtil.dip2px(80f));

                obj.rw2 = posController.toGlSize(ScreenUtil.dip2px(115f));
                obj.rh2 = posController.toGlSize(ScreenUtil.dip2px(113.5f));
            } else {
                // 箱子
                textureIds = new GLTexture[2];
                String key = BonusResModel.Companion.getBONUS_SOURCE_DIR();
                AtlasEntity entity = OffGameResManager.get().parse(key, resModel.getBoxPlistName(), PathType.FROM_SDCARD);
                // Frames are named by a 1-based number filling %d. The first frame is used below
                // to size the box.
                gameObject.mBoxTextureCache = new AtlasTextureCache(entity, "bonus_box_%d.png");
                textureIds[0] = OffGameResManager.get().parse(resModel.getBoxPngPath(), PathType.FROM_SDCARD);

                GLTextureRegion textureRegion = gameObject.mBoxTextureCache.getByFormat(1);
                // The region width is halved, put in GL units, then multiplied by the box scale,
                // e.g. a 200 px region with scale 1.5 gives toGlSize(100) × 1.5.
                gameObject.mBoxRW = posController.toGlSize(textureRegion.getRegionWidth() / 2f) * resModel.getBoxScale();
                gameObject.mBoxRH = posController.toGlSize(textureRegion.getRegionHeight() / 2f) * resModel.getBoxScale();
            }

            // 开关挡板，放在最后一张
            textureIds[textureIds.length - 1] = EndlessThemeLoader.loadBonusTik(EndlessThemes.mCurrentTheme);
            // BHoleCalculateObject writes this count as the third value of each tik corner.
            gameObject.mTextureSize = textureIds.length;

            // compute
            obj.glTikH = posController.toGlSize(ScreenUtil.dip2px(100f));

            // Set last, so the load only counts as done after every field above is filled.
            isInitRender.set(true);
        }

        return true;
    }
}
