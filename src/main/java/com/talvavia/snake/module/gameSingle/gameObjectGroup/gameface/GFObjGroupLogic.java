/*
 * Calculate-thread helper for GFObjGroup: all passing of frame work to its emoji objects comes
 * unchanged from GameObjectCalculateGroup.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.gameface;

import com.talvavia.snake.module.gameSingle.gameObject.emojiObj.EmojiObj;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectCalculateGroup;

public class GFObjGroupLogic extends GameObjectCalculateGroup<EmojiObj,GFObjGroup> {
    public GFObjGroupLogic(GFObjGroup extGroup) {
        super(extGroup);
    }
}
