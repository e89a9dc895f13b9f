/*
 * Tracks gift quantities as an inherited permanent count plus a plain, unsynchronized list of
 * one-time limited gifts, kept sorted by expiry. getCount and getLimitedGiftExpireTimeDesc first
 * purge expired gifts and subtract their quantities from the inherited count, so that count is
 * expected to already include limited gifts. refreshLimitedGift trims the list down to a remaining
 * total. setLimitedGift replaces the list.
 */
package com.talvavia.snake.model.entity.article.good.belongInfo;

import com.talvavia.snake.config.R;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.resource.ResHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * gift的数量相关信息
 */
public class GiftBelongInfoModel extends NumBaseBelongInfoModel {

    //一次性礼包 - - 按照过期时间从小到大排序
    private List<LimitItem> limitedGift = new ArrayList<>();

    /**
     * Each expired entry is removed once, so repeated calls never subtract the same quantity
     * twice. For example, count 5 with an expired entry of number 2 leaves count at 3. Null
     * entries are dropped without touching count.
     */
    private void checkOverdueGiftItem() {
        Iterator<LimitItem> itr = limitedGift.iterator();
        while (itr.hasNext()) {
            LimitItem limitItem = itr.next();
            if (limitItem == null) {
                itr.remove();
            } else if (limitItem.expire_time < ServerTimeHelper.getCorrectTime() / 1000L) {
                itr.remove();
                count -= limitItem.number;
            }
        }
    }

    /**
     * 给相应的limitGift属性添加LimitItem，并且自动按过期时间从小到大排序，主要用于过期处理
     *
     * @param gift_id    礼包id
     * @param count      数量
     * @param expireTime 过期时间
     */
    public void addLimitedGift(int gift_id, int count, long expireTime) {
        // Gifts with the same expiry merge into the first matching entry regardless of gift_id.
        for (LimitItem item : limitedGift) {
            //找到同样过期时间的物品，追加数据
            if (item.expire_time == expireTime) {
                item.number += count;
                return;
            }
        }
        limitedGift.add(new LimitItem(gift_id, count, expireTime));
        // Sorting keeps index 0 as the soonest expiry, which the expiry description relies on.
        Collections.sort(limitedGift, (o1, o2) -> Long.compare(o1.expire_time, o2.expire_time));
    }

    @Override
    public void clear() {
        super.clear();
        limitedGift.clear();
    }

    @Override
    public int getCount() {
        checkOverdueGiftItem();
        // super.getCount adds the inherited limitItems list, which is separate from limitedGift.
        return super.getCount();
    }

    /**
     * 限时过期时间
     */
    public String getLimitedGiftExpireTimeDesc() {
        checkOverdueGiftItem();
        if (CollectionUtil.isEmpty(limitedGift)) {
            return "";
        }

        long now = ServerTimeHelper.getCorrectTime() / 1000L;
        // The purge has already dropped past entries, so interval is zero or more.
        long interval = limitedGift.get(0).expire_time - now;
        // For an interval of 90061 s, day = 1, hour = 1 and minute = 1, so the day text wins. For
        // 3700 s the hour text shows 1. For 300 s the minute text shows 5.
        long day = interval / (24 * 60 * 60L);
        long hour = (interval / 3600L) % 24L;
        long minute = (interval % 3600L) / 60L % 60L;
        if (day > 0) {
            return String.format(ResHelper.getString(R.string.sk_limited_expire_time_day), day);
        } else if (hour > 0) {
            return String.format(ResHelper.getString(R.string.sk_limited_expire_time_hour), hour);
        } else {
            return String.format(ResHelper.getString(R.string.sk_limited_expire_time_minute), minute);
        }
    }

    /**
     * Takes entries from the latest expiry backwards until leftSize is used up, capping the last
     * one taken. The soonest-expiring gifts are dropped as if used. For example, with (t1,3) and
     * (t2,2) and leftSize 4, the result is t1:2 and t2:2. With leftSize 1 only t2:1 stays. With
     * leftSize 0 or less the list is emptied.
     */
    public void refreshLimitedGift(int leftSize) {
        if (limitedGift.isEmpty()) {
            return;
        }
        // 按照过期时间升序排序是为了先删除离过期时间最近的礼包,模拟礼包使用逻辑
        Collections.sort(limitedGift, (o1, o2) -> Long.compare(o1.expire_time, o2.expire_time));
        List<LimitItem> temp = new ArrayList<>();
        int i = limitedGift.size() - 1;
        while (i >= 0 && leftSize > 0) {
            LimitItem item = limitedGift.get(i);
            if (item.number >= leftSize) {
                // This changes the shared LimitItem object in place. The inherited count is not
                // adjusted here.
                item.number = leftSize;
            }
            leftSize -= item.number;
            temp.add(item);
            i--;
        }
        limitedGift.clear();
        limitedGift.addAll(temp);
        //添加后排序一下，保证后续流程的数据是有序的
        Collections.sort(limitedGift, (o1, o2) -> Long.compare(o1.expire_time, o2.expire_time));
    }

    public void setLimitedGift(List<LimitItem> limitedGift) {
        // A null argument leaves the list empty.
        this.limitedGift.clear();
        if (limitedGift != null)
            this.limitedGift.addAll(limitedGift);
        //添加后排序一下，保证后续流程的数据是有序的
        Collections.sort(this.limitedGift, (o, t1) -> Long.compare(o.expire_time, t1.expire_time));
    }
}
