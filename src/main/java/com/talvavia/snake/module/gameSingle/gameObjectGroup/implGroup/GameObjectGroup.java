/*
 * Base for a game object made of child objects. The children sit in a two-list cache: the
 * calculate thread reads the cache side and the GL render thread reads the real side.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup;

import com.talvavia.libgl.data.DataListCacheByCopy;
import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;

import java.util.ArrayList;
import java.util.List;

public abstract class GameObjectGroup<ChildObject extends GameObject,
        GroupLogic extends GameObjectCalculateGroup,
        GroupRender extends GameObjectRenderGroup>
        extends GameObject<GroupLogic, GroupRender>{

    protected DataListCacheByCopy<ChildObject> objects = new DataListCacheByCopy(new ArrayList(), new ArrayList());
    /**
     * A spare list that GameObjectRenderGroup.swapToRendData trades with the real list on each
     * swap, so the two lists take turns.
     */
    protected List<ChildObject> drawList  = new ArrayList<>();

    public GameObjectGroup(GLEngine glEngine) {
        super(glEngine);
    }

    @Override
    public void release() {
        super.release();
        // Release empties both sides of the cache and the spare list, but it does not release the
        // children.
        getCalculateData().clear();
        getRenderData().clear();
        drawList.clear();
    }

    //logic thread method
    public List<ChildObject> getCalculateData() {
        return objects.getCacheObject();
    }

    //gl render thread
    public List<ChildObject> getRenderData() {
        return objects.getRealObject();
    }

    public void updateCalculateData() {
        this.objects.update();
    }
}
