/*
 * Base for models that hold a public list and read it by index, giving null when the list is unset
 * or the index is past its end.
 */
package com.talvavia.snake.module.rank.rankAll.model;

import java.util.List;

public abstract class ListModel<T> {
    public List<T> list;

    public T get(int iLevel) {
        if (list != null && iLevel < list.size()) {
            return list.get(iLevel);
        }
        return null;
    }

}
