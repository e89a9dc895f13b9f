/*
 * Adds no members: binds the render-group base to GameObject<?, ?> elements owned by a
 * ProtectionObjGroup, which creates it in onCreateRenderObject and passes itself in.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.protectionGroup;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectRenderGroup;

public class ProtectionObjGroupRender extends GameObjectRenderGroup<GameObject<?, ?>, ProtectionObjGroup> {
    public ProtectionObjGroupRender(ProtectionObjGroup protectionObjGroup) {
        super(protectionObjGroup);
    }
}
