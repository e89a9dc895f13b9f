/*
 * Render-thread helper for GFObjGroup: drawing, loading and list swapping for its emoji objects
 * come unchanged from GameObjectRenderGroup.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.gameface;

import com.talvavia.snake.module.gameSingle.gameObject.emojiObj.EmojiObj;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectRenderGroup;

public class GFObjGroupRender extends GameObjectRenderGroup<EmojiObj, GFObjGroup> {
    public GFObjGroupRender(GFObjGroup gameObjectCalculateGroup) {
        super(gameObjectCalculateGroup);
    }
}
