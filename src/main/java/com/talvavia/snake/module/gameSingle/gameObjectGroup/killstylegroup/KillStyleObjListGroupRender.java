/*
 * Adds no members: binds the render-group base to KillStyleObj elements owned by a
 * KillStyleObjGroup, which creates it in onCreateRenderObject and passes itself in.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.killstylegroup;

import com.talvavia.snake.module.gameSingle.gameObject.killstyle.KillStyleObj;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectRenderGroup;

public class KillStyleObjListGroupRender extends GameObjectRenderGroup<KillStyleObj, KillStyleObjGroup> {
    public KillStyleObjListGroupRender(KillStyleObjGroup killStyleObjGroup) {
        super(killStyleObjGroup);
    }
}
