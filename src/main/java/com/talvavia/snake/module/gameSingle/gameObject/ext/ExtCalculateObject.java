/*
 * Fills the sprite buffer for all skin wrecks and drops held by an ExtObject. generateRendData
 * does nothing until the textures are bound. It counts one sprite per food entry across every
 * wreck and drop to size the buffer. The processer lambda then writes each skin's wreck sprites,
 * followed by its drop sprites.
 */
package com.talvavia.snake.module.gameSingle.gameObject.ext;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.module.gameSingle.gameObject.ext.inner.Drop;
import com.talvavia.snake.module.gameSingle.gameObject.ext.inner.Wreck;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

/**
 * 渲染数据生成
 */
public class ExtCalculateObject extends GameCalculateObject<ExtObject> {

    private ExtObject extObject;

    public ExtCalculateObject(ExtObject extObject) {
        super(extObject);
        this.extObject = extObject;
    }

    RenderDataProcesser processer = (vertices, texCoords) -> {
        GLTextureRegion[] textureIds = extObject.getTextures();
        // 依次生成每个皮肤的碎片和掉落物渲染数据
        int usedSprites = 0;
        int numberSkins = extObject.drops.size();
        // Relies on drops and wrecks sharing indices, which addSnakeResInfo keeps by adding one of
        // each per skin.
        for (int n = 0; n < numberSkins; n++) {
            Wreck wreck = extObject.wrecks.get(n);
            Drop drop = extObject.drops.get(n);

            // Each sprite takes 12 vertex floats and 8 texture-coordinate floats. For example,
            // after 2 wreck sprites and 3 drop sprites, the next offsets are 60 and 40.
            int offset = usedSprites * 12;
            int textureOffset = usedSprites * 8;
            usedSprites += wreck.generateRendData(gameObject.meshUtil, textureIds, vertices, offset, texCoords, textureOffset);
            offset = usedSprites * 12;
            textureOffset = usedSprites * 8;

            usedSprites += drop.generateRendData(gameObject.meshUtil, textureIds, vertices, offset, texCoords, textureOffset);
        }

        gameObject.getSpriteRendData().setSpriteCount(usedSprites);

        return true;
    };


    @Override
    public boolean generateRendData(ExtObject gameObject) {
        if (!gameObject.textureBinded.get())
            return false;

        // 统计需要绘制的精灵数量
        int numberRender = 0;
        int numberSkins = gameObject.drops.size();
        for (int n = 0; n < numberSkins; n++) {
            Wreck wreck = gameObject.wrecks.get(n);
            Drop drop = gameObject.drops.get(n);
            numberRender += wreck.foodInfos.size();
            numberRender += drop.foodInfos.size();
        }

        gameObject.getSpriteRendData().calculateRenderData(numberRender,processer,false);

        return true;
    }
}
