/*
 * Adds no members: binds the calculate-group base to GameObject<?, ?> elements owned by a
 * ProtectionObjGroup, which creates it in onCreateLogicObject and passes itself in.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.protectionGroup;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectCalculateGroup;

public class ProtectionObjGroupLogic extends GameObjectCalculateGroup<GameObject<?, ?>, ProtectionObjGroup> {
    public ProtectionObjGroupLogic(ProtectionObjGroup protectionObjGroup) {
        super(protectionObjGroup);
    }

}
