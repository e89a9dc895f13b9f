/*
 * Calculate-thread half of an object group. Each frame hook is passed to every child in the
 * group's calculate list, and once the children have swapped their data, the group updates its own
 * list pair.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup;

import com.talvavia.libgl.tools.CalculateThread;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;

import java.util.List;

public abstract class GameObjectCalculateGroup<ChildObject extends GameObject, GameGroup extends GameObjectGroup<ChildObject,?,?>>
        extends GameCalculateObject<GameGroup> {
    public GameObjectCalculateGroup(GameGroup gameCalculateObjectData) {
        super(gameCalculateObjectData);
    }

    @CalculateThread
    @Override
    public boolean generateRendData(GameGroup objectsGroup) {
        // Indexed loops read the size on each pass, so children added by a child's call in this
        // frame are also visited.
        List<ChildObject> objects = objectsGroup.getCalculateData();
        for(int i = 0; i < objects.size(); i++) {
            objects.get(i).generateRendData();
        }
        return false;
    }

    @CalculateThread
    @Override
    public boolean swapToRendDataCache(GameGroup objectsGroup) {
        List<ChildObject> objects = objectsGroup.getCalculateData();
        for(int i = 0; i < objects.size(); i++) {
            objects.get(i).swapToRendDataCache();
        }
        // The update runs after the loop, so it sees every child already swapped, and subclasses
        // that override it can prune children afterwards.
        objectsGroup.updateCalculateData();
        return false;
    }
}
