/*
 * Groups dropped food and wreck pieces by the dying snake's body skin id, giving each skin an
 * OExtraInfo with its own drop list, wreck list and textures. An entry is created on first use by
 * addDrop, addWrecks or initBySnapshot, and gets its textures on its first draw. Entries are never
 * removed: reset empties their lists but leaves the entries in place. getExtraPoints,
 * recycleDiePoint and drawExtra walk every entry on each call.
 */
package com.talvavia.snake.online.main.food;

import android.util.SparseArray;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.util.ArrayList;

/**
 * 奖励的创建与管理类
 *
 *
 * 该类负责管理游戏中所有的奖励生成，回收
 * 该类利用一个SparseArray存储当前使用中的皮肤，对于每个皮肤，用OExtraInfo信息对象来存储奖励相关信息，便于查找
 */
public class OExtraFactory {
    /**
     * 存储信息，以skinid作为key
     */
    private SparseArray<OExtraInfo> extraArray = new SparseArray<OExtraInfo>();

    /**
     * Reused by getExtraPoints, so a list returned earlier is cleared and refilled by the next
     * call.
     */
    private ArrayList<OFoodInfo> extraPoints = new ArrayList<OFoodInfo>();

    /**
     * 增加蛇掉落的豆
     *
     * @param sInfo 掉落豆的蛇的信息
     * @param x     要放置豆的X坐标
     * @param y     要放置豆的Y坐标
     */
    public void addDrop(OSnakeInfo sInfo, double x, double y) {
        int skinId = sInfo.snakeComponent.getBodySkinId();
        // indexOfKey is negative when the skin has no entry yet, so the first drop for a skin
        // creates it.
        if (extraArray.indexOfKey(skinId) < 0) {
            OExtraInfo extraInfo = new OExtraInfo();
            extraArray.put(skinId, extraInfo);
        }

        OFoodInfo oFoodInfo = extraArray.get(skinId).drop.addDrop(x, y, skinId);

        // addDrop returns null for positions outside the border, so only placed items are tagged
        // with the snake's uid.
        if (oFoodInfo != null) {
            oFoodInfo.uid = sInfo.uid;
        }
    }

    public ArrayList<OFoodInfo> addWrecks(OSnakeInfo sInfo, double maxLength, ArrayList<OPointInfo> tailPointList) {
        int skinId = sInfo.snakeComponent.getBodySkinId();
        if (extraArray.indexOfKey(skinId) < 0) {
            OExtraInfo extraInfo = new OExtraInfo();
            extraArray.put(skinId, extraInfo);
        }

        return extraArray.get(skinId).wreck.addWrecks(maxLength, skinId, tailPointList);
    }

    /**
     * 绘制所有的奖励
     */
    public void drawExtra(MultiSprite node) {
        int size = extraArray.size();
        for (int i = 0; i < size; i++) {
            OExtraInfo extraInfo = extraArray.valueAt(i);
            // Textures are loaded on an entry's first draw rather than when it is created, using a
            // skin that GameSkinManager picks for this key.
            if (!extraInfo.isAvailable()) {
                extraInfo.initNode(GameSkinManager.getSkinWithRandom(extraArray.keyAt(i)));
            }
            extraInfo.drawSelf(node);
        }
    }

    public ArrayList<OFoodInfo> getExtraPoints() {
        extraPoints.clear();
        int size = extraArray.size();
        for (int i = 0; i < size; i++) {
            OExtraInfo extraInfo = extraArray.valueAt(i);
            // For each skin, wrecks come before drops, and skins follow ascending skin id because
            // SparseArray keeps its keys sorted.
            extraPoints.addAll(extraInfo.drop.OFoodInfos);
            extraPoints.addAll(extraInfo.wreck.OFoodInfos);
        }
        return extraPoints;
    }

    /**
     * 根据快照数据设置战利品
     */
    public void initBySnapshot(ArrayList<OFoodInfo> extras) {
        for (OFoodInfo info : extras) {
            int skinId = info.skin_id;
            if (extraArray.indexOfKey(skinId) < 0) {
                OExtraInfo extraInfo = new OExtraInfo();
                extraArray.put(skinId, extraInfo);
            }

            OExtraInfo extraInfo = extraArray.get(skinId);

            // Snapshot items are sorted by isWreck into their skin's wreck or drop list; they are
            // added as given and are not taken from the pool.
            if (info.isWreck())
                extraInfo.wreck.addWreck(info);
            else
                extraInfo.drop.addDrop(info);
        }

    }

    public int recycleDiePoint() {
        int recycleCount = 0;

        int size = extraArray.size();
        for (int i = 0; i < size; i++) {
            OExtraInfo extraInfo = extraArray.valueAt(i);
            // Only the wreck counts are summed; drops are recycled here too but are not counted in
            // the result.
            recycleCount += extraInfo.wreck.clearDieWreck();
            extraInfo.drop.clearDieDrop();
        }

        return recycleCount;
    }

    public void reset() {
        int size = extraArray.size();
        for (int i = 0; i < size; i++) {
            OExtraInfo extraInfo = extraArray.valueAt(i);
            extraInfo.reset();
        }
    }
}
