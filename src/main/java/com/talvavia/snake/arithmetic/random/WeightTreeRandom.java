/*
 * Picks a value at random in the same cumulative-weight way, but keeps the entries in a TreeMap.
 * addWeight keys each value by the running total after its weight is added. random draws a seed
 * below the total and takes the smallest key strictly greater than the seed. For example, weights
 * 2 and 3 give keys 2 and 5, so seeds 0 and 1 pick the first value and 2 to 4 pick the second.
 */
package com.talvavia.snake.arithmetic.random;

import androidx.annotation.Nullable;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description: 权重值随机器
 */
public class WeightTreeRandom<T> {

    private TreeMap<Integer, T> weightMap;
    private AtomicInteger subWeight;

    public WeightTreeRandom() {
        weightMap = new TreeMap<>();
        subWeight = new AtomicInteger(0);
    }

    /**
     * 添加权重
     *
     * @param weight 当前weight的权重值
     * @param v      关联的对象
     */
    public void addWeight(int weight, T v) {
        if (weight <= 0) {
            return;
        }
        synchronized (weightMap) {
            int totalWeight = subWeight.addAndGet(weight);
            weightMap.put(totalWeight, v);
        }
    }

    /**
     * 清空权重
     * 注意：如果在random操作中调用，可能导致异步的问题
     */
    public void clear() {
        synchronized (weightMap) {
            weightMap.clear();
        }
        subWeight.set(0);
    }

    /**
     * @param random 由外部决定的Random
     * @return 随机的值 根据权重
     */
    @Nullable
    public T random(Random random) {
        final int totalWeight = subWeight.get();
        if (totalWeight == 0) {
            return null;
        }
        final int seed = random.nextInt(totalWeight);
        try {
            synchronized (weightMap) {
                // The tail excludes the seed itself, so a seed equal to a key falls to the next
                // entry. firstKey throws on an empty view, and the catch below turns that into
                // null.
                NavigableMap<Integer, T> map = weightMap.tailMap(seed, false);
                if (map != null) {
                    return weightMap.get(map.firstKey());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


}
