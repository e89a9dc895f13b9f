/*
 * Loads the textures for the boss reward once and draws its sprite buffer. loadRenderData parses
 * the sugar and box atlases, stores their caches and sheet texture ids, and sets the sugar radius
 * and box size on the shared BossRewardObj. After that, isInitRender lets both the calculate and
 * draw passes run. doGameRender then draws all sprites in one multi-sprite call whenever the
 * object has sugar pieces.
 */
package com.talvavia.snake.module.gameSingle.gameObject.boss.reward;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.internal.PathType;

public class BossRewardRenderObj extends GameRenderObject<BossRewardObj> {
    private static final String SUGAR_PLIST_DIR = "game/offgame";
    private static final String SUGAR_PNG_PATH = "game/offgame/sugar.png";

    private static final String SUGAR_PLIST = "sugar.plist";

    private static final String BOSS_PLIST_DIR = "game/offgame/boss";
    private static final String BOX_PNG_PATH = BOSS_PLIST_DIR+"/boss_box.png";
    private static final String BOX_PLIST = "boss_box.plist";

    /**
     * Slot 0 holds the sugar sheet and slot 1 holds the box sheet, which is the order the two
     * sheets are loaded in.
     */
    private int[] textureIds;
    @Override
    public boolean doGameRender(BossRewardObj obj) {
        // Draws only after loading and while pieces exist. The base render call still runs in
        // every case.
        if(isInitRender.get()){
            if(obj.isAvailable()){
                gameObject.getGlEngine().createCacheMultiSprite(false).drawSelf(textureIds, renderBuffer);
            }
        }
        return super.doGameRender(obj);
    }

    @Override
    public boolean loadRenderData(BossRewardObj data) {
        // The guard makes loading happen only once, however many times this method is called.
        if(!isInitRender.get()){
            textureIds = new int[2];

            AtlasEntity sugarEntity = OffGameResManager.get().parse(SUGAR_PLIST_DIR, SUGAR_PLIST, PathType.FROM_ASSET);
            // Frame names are filled from the zorder, which runs from 1 to 7.
            gameObject.mSugarTextureCache = new AtlasTextureCache(sugarEntity, "bonus_sugar_%d.png");
            GLTexture texture = OffGameResManager.get().parse(SUGAR_PNG_PATH, PathType.FROM_ASSET);
            textureIds[0] = texture.getTextureId();

            AtlasEntity boxEntity = OffGameResManager.get().parse(BOSS_PLIST_DIR, BOX_PLIST, PathType.FROM_ASSET);
            gameObject.mBoxTextureCache = new AtlasTextureCache(boxEntity, "boss_box_%d.png");
            GLTexture extractTexture = OffGameResManager.get().parse(BOX_PNG_PATH,PathType.FROM_ASSET);
            textureIds[1] = extractTexture.getTextureId();

            PosController pc = gameObject.getGlEngine().getPosController();
            // The 65-unit size is converted to GL units and becomes the final radius of every
            // piece created after this point.
            data.mSugarRadius = pc.toGlSize(65);

            // The box quad is 742 by 518 units, converted to GL units and then enlarged 1.8 times.
            data.mBox.setSize(pc.toGlSize(742) * 1.8f, pc.toGlSize(518) * 1.8f);
            // Set only after every cache, id and size is filled, because the calculate and draw
            // paths check this flag before reading them.
            isInitRender.set(true);
        }
        return true;
    }

    public BossRewardRenderObj(BossRewardObj gameObject) {
        super(gameObject);
    }
}
