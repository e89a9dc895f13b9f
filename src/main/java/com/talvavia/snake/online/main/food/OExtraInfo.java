/*
 * Holds one skin's wreck and drop lists with their texture regions, and draws both in one batch of
 * sprites once initNode has set the textures.
 */
package com.talvavia.snake.online.main.food;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.source.texture.ExtraTextureManager;
import com.talvavia.snake.game.source.texture.skin.ExtraTextureInfo;
import com.talvavia.snake.interf.IAvailable;

/**
 * 既存放战利品的信息类
 */
public class OExtraInfo implements IAvailable {
    /**
     * Null until initNode runs, and isAvailable reports on this.
     */
    private GLTextureRegion[] textureIds;
    public OWreckInfo wreck = new OWreckInfo();
    public ODropInfo drop = new ODropInfo();

    private static final int CACHE_V_COUNT = 200;

    public void drawSelf ( MultiSprite node ) {
        int wreckCount = wreck.OFoodInfos.size();
        int dropCount = drop.OFoodInfos.size();
        int total = wreckCount + dropCount;
        // The sprite count is set before the empty check, so a skin with no items draws nothing
        // this frame.
        node.setSpriteCount(total);
        float[] vArray = node.getVertexArray();
        float[] tArray = node.getTextureArray();

        if (total == 0)
            return;

        wreck.refreshVertexArray(textureIds, vArray, 0, tArray, 0);
        // Wrecks fill the arrays first and drops follow. With 5 wrecks, drops start at vertex
        // float 60 and texture float 40.
        drop.refreshVertexArray(textureIds, vArray, wreckCount * 12, tArray, wreckCount * 8);

        node.refreshVertexBuffer();
        node.refreshTextureBuffer();
        node.drawSelf(textureIds);
    }

    public void initNode ( SnakeResInfo skinInfo ) {
        ExtraTextureInfo extraTextureInfo = ExtraTextureManager.getExtraTextureInfo(skinInfo);
        textureIds = extraTextureInfo.getExtraTextures();

        // 碎片和豆的Z轴位置按顺序计算
        wreck.initZorder(extraTextureInfo.startZOrder, extraTextureInfo.zOrderStep);
        drop.initZorder(extraTextureInfo.getDropZOrder());
    }

    public void reset () {
        wreck.reset();
        drop.reset();
    }

    @Override
    public boolean isAvailable () {
        return textureIds != null;
    }

}
