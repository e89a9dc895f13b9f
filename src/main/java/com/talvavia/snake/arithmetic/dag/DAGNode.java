/*
 * Plain data holder for a graph node: an in-degree count, a successor set and a dependency list.
 */
package com.talvavia.snake.arithmetic.dag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DAGNode {
    public int degree;
    HashSet<DAGNode> nextList = new HashSet<>();
    List<DAGNode> dependsNode = new ArrayList<>();
}
