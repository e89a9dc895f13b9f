/*
 * Gson maps a rebate activity's status, finish time, badge, store banner and usage counts into
 * these fields.
 */
package com.talvavia.snake.model.entity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.paystate.ActBadge;

public class RebateState {

    @SerializedName("status")
    public int status;

    @SerializedName("finish_time")
    public long finish_time;

    /**
     * This field is package-private, and outside code reaches it through getActBadge.
     */
    @SerializedName("act_badge")
    ActBadge actBadge;

    @SerializedName("store_banner")
    public StoreBanner storeBanner;

    /**
     * The defaults of 12 chances and 0 used stay in place when the payload leaves out these keys.
     */
    @SerializedName("chance_limit")
    public int chance_limit = 12;

    @SerializedName("used")
    public int used = 0;

    /**
     * When no badge came in the payload, each call returns a new, separate ActBadge, so changes
     * made to it are not kept.
     */
    public ActBadge getActBadge() {
        return actBadge == null ? new ActBadge() : actBadge;
    }
}
