/*
 * Tracks a permanent count, with an optional expiry for that count, plus a list of limited items
 * that each carry their own expiry in seconds. Every reader of the limited list first purges
 * expired entries. All access inside this class locks on the list object itself. removeOnce
 * consumes the soonest-expiring limited stack first and falls back to the permanent count only
 * when no limited entries remain.
 */
package com.talvavia.snake.model.entity.article.good.belongInfo;

import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对数量 + 过期时间的物品
 */
public class NumBaseBelongInfoModel implements BaseBelongInfoModel {

    /**
     * Public and never touched by clear.
     */
    public int buy_times;
    protected int count;
    private long expire_time;
    private List<LimitItem> limitItems = new ArrayList<>();

    /**
     * After a removal, i-- keeps the index on the element that shifted into that slot. For
     * example, with expiries [10, 20, 99] at now = 50, both the first and second entries are
     * removed.
     */
    private void checkOverdueItem() {
        synchronized (limitItems) {
            for (int i = 0; i < limitItems.size(); i++) {
                if (limitItems.get(i).expire_time < ServerTimeHelper.getCorrectTime() / 1000L) {
                    limitItems.remove(i);
                    i--;
                }
            }
        }
    }

    public void addLimitItem(LimitItem item) {
        synchronized (limitItems) {
            this.limitItems.add(item);
        }
    }

    @Override
    public void clear() {
        count = 0;
        expire_time = 0;
        synchronized (limitItems) {
            limitItems.clear();
        }

    }

    /**
     * Returns a negative interval once the item is past its expiry, and also when expire_time is
     * 0.
     */
    public String getExpireTimeDesc() {
        long interval = expire_time - ServerTimeHelper.getCorrectTime() / 1000L;

        return TimeUtil.secondToTwoUnitMinMM(interval);
    }

    public int getLimitCount() {
        checkOverdueItem();
        // This counts entries, not the sum of their number fields.
        return limitItems.size();
    }

    public List<LimitItem> getLimitItems() {
        checkOverdueItem();
        // The live list is returned, and the caller's later iteration is not locked.
        return limitItems;
    }

    /**
     * 获取未过期限时物品中最早的过期时间
     */
    public long getRecentestLimit() {
        // Returns 0 when nothing is owned, and Long.MAX_VALUE when only permanent items exist.
        // Otherwise it returns the smallest limited expiry. For example, with permanent count 2
        // and expiries 100 and 50, the result goes MAX, then 100, then 50.
        checkOverdueItem();
        long temp = 0;
        if (getForeverCount() > 0) {
            temp = Long.MAX_VALUE;
        }
        synchronized (limitItems) {
            for (int i = 0; i < limitItems.size(); i++) {
                if (temp == 0 || limitItems.get(i).expire_time < temp) {
                    temp = limitItems.get(i).expire_time;
                }
            }
        }
        return temp;
    }

    /**
     * expire_time 为 0 表示永久
     */
    public boolean isAvailable() {
        // Only the permanent count and its expiry are checked here; limited items are ignored.
        if (count <= 0) {
            return false;
        }

        if (expire_time == 0) {
            return true;
        } else {
            return expire_time > ServerTimeHelper.getCorrectTime() / 1000L;
        }
    }

    /**
     * 使用
     */
    public void removeOnce() {
        checkOverdueItem();
        // The size is read outside the lock.
        if (limitItems.size() > 0) {//存在限时物品
            LimitItem temp = null;
            synchronized (limitItems) {
                for (LimitItem limitItem : limitItems) {
                    // Stacks with number 0 or less are skipped. On a tie, the first stack found is
                    // kept.
                    if ((temp == null || temp.expire_time > limitItem.expire_time) && limitItem.number > 0) {
                        //选取最快过期的
                        temp = limitItem;
                    }
                }

                // If every limited stack is empty, nothing is consumed, not even the permanent
                // count.
                if (temp == null) {
                    return;
                }
                temp.number--;
                if (temp.number <= 0) {//使用后为0 要移除数据
                    limitItems.remove(temp);
                }
            }
        } else if (getForeverCount() > 0) {//不存在限时物品，存在永久物品
            count--;
        }
    }

    public void setLimitItems(List<LimitItem> limitItems) {
        synchronized (this.limitItems) {
            this.limitItems.clear();
            if (limitItems != null)
                this.limitItems.addAll(limitItems);
        }
    }

    /**
     * @param number 添加数量
     */
    public void add(int number) {
        // No bounds check is made, so a negative number lowers the count.
        this.count += number;
    }

    @Override
    public boolean belongMe() {
        // Only the permanent count decides ownership.
        return count > 0;
    }

    /**
     * 总数量：永久数量 + 限时数量
     */
    public int getCount() {
        return this.count + getLimitCount();
    }

    public long getExpireTime() {
        return this.expire_time;
    }

    /**
     * 永久的数量
     */
    public int getForeverCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpireTime(long expireTime) {
        this.expire_time = expireTime;
    }
}
