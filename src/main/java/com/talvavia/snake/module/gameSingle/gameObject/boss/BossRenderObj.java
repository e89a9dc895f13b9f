/*
 * Loads the boss textures once on the render side and draws the batch BossCalculateObj builds.
 * loadRenderData builds the atlas caches and derives GL-space sizes for fires, bombs, the prop
 * radius and the guide. It stores them on the BossObj, fills textureIds, then sets isInitRender,
 * which the calculate object and doGameRender check first. doGameRender draws the batch only while
 * the boss is available.
 */
package com.talvavia.snake.module.gameSingle.gameObject.boss;

import android.util.Pair;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.internal.PathType;
import com.talvavia.snake.resource.loader.TextureLoader;

public class BossRenderObj extends GameRenderObject<BossObj> {
    /**
     * Sized 3, 4 or 5 by loadRenderData: slot 0 the boss atlas, 1 the prop icon, 2 the guide, 3
     * the eat atlas, 4 the chest atlas.
     */
    private int[] textureIds;

    public BossRenderObj(BossObj gameObject) {
        super(gameObject);
    }

    private static final String BOSS_PLIST_DIR = "game/offgame/boss";
    private static final String BOSS_PLIST_NAME = "boss_plist.plist";
    private static final String BOSS_PLIST_EAT_NAME = "boss_eat_plist.plist";
    private static final String BOSS_MARSHAL_PLIST = "boss_marshal.plist";

    private static final String BOSS_PNG_PATH = "game/offgame/boss/boss_plist.png";
    private static final String BOSS_EAT_PNG_PATH = "game/offgame/boss/boss_eat_plist.png";
    private static final String BOSS_MARSHAL_PNG_PATH = "game/offgame/boss/boss_marshal.png";

    @Override
    public boolean doGameRender(BossObj object) {
        // 初始化完成绘制
        if (isInitRender.get() && object.isAvailable()) {
            this.gameObject.getGlEngine().createCacheMultiSprite(false).drawSelf(textureIds, renderBuffer);
        }
        return super.doGameRender(object);
    }

    @Override
    public boolean loadRenderData(BossObj object) {
        if (!isInitRender.get()) {
            boolean hasEat =gameObject.mBossResModel.getValid();
            boolean hasChest =gameObject.mBossResModel.getChestValid();
            // Chest resources give 5 slots, eat resources alone give 4, and neither gives 3.
            textureIds = new int[hasChest ? 5 : hasEat ? 4 : 3];

            AtlasEntity model = OffGameResManager.get().parse(BOSS_PLIST_DIR, BOSS_PLIST_NAME, PathType.FROM_ASSET);
            gameObject.mBossTextureCache = new AtlasTextureCache(model);

            GLTexture textureResource = OffGameResManager.get().parse(BOSS_PNG_PATH, PathType.FROM_ASSET);
            textureIds[0] = textureResource.getTextureId();

            GLTexture propIcon = TextureLoader.getGlTextureFromRes(gameObject.mBossResModel.getBossPropIcon());
            textureIds[1] = propIcon.getTextureId();

            PosController hcGLPosController = gameObject.getGlEngine().getPosController();
            // The prop radius is 1.5 times half the icon width in GL units, so a 64-pixel icon
            // gives 1.5 times the GL size of 32 pixels.
            gameObject.mPropRadius = 1.5f * hcGLPosController.toGlSize(propIcon.getWidth() / 2f);
            // Fire frames are looked up by index through this cache, while their drawn size comes
            // from the first frame below.
            gameObject.mFireTextureCache = new AtlasTextureCache(model, "boss_fire_%d.png");

            GLTextureRegion textureRegion = gameObject.mBossTextureCache.getByName("boss_fire_" + 0 + ".png");
            float fireWidth = (hcGLPosController.toGlSize(textureRegion.getRegionWidth()));
            float fireHeight = (hcGLPosController.toGlSize(textureRegion.getRegionHeight()));
            gameObject.mFireSize = new Pair<>(fireWidth, fireHeight);

            gameObject.mBombTextureCache = new AtlasTextureCache(model, "boss_fire_bomb_%d.png");
            textureRegion = gameObject.mBossTextureCache.getByName("boss_fire_bomb_" + 0 + ".png");
            // Bombs are drawn square, so only the first bomb frame's width is kept.
            gameObject.mBombSize = (hcGLPosController.toGlSize(textureRegion.getRegionWidth()));

            // 获取道具提示框
            GLTexture glTextureFromRes = TextureLoader.getGlTextureFromRes(gameObject.mBossResModel.getBossPropGuide());
            // The guide texture's full GL size becomes mPropGuideSize, which BossCalculateObj
            // scales by 1.2.
            float bombWidth = (hcGLPosController.toGlSize(glTextureFromRes.getWidth()));
            float bombHeight = (hcGLPosController.toGlSize(glTextureFromRes.getHeight()));
            gameObject.mPropGuideSize = new Pair<>(bombWidth, bombHeight);

            textureIds[2] = glTextureFromRes.getTextureId();

            if (hasEat) {
                AtlasEntity eatModel = OffGameResManager.get().parse(BOSS_PLIST_DIR, BOSS_PLIST_EAT_NAME, PathType.FROM_ASSET);
                gameObject.mBossEatTextureCache = new AtlasTextureCache(eatModel);
                textureResource = OffGameResManager.get().parse(BOSS_EAT_PNG_PATH, PathType.FROM_ASSET);
                textureIds[3] = textureResource.getTextureId();
            }

            if (hasChest){
                AtlasEntity chestModel = OffGameResManager.get().parse(BOSS_PLIST_DIR, BOSS_MARSHAL_PLIST, PathType.FROM_ASSET);
                gameObject.mBossChestTextureCache = new AtlasTextureCache(chestModel);
                textureResource = OffGameResManager.get().parse(BOSS_MARSHAL_PNG_PATH, PathType.FROM_ASSET);
                textureIds[4] = textureResource.getTextureId();
            }

            // Set only after every cache and size is stored, since BossCalculateObj starts reading
            // them once it sees this flag.
            isInitRender.set(true);
        }
        return super.loadRenderData(object);
    }
}
