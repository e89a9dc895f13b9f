/*
 * Holds the per-item counters for a card bag entry: buy, lucky, ad or free, and discount counts.
 * clear resets these four counters and leaves item_id unchanged. belongMe always throws, so
 * ownership must be decided elsewhere.
 */
package com.talvavia.snake.model.entity.article.good.belongInfo;

public class CardBagBelongInfo implements BaseBelongInfoModel {

    private int buy_times;
    private int item_id;

    // 人品递减次数
    private int lucky_times;
    //任务次数/看视频次数
    private int ad_times;

    private int discount_times;

    @Override
    public void clear() {
        discount_times = 0;
        ad_times = 0;
        lucky_times = 0;
        buy_times = 0;
    }

    @Override
    public boolean belongMe() {
        // Any caller that checks ownership through the shared interface gets an
        // UnsupportedOperationException for this type.
        throw new UnsupportedOperationException("unspport");
    }

    /**
     * Exposes ad_times, so ad views and free uses share one counter.
     */
    public int getAdOrFreeTimes() {
        return ad_times;
    }

    public int getBuy_times() {
        return buy_times;
    }

    public int getDiscount_times() {
        return discount_times;
    }

    public int getItem_id() {
        return item_id;
    }

    public int getLucky_times() {
        return lucky_times;
    }

    public void setAd_times(int ad_times) {
        this.ad_times = ad_times;
    }

    public void setBuy_times(int buy_times) {
        this.buy_times = buy_times;
    }

    public void setDiscount_times(int discount_times) {
        this.discount_times = discount_times;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public void setLucky_times(int lucky_times) {
        this.lucky_times = lucky_times;
    }
}
