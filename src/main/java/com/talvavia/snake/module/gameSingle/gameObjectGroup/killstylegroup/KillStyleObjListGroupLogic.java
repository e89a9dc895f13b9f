/*
 * Adds no members: binds the calculate-group base to KillStyleObj elements owned by a
 * KillStyleObjGroup, which creates it in onCreateLogicObject and passes itself in.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.killstylegroup;

import com.talvavia.snake.module.gameSingle.gameObject.killstyle.KillStyleObj;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectCalculateGroup;

public class KillStyleObjListGroupLogic extends GameObjectCalculateGroup<KillStyleObj, KillStyleObjGroup> {
    public KillStyleObjListGroupLogic(KillStyleObjGroup killStyleObjGroup) {
        super(killStyleObjGroup);
    }
}
