/*
 * Render-thread half of an object group. It draws and loads the children from renderObjs, a
 * snapshot it rebuilds on each swap from the group's render list, and it trades that list with the
 * group's spare list.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;

import java.util.ArrayList;
import java.util.List;

public abstract class GameObjectRenderGroup<ChildObject extends GameObject, GameGroup extends GameObjectGroup<ChildObject,?,?>>
        extends GameRenderObject<GameGroup> {

    /**
     * Filled only in swapToRendData and emptied in releaseRenderData, so draw and load see the
     * children of the last swap.
     */
    protected List<ChildObject> renderObjs = new ArrayList<>();

    public GameObjectRenderGroup(GameGroup gameRenderObjectData) {
        super(gameRenderObjectData);
    }

    @Override
    public boolean doGameRender(GameGroup objectsGroup) {
        for(ChildObject gameObject : renderObjs) {
            gameObject.doGameRender();
        }
        return false;
    }

    @Override
    public boolean loadRenderData(GameGroup objectsGroup) {
        for(ChildObject gameObject : renderObjs) {
            gameObject.loadRenderData();
        }
        return false;
    }

    @Override
    public void releaseRenderData(GameGroup objectsGroup) {
        super.releaseRenderData(objectsGroup);
        renderObjs.clear();
    }

    @Override
    public boolean swapToRendData(GameGroup objectsGroup) {
        List<ChildObject> objects = ((GameObjectGroup)gameObject).getRenderData();
        for(ChildObject gameObject : objects) {
            gameObject.swapToRendData();
        }
        ((GameObjectGroup) gameObject).objects.setRealObject(((GameObjectGroup) gameObject).drawList);
        ((GameObjectGroup) gameObject).drawList = objects;

        renderObjs.clear();
        renderObjs.addAll(objects);
        return false;
    }
}
