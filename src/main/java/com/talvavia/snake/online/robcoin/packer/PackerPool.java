/*
 * Recycles PackerPoint objects so they can be reused instead of allocated again.
 */
package com.talvavia.snake.online.robcoin.packer;

import java.util.ArrayList;

/**
 * 图片 终点对象缓存池
 */
public class PackerPool {
    private ArrayList<PackerPoint> recyclePoints = new ArrayList<PackerPoint>();

    /**
     * Reuses the most recently pushed point, or allocates a new one when the pool is empty. A
     * reused point keeps its old field values until the caller overwrites them.
     */
    public PackerPoint pop() {
        if (recyclePoints.size() > 0) {
            return recyclePoints.remove(recyclePoints.size() - 1);
        } else {
            return new PackerPoint();
        }
    }

    public void pushAll(ArrayList<PackerPoint> points) {
        recyclePoints.addAll(points);
    }
}
