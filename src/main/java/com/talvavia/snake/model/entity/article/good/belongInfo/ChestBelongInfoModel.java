/*
 * Extends the count-based model with a list of time-limited chests, kept sorted with the soonest
 * expiry first. belongMe and getLimitedChestList first drop null or expired entries. Ownership is
 * therefore true when the permanent count is positive or any unexpired limited chest remains.
 * clear resets both the inherited state and this list.
 */
package com.talvavia.snake.model.entity.article.good.belongInfo;

import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 宝箱归属相关
 */
public class ChestBelongInfoModel extends NumBaseBelongInfoModel {

    /**
     * A copy-on-write list, so iteration works on a snapshot and removals during the loop do not
     * disturb it.
     */
    private final List<LimitItem> limitedChestList = new CopyOnWriteArrayList<>();

    private void removeOverdueChestItem() {
        // CopyOnWriteArrayList 的迭代器不支持 remove，直接从列表中移除
        Iterator<LimitItem> itr = limitedChestList.iterator();
        while (itr.hasNext()) {
            LimitItem limitItem = itr.next();
            if (limitItem == null) {
                // Removing a null removes the first null element of the live list, not necessarily
                // the one at the iterator position.
                limitedChestList.remove(limitItem);
            } else if (limitItem.expire_time < ServerTimeHelper.getCorrectTime() / 1000L) {
                limitedChestList.remove(limitItem);
            }
        }
    }

    /**
     * 添加限时宝箱
     * 添加过程中，更新limitedChest数据，并且按过期时间从小到大排序，主要用于过期处理
     *
     * @param propId     物品id
     * @param count      数量
     * @param expireTime 过期时间
     */
    public void addLimitedChest(int propId, int count, long expireTime) {
        // Entries are matched only by expiry time. A chest with a different propId but the same
        // expiry adds its count to the first match and keeps that entry's id.
        for (LimitItem item : limitedChestList) {
            // 找到同样过期时间的物品，追加数据
            if (item.expire_time == expireTime) {
                item.number += count;
                // The early return skips the sort, because a merge does not change any expiry
                // times.
                return;
            }
        }
        limitedChestList.add(new LimitItem(propId, count, expireTime));
        // The new entry is sorted on a copy, then the list contents are replaced in ascending
        // order of expiry.
        List<LimitItem> temp = new ArrayList<>(limitedChestList);
        Collections.sort(temp, (o1, o2) -> Long.compare(o1.expire_time, o2.expire_time));
        limitedChestList.clear();
        limitedChestList.addAll(temp);
    }

    @Override
    public boolean belongMe() {
        removeOverdueChestItem();
        return super.belongMe() || !limitedChestList.isEmpty();
    }

    @Override
    public void clear() {
        super.clear();
        clearLimitedChestList();
    }

    public List<LimitItem> getLimitedChestList() {
        removeOverdueChestItem();
        // This returns the live list, so caller changes alter the model directly.
        return limitedChestList;
    }

    /**
     * 清空
     */
    public void clearLimitedChestList() {
        limitedChestList.clear();
    }
}
