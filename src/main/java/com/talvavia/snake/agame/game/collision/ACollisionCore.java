/*
 * Keeps one fixed quadtree per collision type and answers circle queries against it. Each tree is
 * a complete quadtree stored flat in an array: node i has children 4i+1 to 4i+4 and parent
 * (i-1)>>2. addCollision files an entry in the leaf chosen by its morton code and raises counts up
 * to the root. collide walks from the root through children with nonzero counts that meet the
 * query circle, and hands each leaf entry to an ACollisionInterface, which may ask for removal or
 * for the search to stop.
 */
package com.talvavia.snake.agame.game.collision;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.ASnakePointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

import java.util.ArrayList;

public class ACollisionCore {

    /**
     * Indexed by the rounded log2 of a type, so type 1 sits in slot 0 and 4194304 in slot 22;
     * slots with no listed type stay null.
     */
    private Tree[] trees = new Tree[32];
    /**
     * Scratch list that collideSelf clears on entry, so it only holds removals for the leaf being
     * tested.
     */
    private ArrayList<ACollisionInfo> tmpToBeRemovedList = new ArrayList<>();
    private AGameRender gameRender;

    public ACollisionCore(AGameRender gameRender) {
        this.gameRender = gameRender;
        // Unit width is 0.2 for types 1 to 16, 1 for 32 to 512 and 4194304, and 0.5 for 2097152;
        // each extra level of depth gives four times as many cells.
        trees[(int) Math.round(Math.log(1) / Math.log(2))] = new Tree(1, getSuggestionHierarchy(0.2));
        trees[(int) Math.round(Math.log(2) / Math.log(2))] = new Tree(2, getSuggestionHierarchy(0.2));
        trees[(int) Math.round(Math.log(4) / Math.log(2))] = new Tree(4, getSuggestionHierarchy(0.2));
        trees[(int) Math.round(Math.log(8) / Math.log(2))] = new Tree(8, getSuggestionHierarchy(0.2));
        trees[(int) Math.round(Math.log(16) / Math.log(2))] = new Tree(16, getSuggestionHierarchy(0.2));
        trees[(int) Math.round(Math.log(32) / Math.log(2))] = new Tree(32, getSuggestionHierarchy(1));
        trees[(int) Math.round(Math.log(64) / Math.log(2))] = new Tree(64, getSuggestionHierarchy(1));
        trees[(int) Math.round(Math.log(128) / Math.log(2))] = new Tree(128, getSuggestionHierarchy(1));
        trees[(int) Math.round(Math.log(512) / Math.log(2))] = new Tree(512, getSuggestionHierarchy(1));
        trees[(int) Math.round(Math.log(2097152) / Math.log(2))] = new Tree(2097152, getSuggestionHierarchy(0.5));
        trees[(int) Math.round(Math.log(4194304) / Math.log(2))] = new Tree(4194304, getSuggestionHierarchy(1));
    }

    /**
     * Counts the halvings of the map height that stay at least minUnitWidth. With a height of 10
     * and a width of 1, the values 10, 5, 2.5 and 1.25 pass and 0.625 stops, giving 4 levels; the
     * minimum is 1.
     */
    private static int getSuggestionHierarchy(double minUnitWidth) {
        double curWidth = AGameConfig.map_height;
        int h = 0;
        while (curWidth >= minUnitWidth) {
            h++;
            curWidth /= 2;
        }
        return Math.max(1, h);
    }

    public void addCollision(ACollisionInfo collisionInfo) {
        int newTreeIndex = calcTreeIndexByMordon(collisionInfo);

        // An entry whose leaf is unchanged is left alone, so repeated calls for a point that has
        // not moved do no work.
        if (newTreeIndex == collisionInfo.treeIndex) {
            return;
        }
        Tree tree = getTree(collisionInfo.type);

        // remove
        if (collisionInfo.treeIndex != -1) {
            // A treeIndex of -1 means the entry is not filed.
            tree.segmentTree[collisionInfo.treeIndex].list.remove(collisionInfo.key);
        }

        // add
        tree.segmentTree[newTreeIndex].list.put(collisionInfo.key, collisionInfo);
        collisionInfo.treeIndex = newTreeIndex;

        // At the root, (0-1)>>2 is -1 by arithmetic shift, which ends the loop.
        while (newTreeIndex >= 0) {
            tree.segmentTree[newTreeIndex].count++;

            // 向上递归
            newTreeIndex = (newTreeIndex - 1) >> 2;
        }
    }

    /**
     * Uses two morton bits per level, lowest pair first, and each pair (0 to 3) picks a child:
     * left-bottom, right-bottom, left-top or right-top. With 3 levels and low bits 1001, pair 01
     * gives 0*4+1+1 = 2 and pair 10 gives 2*4+2+1 = 11, a leaf at depth 3.
     */
    private int calcTreeIndexByMordon(ACollisionInfo collisionInfo) {
        int calcType = collisionInfo.type;
        // A type with bit 0x200000 set uses the 2097152 tree even if other bits are set.
        if ((collisionInfo.type & 0x200000) > 0) {
            calcType = 2097152;
        }
        Tree tree = trees[(int) Math.round(Math.log(calcType) / Math.log(2))];

        int curIndex = 0;
        for (int i = 0; i < (tree.treeHierarchy - 1); i++) {
            int widthBitNum = i << 1;
            curIndex = (curIndex << 2) + ((collisionInfo.morton & (0x03 << widthBitNum)) >>> widthBitNum) + 1;
        }
        return curIndex;
    }

    /**
     * Searches the tree for collisionType, which can differ from collisionInfo's own type.
     */
    public void collide(ACollisionInfo collisionInfo, int collisionType, ACollisionInterface collisionHandler) {
        Tree tree = getTree(collisionType);

        int curIndex = 0;
        for (int i = 0; i < (tree.treeHierarchy - 1); i++) {
            int widthBitNum = i << 1;
            curIndex = (curIndex << 2) + ((collisionInfo.morton & (0x03 << widthBitNum)) >>> widthBitNum) + 1;

            // 能不能放下
            ARect curRect = tree.segmentTree[curIndex].rect;
            if (!curRect.contains(collisionInfo.x - collisionInfo.r, collisionInfo.y + collisionInfo.r,
                    collisionInfo.x + collisionInfo.r, collisionInfo.y - collisionInfo.r)) {
                break;
            }
        }

        // 从根节点开始递归检测
        recursiveCollideSelfChildren(tree, collisionInfo, 0, collisionHandler);
    }

    /**
     * Returns true once a handler asks to terminate, which unwinds every level. Only cells at
     * depth treeHierarchy, where addCollision files entries, are tested directly.
     */
    private boolean recursiveCollideSelfChildren(Tree tree, ACollisionInfo collisionInfo, int index, ACollisionInterface collisionHandler) {
        if (tree.segmentTree[index].hierarchy < tree.treeHierarchy) {
            int childStartIndex = (index << 2) + 1;
            for (int i = 0; i < 4; i++) {
                int curChildIndex = childStartIndex + i;
                TreeCell cell = tree.segmentTree[curChildIndex];
                // A zero count skips the subtree without a geometry test.
                if (cell.count == 0) continue;
                if (!AMathUtil.rectCircleIntersect(cell.rect, collisionInfo)) continue;
                if (recursiveCollideSelfChildren(tree, collisionInfo, curChildIndex, collisionHandler)) {
                    return true;
                }
            }
        } else {
            if (collideSelf(tree, collisionInfo, index, collisionHandler)) {
                return true;
            }
        }

        return false;
    }

    private boolean collideSelf(Tree tree, ACollisionInfo collisionInfo, int curIndex, ACollisionInterface collisionHandler) {
        if (!tmpToBeRemovedList.isEmpty()) {
            tmpToBeRemovedList.clear();
        }
        boolean terminated = false;
        for (int i = 0; i < tree.segmentTree[curIndex].list.size(); i++) {
            ACollisionInfo otherCollisionInfo = tree.segmentTree[curIndex].list.valueAt(i);
            if (collisionInfo == otherCollisionInfo) continue;

            if (otherCollisionInfo instanceof ASnakePointInfo) {
                if (collisionInfo.snakeInfo == otherCollisionInfo.snakeInfo) {
                    continue;
                } else {
                    // A point from another snake passes only when the three values sum to a
                    // multiple of 5: 3 + 7 + 0 = 10 passes, while 3 + 8 + 0 = 11 does not.
                    if ((((ASnakePointInfo) otherCollisionInfo).collisionValidKey + gameRender.collisionTurn + otherCollisionInfo.snakeInfo.bodyInfo.collisionMoveBodyValidKey) % 5 != 0) {
                        continue;
                    }
                }
            }

            if (collisionHandler.isCollision(collisionInfo, otherCollisionInfo)) {
                int flag = collisionHandler.resolveCollision(collisionInfo, otherCollisionInfo);
                if ((flag & ACollisionInterface.FLAG_DELETE_TEST) > 0) {
                    // Removal waits until the loop ends, because removeCollision deletes from the
                    // SparseArray being walked by position.
                    tmpToBeRemovedList.add(otherCollisionInfo);
                }
                if ((flag & ACollisionInterface.FLAG_TERMINATE_INVASION) > 0) {
                    terminated = true;
                    break;
                }
            }
        }
        for (int i = 0; i < tmpToBeRemovedList.size(); i++) {
            ACollisionInfo passivityCollisionInfo = tmpToBeRemovedList.get(i);

            removeCollision(passivityCollisionInfo);
            if (passivityCollisionInfo.passivityRemoveListener != null) {
                // The listener receives the query entry first and the removed entry second.
                passivityCollisionInfo.passivityRemoveListener.onPassivityRemoved(collisionInfo, passivityCollisionInfo);
            }
        }

        return terminated;
    }

    /**
     * Does nothing for an entry whose treeIndex is -1. Otherwise it decrements counts from the
     * leaf to the root, drops the entry from the leaf list and marks it unfiled.
     */
    public void removeCollision(ACollisionInfo collisionInfo) {
        if (collisionInfo.treeIndex != -1) {
            Tree tree = getTree(collisionInfo.type);
            int curIndex = collisionInfo.treeIndex;
            while (curIndex >= 0) {
                tree.segmentTree[curIndex].count--;

                // 向上递归
                curIndex = (curIndex - 1) >> 2;
            }

            tree.segmentTree[collisionInfo.treeIndex].list.remove(collisionInfo.key);
            collisionInfo.treeIndex = -1;
        }
    }

     private class Tree {
        public TreeCell[] segmentTree;
        public final int type;
        public final int treeHierarchy;

        public Tree(int type, int treeHierarchy) {
            this.type = type;
            this.treeHierarchy = treeHierarchy;

            // A depth of h needs (4^h - 1) / 3 cells, so depth 3 gives 1 + 4 + 16 = 21.
            int maxAcceptTreeCells = (int) ((Math.pow(4, treeHierarchy) - 1) / 3);

            segmentTree = new TreeCell[maxAcceptTreeCells];
            segmentTree[0] = new TreeCell();
            segmentTree[0].rect = new ARect(AGameConfig.map_left, AGameConfig.map_top, AGameConfig.map_right, AGameConfig.map_bottom);
            segmentTree[0].list = new SparseArray<ACollisionInfo>();
            segmentTree[0].hierarchy = 1;
            // Only the first (length - 1) / 4 cells get children, which is cells 0 to 4 for depth
            // 3. Since a parent's index is lower than its children's, every parent exists before
            // its children are built.
            for (int i = 0, count = (segmentTree.length - 1) / 4; i < count; i++) {
                int leftBottomIndex = (i << 2) + 1;
                segmentTree[leftBottomIndex] = new TreeCell();
                segmentTree[leftBottomIndex].rect = segmentTree[i].rect.createLeftBottomRect();
                segmentTree[leftBottomIndex].list = new SparseArray<ACollisionInfo>();
                segmentTree[leftBottomIndex].hierarchy = segmentTree[i].hierarchy + 1;

                segmentTree[leftBottomIndex + 1] = new TreeCell();
                segmentTree[leftBottomIndex + 1].rect = segmentTree[i].rect.createRightBottomRect();
                segmentTree[leftBottomIndex + 1].list = new SparseArray<ACollisionInfo>();
                segmentTree[leftBottomIndex + 1].hierarchy = segmentTree[i].hierarchy + 1;

                segmentTree[leftBottomIndex + 2] = new TreeCell();
                segmentTree[leftBottomIndex + 2].rect = segmentTree[i].rect.createLeftTopRect();
                segmentTree[leftBottomIndex + 2].list = new SparseArray<ACollisionInfo>();
                segmentTree[leftBottomIndex + 2].hierarchy = segmentTree[i].hierarchy + 1;

                segmentTree[leftBottomIndex + 3] = new TreeCell();
                segmentTree[leftBottomIndex + 3].rect = segmentTree[i].rect.createRightTopRect();
                segmentTree[leftBottomIndex + 3].list = new SparseArray<ACollisionInfo>();
                segmentTree[leftBottomIndex + 3].hierarchy = segmentTree[i].hierarchy + 1;
            }
        }
    }

     /**
      * Rounds log2 of the type, so a non-power such as 3 (about 1.58) maps to the tree for 4; an
      * empty slot returns null.
      */
     private Tree getTree(int collisionType) {
         int calcType = collisionType;
         if ((collisionType & 0x200000) > 0) {
             calcType = 2097152;
         }
         return trees[(int)Math.round(Math.log(calcType) / Math.log(2))];
     }

    private class TreeCell {
        /**
         * 包含的数量
         */
        public int count;

        /**
         * 所在的深度
         */
        public int hierarchy;

        /**
         * 矩形范围
         */
        public ARect rect;

        /**
         * 对应range中的元素
         */
        public SparseArray<ACollisionInfo> list;
    }

    /**
     * Each filed entry gets treeIndex -1, so a later addCollision files it again.
     */
    public void reset() {
         for (int i = 0; i < trees.length; i++) {
             if (trees[i] == null) continue;

             for (int j = 0; j < trees[i].segmentTree.length; j++) {
                 trees[i].segmentTree[j].count = 0;
                 if (trees[i].segmentTree[j].list.size() == 0) continue;
                 for (int k = 0; k < trees[i].segmentTree[j].list.size(); k++) {
                     trees[i].segmentTree[j].list.valueAt(k).treeIndex = -1;
                 }
                 trees[i].segmentTree[j].list.clear();
             }
         }
    }
}
