package com.talvavia.libgl.data;

import java.util.ArrayList;

/**
 * Pool of reusable objects: push puts one back, pop takes the last one or null when empty.
 */
public class RecycleData<T> {
    private final ArrayList<T> recycled = new ArrayList<>();

    public T pop() {
        int size = recycled.size();
        if (size == 0) {
            return null;
        }
        return recycled.remove(size - 1);
    }

    public void push(T data) {
        if (data == null) {
            return;
        }
        recycled.add(data);
    }

    public int size() {
        return recycled.size();
    }

    public void clear() {
        recycled.clear();
    }
}
