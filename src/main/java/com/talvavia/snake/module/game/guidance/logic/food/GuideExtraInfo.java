/*
 * Draws the wreck food and drop food of one skin in a single sprite batch, using that skin's extra
 * textures.
 */
package com.talvavia.snake.module.game.guidance.logic.food;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.source.texture.ExtraTextureManager;
import com.talvavia.snake.game.source.texture.skin.ExtraTextureInfo;

/**
 * 尸体和掉落公用一套资源
 */
public class GuideExtraInfo {

    public GuideWreck wreck;

    public GuideDrop drop;

    private GLTextureRegion[] extraTextureIds;

    private static final int CACHE_V_COUNT = 200;

    public GuideExtraInfo(SnakeResInfo snakeResInfo){
        ExtraTextureInfo extraTextureInfo = ExtraTextureManager.getExtraTextureInfo(snakeResInfo);
        extraTextureIds = extraTextureInfo.getExtraTextures();

        // Wrecks take a start zorder and a step, while drops take a single zorder, both from the
        // skin's texture info.
        wreck = new GuideWreck(extraTextureInfo.startZOrder, extraTextureInfo.zOrderStep);
        drop = new GuideDrop(extraTextureInfo.getDropZOrder());
    }


    public void drawSelf(MultiSprite sprite){
        // Dead items are removed before counting, so the sprite count only covers live ones.
        wreck.clearDieWreck();
        drop.clearDieDrop();

        int wreckCount = wreck.foodInfos.size();
        int dropCount = drop.foodInfos.size();
        int frame_count = wreckCount + dropCount;
        // With nothing to draw, the sprite is left untouched.
        if(frame_count == 0){
            return;
        }
        sprite.setSpriteCount(frame_count);

        float[] vertexArray = sprite.getVertexArray();
        float[] texture = sprite.getTextureArray();

        wreck.refreshVertexArray(extraTextureIds, vertexArray, 0, texture, 0);
        // Drops follow the wrecks in the same arrays: with 5 wrecks they start at vertex float 60
        // and texture float 40.
        drop.refreshVertexArray(extraTextureIds, vertexArray, wreckCount * 12, texture, wreckCount * 8);

        sprite.refreshVertexBuffer();
        sprite.refreshTextureBuffer();
        sprite.drawSelf(extraTextureIds);
    }

    public void reset(){
        wreck.reset();
        drop.reset();
    }
}
