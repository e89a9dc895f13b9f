/*
 * Reuses objects: pop hands back the oldest pushed item, or asks the factory for a new one when
 * the pool is empty.
 */
package com.talvavia.snake.lib.widget.other;

import java.util.ArrayList;

public class RecyclePool<DataItem> {
    private ArrayList<DataItem> recycleArray = new ArrayList<>();
    private DataFactory<DataItem> dataFactory;

    public interface DataFactory<DataItem> {
        DataItem create();
    }

    public RecyclePool(DataFactory<DataItem> dataFactory) {
        this.dataFactory = dataFactory;
    }

    public DataItem pop() {
        if (recycleArray.size() > 0) {
            return recycleArray.remove(0);
        }
        return dataFactory.create();
    }


    public void push(DataItem view) {
        // contains compares with equals, so an item equal to one already in the pool is not added
        // a second time.
        if (!recycleArray.contains(view)) {
            recycleArray.add(view);
        }
    }

    public void clear() {
        recycleArray.clear();
    }
}
