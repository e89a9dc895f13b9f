/*
 * Wraps one row of the gift wall list. itemType picks the row layout from the TYPE constants, and
 * the row carries a title or a gift record plus whether its data is from the current week.
 */
package com.talvavia.snake.module.gift.send.wall.model;

import com.talvavia.snake.model.entity.giftwall.GWDetailInfo;

public class GiftWallWrapper {
    /**
     * Private so that instances come only from newIns.
     */
    private GiftWallWrapper() {
    }

    //标题已点亮
    public static final int TYPE_TITLE_LIGHTED = 1;
    //标题未点亮
    public static final int TYPE_TITLE_UNLIGHTED = 2;
    //内容
    public static final int TYPE_CONTENT = 3;
    //无数据布局
    public static final int TYPE_EMPTY = 0;

    public int itemType;
    public String title;
    public GWDetailInfo.GiftRecord giftRecord;
    //数据是否是本周的
    public boolean isCurrWeek = true;


    /**
     * Shorthand that marks the row as current-week data.
     */
    public static GiftWallWrapper newIns(int itemType, String title, GWDetailInfo.GiftRecord record) {
        return newIns(itemType, title, true, record);
    }

    /**
     * 构造数据
     *
     * @param itemType    数据类型
     * @param title       标题
     * @param isCurrWeek  数据是否是本周的
     * @param record  数据区域
     */
    public static GiftWallWrapper newIns(int itemType, String title, boolean isCurrWeek, GWDetailInfo.GiftRecord record) {
        GiftWallWrapper wrapper = new GiftWallWrapper();
        wrapper.itemType = itemType;
        wrapper.title = title;
        wrapper.giftRecord = record;
        wrapper.isCurrWeek = isCurrWeek;
        return wrapper;
    }
}
