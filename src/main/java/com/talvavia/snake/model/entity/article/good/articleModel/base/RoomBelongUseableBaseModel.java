/*
 * Orders room articles so the one in use comes first, then higher level, then permanent over
 * timed. getSort builds a two-part key, and compareTo sorts in descending order on it.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.talvavia.snake.model.entity.article.good.articleInfo.VoiceRoomInfoModel;

public abstract class RoomBelongUseableBaseModel<T extends VoiceRoomInfoModel> extends BelongUseableBaseModel<T> implements Comparable<RoomBelongUseableBaseModel<T>> {

    public abstract void setInUseItemId(int inUseItemId);

    public abstract int getInUseItemId();

    public abstract String getDressKey();

    public long[] getSort() {
        long sortNum = 0;
        // Bit 62 marks the in-use item and the level fills the bits from 32 up, so being in use
        // outranks level while level stays below 2^30.
        sortNum += getId() == getInUseItemId() ? (1L << 62) : 0;
        sortNum += ((long) getInfo().level) << 32;
        long expireTime = 0;
        if (getBelongInfo().isForever()) {

            // Adding 2^31 puts a permanent item above timed items of equal level, then larger ids
            // come first. Timed items break ties on longer time left.
            sortNum += (1L << 31) + getId();
        } else {
            expireTime = getBelongInfo().getExpireLeftTime();
        }
        return new long[]{sortNum, expireTime};
    }

    @Override
    public int compareTo(RoomBelongUseableBaseModel<T> t) {
        long[] a = getSort();
        long[] b = t.getSort();
        if (a[0] > b[0])
            return -1;
        else if (a[0] < b[0])
            return 1;
        else
            return Long.compare(b[1], a[1]);
    }
}
