/*
 * Keeps items in a copy-on-write list, so a reader walking the list never sees it change mid-walk
 * while other threads add or remove. update swaps in new contents, and getAll returns a separate
 * ArrayList snapshot.
 */
package com.talvavia.snake.model.repo.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListRepo<T> extends IRepo<T> {
    protected CopyOnWriteArrayList<T> data = new CopyOnWriteArrayList<>();

    @Override
    public void update(Collection<T> data) {
        // Clearing comes first, so a null collection leaves the repo empty rather than unchanged.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    @Override
    public ArrayList<T> getAll() {
        return new ArrayList<>(data);
    }

    @Override
    public void add(T t) {
        data.add(t);
    }

    @Override
    public void addAll(Collection<T> ts) {
        // A null collection is ignored and the current items stay.
        if (ts != null) {
            data.addAll(ts);
        }
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public void delete(T t) {
        data.remove(t);
    }
}
