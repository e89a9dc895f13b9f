/*
 * Fills the render data with one sprite, anchored at the origin, the size of the map's GL width
 * and height, so the mask covers the whole map. The capacity passed in and the sprite written are
 * both exactly one.
 */
package com.talvavia.snake.module.gameSingle.gameObject.protectionMask;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

public class ProtectionMaskCalculateObject extends GameCalculateObject<ProtectionMaskObject> {
    public ProtectionMaskCalculateObject(ProtectionMaskObject gameObject) {
        super(gameObject);
    }

    RenderDataProcesser processor = (vertexArray, texCoordArray) -> {
        GLRect mapRect = MapBorderContacts.getMapRect();
        // The offset is 0 because only one sprite is ever written.
        VertexUtils.updateVertexBySize(vertexArray, 0, 0, 0, mapRect.getGLWidth(), mapRect.getGLHeight(), 0);
        return true;
    };

    @Override
    public boolean generateRendData(ProtectionMaskObject gameObject) {
        gameObject.getSpriteRendData().calculateRenderData(1, processor, true);
        return true;
    }
}
