/*
 * Loads the chest's textures and sizes once and draws its sprite buffer. loadRenderData fills the
 * shared texture id array in a fixed order: the hole textures first, then the closed-chest sheet,
 * then the open-chest sheet. It converts dp sizes into GL sizes on ChestObj and builds the two
 * frame caches. doGameRender draws the buffer with one multi-sprite call while the chest is
 * available.
 */
package com.talvavia.snake.module.gameSingle.gameObject.chest;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.internal.PathType;
import com.talvavia.snake.resource.loader.TextureLoader;

public class ChestRenderObj extends GameRenderObject<ChestObj> {

    private static final String CHEST_PLIST_DIR = "game/chest";
    private static final String CHEST_PNG_PATH = "game/chest/black_marshal_box.png";
    private static final String CHEST_PLIST = "black_marshal_box.plist";
    private static final String OPEN_CHEST_PNG_PATH = "game/chest/black_marshal_open_box.png";
    private static final String OPEN_CHEST_PLIST = "black_marshal_open_box.plist";

    /**
     * These fill the first slots of textureIds in this order, so their count sets the index of the
     * chest sheets.
     */
    private static final int chestHoleRes[] = new int[]{
            R.drawable.bonus_chest_hole_0,
            R.drawable.bonus_chest_hole_1,
    };

    /**
     * The layout is hole textures at 0 and 1, the closed sheet at index chestHoleRes.length, and
     * the open sheet one slot after it.
     */
    private int[] textureIds;

    @Override
    public boolean doGameRender(ChestObj data) {
        // When the chest is not loaded or not available, it returns false without running the base
        // render.
        if(isInitRender.get()){
            if(data.isAvailable()){
                data.getGlEngine().createCacheMultiSprite(true).drawSelf(textureIds, getRenderBuffer());
                return super.doGameRender(data);
            }
        }
        return false;
    }

    @Override
    public boolean loadRenderData(ChestObj data) {
        if(!isInitRender.get()){
            PosController pc = data.getGlEngine().getPosController();
            textureIds = new int[2 + chestHoleRes.length];
            for (int i = 0; i < chestHoleRes.length; i++) {
                GLTexture texture = TextureLoader.getGlTextureFromRes(chestHoleRes[i]);
                textureIds[i] = texture.getTextureId();
            }
            // The ring and hole quad is square at 250 dp on each axis.
            data.rw1 = pc.toGlSize(ScreenUtil.dip2px(125 * 2));
            data.rh1 = pc.toGlSize(ScreenUtil.dip2px(125 * 2));

            // The closed-chest sprite is 90 by 75 dp.
            data.rw2 = pc.toGlSize(ScreenUtil.dip2px(90));
            data.rh2 = pc.toGlSize(ScreenUtil.dip2px(75));
            // The collision half extents are 54 by 45 dp. setChestPos needs them, so it must run
            // after this method for the rectangle to have any size.
            data.realRw = pc.toGlSize(ScreenUtil.dip2px(27 * 2));
            data.realRh = pc.toGlSize(ScreenUtil.dip2px(45));

            // The open-chest sprite is 150 dp square.
            data.rw3 = pc.toGlSize(ScreenUtil.dip2px(150));
            data.rh3 = pc.toGlSize(ScreenUtil.dip2px(150));

            AtlasEntity atlas = OffGameResManager.get().parse(CHEST_PLIST_DIR, CHEST_PLIST, PathType.FROM_ASSET);
            // Frame numbers are zero-padded to two digits, so frame 7 becomes
            // "black_marshal_box_07.png".
            gameObject.mChestTextureCache = new AtlasTextureCache(atlas, "black_marshal_box_%02d.png");
            GLTexture extractTexture = OffGameResManager.get().parse(CHEST_PNG_PATH, PathType.FROM_ASSET);
            textureIds[chestHoleRes.length] = extractTexture.getTextureId();

            atlas = OffGameResManager.get().parse(CHEST_PLIST_DIR, OPEN_CHEST_PLIST, PathType.FROM_ASSET);
            gameObject.mOpenChestTextureCache = new AtlasTextureCache(atlas, "black_marshal_open_box_%02d.png");
            extractTexture = OffGameResManager.get().parse(OPEN_CHEST_PNG_PATH, PathType.FROM_ASSET);
            textureIds[chestHoleRes.length + 1] = extractTexture.getTextureId();

            // Set only after every size, cache and id is in place, because the calculate and draw
            // passes check this flag first.
            isInitRender.set(true);
            return true;
        }
        return true;
    }

    public ChestRenderObj(ChestObj gameObject) {
        super(gameObject);
    }
}
