/*
 * Server record of a time-limited good, giving its item id, add time and expiry time.
 */
package com.talvavia.snake.model.entity.article.good.server;

public class TimeLimitGoodsServerMoel {
    public int item_id;
    public long add_time;
    public long expire_time;

    public TimeLimitGoodsServerMoel() {
    }

    /**
     * This constructor leaves add_time at 0.
     */
    public TimeLimitGoodsServerMoel(int item_id, long expire_time) {
        this.item_id = item_id;
        this.expire_time = expire_time;
    }
}
