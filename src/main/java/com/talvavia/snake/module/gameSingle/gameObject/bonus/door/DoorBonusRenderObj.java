/*
 * Draws the door bonus with a texture-cycling light effect. On the first loadRenderData call it
 * loads the 30 light-frame textures and the current theme's bonus border and mask. It also
 * converts the door's dp sizes to GL units on the owning DoorBonusObj and sets that object's map
 * bounds. It then sets isInitRender, and only after that does doGameRender draw. Each draw passes
 * border, mask and the current light frame to a cached multi-sprite, which writes them into
 * renderBuffer.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.door;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeLoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;
import com.talvavia.snake.resource.loader.TextureLoader;

/**
 * 单人模式 周围奖励渲染对象
 */

public class DoorBonusRenderObj extends GameRenderObject<DoorBonusObj> {
    /**
     * Light animation frames in playback order; doTextures holds their GL ids at the same
     * positions.
     */
    private static final int [] doorRes = { R.drawable.bonus_door_light_0, R.drawable.bonus_door_light_1
            , R.drawable.bonus_door_light_2, R.drawable.bonus_door_light_3, R.drawable.bonus_door_light_4
            , R.drawable.bonus_door_light_5, R.drawable.bonus_door_light_6, R.drawable.bonus_door_light_7
            , R.drawable.bonus_door_light_8, R.drawable.bonus_door_light_9, R.drawable.bonus_door_light_10
            , R.drawable.bonus_door_light_11, R.drawable.bonus_door_light_12, R.drawable.bonus_door_light_13
            , R.drawable.bonus_door_light_14, R.drawable.bonus_door_light_15, R.drawable.bonus_door_light_16
            , R.drawable.bonus_door_light_17, R.drawable.bonus_door_light_18, R.drawable.bonus_door_light_19
            , R.drawable.bonus_door_light_20, R.drawable.bonus_door_light_21, R.drawable.bonus_door_light_22
            , R.drawable.bonus_door_light_23, R.drawable.bonus_door_light_24, R.drawable.bonus_door_light_25
            , R.drawable.bonus_door_light_26, R.drawable.bonus_door_light_27, R.drawable.bonus_door_light_28
            , R.drawable.bonus_door_light_29};

    private int[] doorTextures;
    private int index;

    /**
     * Texture ids handed to drawSelf in this order: 0 is the theme border, 1 the theme mask, 2 the
     * current light frame.
     */
    private int[] drawCollect = new int[3];

    public DoorBonusRenderObj(DoorBonusObj doorBonusObj) {
        super(doorBonusObj);
    }

    @Override
    public boolean doGameRender(DoorBonusObj doorBonusObj) {
        if(isInitRender.get()){
            // Halving index keeps each frame for two renders: index 5 shows frame 2, and index 60
            // wraps back to frame 0 with 30 frames.
            drawCollect[2] = doorTextures[(index / 2) % doorTextures.length];
            ++index;
            doorBonusObj.getGlEngine().createCacheMultiSprite(true).drawSelf(drawCollect,renderBuffer);
        }
        return super.doGameRender(doorBonusObj);
    }

    @Override
    public boolean loadRenderData(DoorBonusObj doorBonusObj) {
        // Loading runs once; later calls skip straight to the superclass.
        if(!isInitRender.get()){
            doorTextures = new int[doorRes.length];
            // This local counter shadows the animation index field and only walks doorTextures.
            int index = 0;
            for (int res : doorRes) {
                doorTextures[index] = TextureLoader.getGlTextureIdFromRes(res);
                ++index;
            }
            drawCollect[0] = EndlessThemeLoader.loadBonusBorder(EndlessThemes.mCurrentTheme).getTextureId();
            drawCollect[1] = EndlessThemeLoader.loadBonusMask(EndlessThemes.mCurrentTheme).getTextureId();
            // 将门的各项尺寸转换为GL尺寸
            PosController posController = doorBonusObj.getGlEngine().getPosController();
            // Door sizes are given in dp, turned into screen pixels, then into GL units through
            // the engine's PosController.
            doorBonusObj.glDoorW = posController.toGlSize(ScreenUtil.dip2px(266));
            doorBonusObj.glDoorH = posController.toGlSize(ScreenUtil.dip2px(238));
            doorBonusObj.glEmptyH = posController.toGlSize(ScreenUtil.dip2px(38));
            doorBonusObj.glBorderH = posController.toGlSize(ScreenUtil.dip2px(80));

            doorBonusObj.bonusLeft = - doorBonusObj.mapWidth / 2;
            doorBonusObj.bonusRight = doorBonusObj.mapWidth / 2;
            doorBonusObj.bonusTop = doorBonusObj.mapHeight / 2;
            doorBonusObj.bonusBottom = -doorBonusObj.mapHeight / 2;

            // Set last, so doGameRender only reads doorTextures and drawCollect after both are
            // filled.
            isInitRender.set(true);
        }

        return super.loadRenderData(doorBonusObj);
    }
}
