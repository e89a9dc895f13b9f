/*
 * Models an item owned either permanently or for a limited time. belongType 1 means permanent, 2
 * means limited, and 0 means not owned. expire_time is in seconds, and -1 means no expiry has been
 * set. The constructor and clear set belongType to 0 and expire_time to -1. The setLimit methods
 * switch to the limited type, while belongMe reports only permanent ownership.
 */
package com.talvavia.snake.model.entity.article.good.belongInfo;

import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.net.ServerTimeHelper;

/**
 * 可以限时的物品，永久 和 限时，且只能存在一种，不能同时存在
 */
public class UseableBaseBelongInfoModel implements BaseBelongInfoModel {
    //****belongType****
    //0  未拥有
    //1  永久
    //2  限时

    /**
     * 未出现
     */
    public static final int NotComingOut = -1;
    /**
     * 永久
     */
    public static final int FOREVER = 0;

    /**
     * 是否拥有
     */
    private int belongType;

    /**
     * 剩余时间
     */
    public long remain_time;

    /**
     * 到期时间
     */
    private long expire_time;

    public UseableBaseBelongInfoModel() {
        belongType = FOREVER;
        expire_time = -1;
    }

    @Override
    public void clear() {
        belongType = FOREVER;
        expire_time = -1;
        remain_time = 0;
    }

    /**
     * 还剩多少时间
     */
    public long getExpireLeftTime() {

        // A limited item with no expiry set has no clock to count from, so it reports its stored
        // remain_time.
        if (isLimit() && expire_time == -1) {
            return remain_time;
        }

        // For expire_time 1000 and a server time of 400000 ms, the result is 600 seconds. It
        // becomes negative once expired.
        long leftTime = expire_time - ServerTimeHelper.getCorrectTime() / 1000L;

        return leftTime;
    }

    /**
     * 精算到分，获取可用时间
     */
    public String getLimitUseLeftTime() {
        return TimeUtil.secondToDayOrHourOrMin(getExpireLeftTime());
    }


    /**
     * 添加限时物品
     */
    public void setLimit(long expireTime, long remainTime) {
        setBelongType(2);
        setExpire_time(expireTime);
        setRemain_time(remainTime);
    }

    public void setLimitWithExpireTime(long expireTime) {
        setBelongType(2);
        setExpire_time(expireTime);
        // remain_time is derived from the current server second, so it is accurate only at the
        // moment of the call.
        setRemain_time(expireTime - ServerTimeHelper.getCorrectTime() / 1000L);
    }

    /**
     * If no expiry is set yet, only remain_time grows. An expired item restarts from now, and a
     * live one is extended. For example, expire_time 1000 with remainTime 60 gives 1060.
     * remain_time always accumulates.
     */
    public void setLimitWithRemainTime(long remainTime) {
        setBelongType(2);

        if (!isNotComingOut()) {
            if (isOutLimit()) {
                setExpire_time(ServerTimeHelper.getCorrectTime() / 1000L + remainTime);
            } else {
                setExpire_time(getExpire_time() + remainTime);
            }
        }

        setRemain_time(getRemain_time() + remainTime);
    }

    /**
     * 是否拥有
     */
    @Override
    public boolean belongMe() {

        return isForever();
    }


    public int getBelongType() {
        return belongType;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public long getRemain_time() {
        return remain_time;
    }


    /**
     * 限时类型（可能已过期）
     */
    public boolean isBelongTypeLimit() {
        return belongType == 2;
    }

    /**
     * 永久
     */
    public boolean isForever() {
        return belongType == 1;
    }

    public boolean isLimit() {
        // Unlike isBelongTypeLimit, this excludes expired limited items. An item with expire_time
        // -1 still counts as limited.
        return belongType == 2 && !isOutLimit();
    }

    /**
     * 未拥有
     */
    public boolean isNoOwn() {
        return belongType == 0;
    }

    public boolean isNotComingOut() {
        return expire_time == -1;
    }


    /**
     * 限时物品是否过期
     */
    public boolean isOutLimit() {

        // Compares in milliseconds. Reaching the expiry second counts as expired, and -1 never
        // expires.
        return expire_time * 1000L <= ServerTimeHelper.getCorrectTime() && expire_time != -1;
    }


    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }



    /**
     * Always returns true, and leaves expire_time and remain_time unchanged.
     */
    public boolean setForever() {
        setBelongType(1);
        return true;
    }

    public void setRemain_time(long remain_time) {
        this.remain_time = remain_time;
    }
}
