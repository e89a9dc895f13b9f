/*
 * Pools ActionInfo objects and ActionInfo lists for reuse. pop and popArray take the oldest pooled
 * item or create a new one. push recycles an object and pushArray empties a list before pooling
 * it, so a caller must stop using anything it pushes. All four methods are synchronized on the
 * class.
 */
package com.talvavia.snake.online.main.controller.entity;

import com.talvavia.snake.online.eventbus.entity.ActionInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description :缓存方向 pop push
 */

public class ActionRecyclePool {
    public static List<ActionInfo> recycleActions = new CopyOnWriteArrayList<>();
    public static List<List<ActionInfo>> recycleArray = new CopyOnWriteArrayList<>();

    public static synchronized ActionInfo pop() {
        if (recycleActions.size() > 0) {
            // Removing index 0 hands out items in the order they were pushed.
            ActionInfo action = recycleActions.remove(0);
            if (action != null) {
                return action;
            }
        }
        return new ActionInfo();
    }


    public static synchronized List<ActionInfo> popArray() {
        if (recycleArray.size() > 0) {
            List<ActionInfo> action = recycleArray.remove(0);
            if (action != null) {
                return action;
            }
        }
        return new CopyOnWriteArrayList<>();
    }


    public static synchronized void push(ActionInfo oPointInfo) {
        recycleActions.add(oPointInfo);
        // recycle runs after the object is already in the pool.
        oPointInfo.recycle();
    }

    public static synchronized void pushArray(List<ActionInfo> array) {
        // Cleared here, so popArray returns an empty list unless it is changed after being pushed.
        array.clear();
        recycleArray.add(array);
    }
}
