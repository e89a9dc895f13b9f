/*
 * Builds the protection objects once, at construction, and places them in the calculate list. The
 * element type GameObject<?, ?> lets the group hold different protection object types together.
 * Its logic and render halves are created through onCreateLogicObject and onCreateRenderObject,
 * and each is given this group.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.protectionGroup;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.protection.ProtectionObject;
import com.talvavia.snake.module.gameSingle.gameObject.protectionMask.ProtectionMaskObject;
import com.talvavia.snake.module.gameSingle.gameObject.protectionOld.ProtectionOldObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectGroup;

import java.util.List;

public class ProtectionObjGroup extends GameObjectGroup<GameObject<?, ?>, ProtectionObjGroupLogic, ProtectionObjGroupRender> {


    public ProtectionObjGroup(List<SnakeInfo> list, GLEngine glEngine) {
        super(glEngine);
        // With the flag set the group holds two objects, ProtectionObject given the snake list and
        // ProtectionMaskObject; otherwise it holds the single ProtectionOldObject. The flag is
        // read only in this constructor, so changing it later does not swap the objects.
        if(GameLogicProcessProxy.useNewProtection){
            getCalculateData().add(new ProtectionObject(list,glEngine));
            getCalculateData().add(new ProtectionMaskObject(glEngine));
        }else {
            getCalculateData().add(new ProtectionOldObject(list, glEngine));
        }
    }

    @Override
    public ProtectionObjGroupLogic onCreateLogicObject() {
        return new ProtectionObjGroupLogic(this);
    }

    @Override
    public ProtectionObjGroupRender onCreateRenderObject() {
        return new ProtectionObjGroupRender(this);
    }

    @Override
    public void release() {
        super.release();
    }
}
