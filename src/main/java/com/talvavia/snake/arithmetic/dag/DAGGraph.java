/*
 * Topological sort that repeatedly takes nodes with no remaining incoming edges. addEdg builds an
 * adjacency list and an in-degree count per end node. culTopological works on a copy of the
 * counts, fills result in sorted order, and returns whether every node was reached; it returns
 * false when a cycle leaves counts above zero.
 */
package com.talvavia.snake.arithmetic.dag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class DAGGraph<T> {

    private final Map<T, Integer> inputV;
    private final Map<T, List<T>> vInfos;
    private final Map<T, Integer> tempInputV;
    private final Queue<T> zeroInputV;
    private final List<T> result;

    public DAGGraph() {
        inputV = new HashMap<>();
        vInfos = new HashMap<>();

        tempInputV = new HashMap<>();
        zeroInputV = new LinkedList<>();
        result = new ArrayList<>();
    }

    /**
     * 添加一条边到图
     *
     * @param from 边的起点
     * @param end  边的终点
     */
    public void addEdg(T from, T end) {
        List<T> e = vInfos.get(from);
        if (e == null) {
            e = new ArrayList<>();
            vInfos.put(from, e);
        }
        e.add(end);

        Integer in = inputV.get(end);
        if (in == null)
            in = 0;

        // Duplicate edges are kept, and each adds one to the end node's in-degree.
        inputV.put(end, ++in);
    }

    /**
     * 清空图
     */
    public void clear() {
        vInfos.clear();
        inputV.clear();
    }

    public boolean culTopological() {
        result.clear();
        zeroInputV.clear();
        tempInputV.clear();

        tempInputV.putAll(inputV);

        // Start nodes are taken only from nodes that have outgoing edges. A node that only ever
        // appears as an end always has an in-degree of at least one.
        for (T key : vInfos.keySet()) {
            Integer in = tempInputV.get(key);
            if (in == null || in == 0) {
                zeroInputV.add(key);
                result.add(key);
            }
        }

        if (zeroInputV.isEmpty())
            return false;

        // 依次取出入度为0的结点，并递减其后继结点的入度
        while (!zeroInputV.isEmpty()) {
            T curEntity = zeroInputV.poll();
            List<T> temp = vInfos.get(curEntity);
            if (temp == null) {
                continue;
            }
            for (T v : temp) {
                Integer in = tempInputV.get(v) - 1;
                if (in == 0) {
                    result.add(v);
                    zeroInputV.add(v);
                    tempInputV.remove(v);
                } else {
                    tempInputV.put(v, in);
                }
            }
        }
        // Nodes leave the copy as they reach zero, so an empty copy means all were ordered. For
        // example, edges a to b, a to c and b to c give result [a,b,c] and true.
        return tempInputV.size() == 0;
    }

    public List<T> getResult() {
        return result;
    }
}
