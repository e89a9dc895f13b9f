/*
 * Keeps released objects in a list for reuse. popFoodInfo scans from the front, removes and
 * returns the first OFoodInfo it finds, or returns null when the list holds none.
 */
package com.talvavia.snake.online.main.food;

import java.util.ArrayList;

/**
 * 这里其实是一个对象复用池
 */

public class ORecyclePool {
    /**
     * 可重复利用对象集合
     */
    public ArrayList<Object> recycleArray = new ArrayList<Object>();

    /**
     * 弹出OFoodInfo
     *
     * @return OFoodInfo
     */
    public Object popFoodInfo() {
        Object node = null;
        for (int i = 0; i < recycleArray.size(); i++) {
            node = recycleArray.get(i);
            if (node instanceof OFoodInfo) {
                recycleArray.remove(node);
                return node;
            }
        }
        return null;
    }

    /**
     * 清空复用池
     */
    public void clear() {
        recycleArray.clear();
    }

    /**
     * 复用对象放入池中
     */
    public void push(Object info) {
        recycleArray.add(info);
    }
}
