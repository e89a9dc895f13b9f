/*
 * Render-thread helper for ExtGroup: drawing, loading and list swapping for its ExtObjects come
 * unchanged from GameObjectRenderGroup.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.extgroup;

import com.talvavia.snake.module.gameSingle.gameObject.ext.ExtObject;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectRenderGroup;

public class ExtGroupRender extends GameObjectRenderGroup<ExtObject, ExtGroup> {
    public ExtGroupRender(ExtGroup gameObjectCalculateGroup) {
        super(gameObjectCalculateGroup);
    }
}
