/*
 * Logic half of the debug group, bound to its DebugObjectGroup master and adding no behavior
 * beyond its superclass.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.debugGroup;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectCalculateGroup;

class DebugObjectGroupLogic extends GameObjectCalculateGroup<GameObject<?, ?>, DebugObjectGroup> {
    public DebugObjectGroupLogic(DebugObjectGroup master) {
        super(master);
    }
}
