/*
 * Picks a value at random with a chance proportional to its weight. addWeight adds each weight to
 * a running total and stores the value under that new total, so the keys are cumulative and
 * ascending. random draws a number below the total, and getValue returns the first entry whose key
 * exceeds it. For example, weights 3 and 5 give keys 3 and 8, so draws 0 to 2 pick the first value
 * and 3 to 7 pick the second.
 */
package com.talvavia.snake.arithmetic.random;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description: 权重值随机器
 */
public class WeightArrayRandom<T> {

    private SparseArray<T> weightMap;
    private AtomicInteger subWeight;

    public WeightArrayRandom() {
        weightMap = new SparseArray<>();
        subWeight = new AtomicInteger(0);
    }

    /**
     * 添加权重
     *
     * @param weight 当前weight的权重值
     * @param v      关联的对象
     */
    public void addWeight(int weight, T v) {
        // Weights of zero or less are dropped, which keeps each key strictly above the one before
        // it.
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

    public T getValue(int weight) {
        final int size = weightMap.size();
        for (int index = 0; index < size; index++) {
            if (weight < weightMap.keyAt(index)) {
                return weightMap.valueAt(index);
            }
        }
        return null;
    }

    /**
     * @param random 由外部决定的Random
     * @return 随机的值 根据权重
     */
    @Nullable
    public T random(Random random) {
        final int totalWeight = subWeight.get();
        // A zero total means nothing has been added, and nextInt would reject a zero bound.
        if (totalWeight == 0) {
            return null;
        }
        final int seed = random.nextInt(totalWeight);
        try {
            synchronized (weightMap) {
                return getValue(seed);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
