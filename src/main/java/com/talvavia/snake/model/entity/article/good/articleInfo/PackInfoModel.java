/*
 * Holds a purchasable pack's data: type, title, description, price text, guaranteed, general and
 * possible rewards, multi-buy prices, a notify window, and the text and image shown after
 * purchase. Fields without an annotation map from JSON keys equal to their names. Two checks
 * classify a pack, isAsFirstCharge on type and isPack on pack_type, and both compare against the
 * PACK and FUDAI codes.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.server.PackMultiPriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class PackInfoModel {

    /**
     * Codes compared against both type and pack_type.
     */
    public final static int PACK = 1;
    public final static int FUDAI = 2;

    private int type;
    private String gif_imgurl;

    private String title;//标题
    private String description;//描述

    private String total_price;//总价格说明

    private List<RewardInfo> sure_reward;//必得物品
    private List<RewardInfo> reward;

    private List<RewardInfo> may_reward; //可能获得的物品

    private List<PackMultiPriceInfoModel> multi_buy_price;
    private int pack_type;//礼包类型，2表示福袋

    /**
     * Both start at 0, so a pack whose JSON lacks these keys reports 0 for the start and the end.
     */
    private long notify_start=0; //派发开始时间
    private long notify_end=0; //派发结束时间

    private String pay_success_desc;//购买成功文案
    /**
     * These public fields are read and written directly and have no accessors.
     */
    public int baodi_times;//保底已购买次数
    public int nabob_addition;//富豪附加时长
    public int rank_limit;//上榜名额
    public int need_vip;//vip限制
    /**
     * The explicit key here equals the field's own name.
     */
    @SerializedName("lucky_desc")
    public String lucky_desc;//排行榜上榜说明信息

    private String pay_success_imgurl;//购买成功图片

    /**
     * True when type is PACK (1) or FUDAI (2); any other type, including the default 0, gives
     * false.
     */
    public boolean isAsFirstCharge() {
        return this.type == PACK || this.type == FUDAI;
    }

    public String getGifImgurl() {
        return gif_imgurl;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTotal_price() {
        return total_price;
    }

    public List<RewardInfo> getSure_reward() {
        return sure_reward;
    }

    public List<RewardInfo> getReward() {
        return reward;
    }

    public List<RewardInfo> getMay_reward() {
        return may_reward;
    }

    public List<PackMultiPriceInfoModel> getMulti_buy_price() {
        return multi_buy_price;
    }

    public int getPack_type() {
        return pack_type;
    }

    public long getNotify_start() {
        return notify_start;
    }

    public long getNotify_end() {
        return notify_end;
    }

    public String getPay_success_desc() {
        return pay_success_desc;
    }

    public String getPay_success_imgurl() {
        return pay_success_imgurl;
    }

    /**
     * Checks pack_type, not type, and is true only for 1; a pack with pack_type 2 returns false
     * here, while isAsFirstCharge would be true if its type were 2.
     */
    public boolean isPack() {
        return pack_type==PACK;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public void setSure_reward(List<RewardInfo> sure_reward) {
        this.sure_reward = sure_reward;
    }

    public void setReward(List<RewardInfo> reward) {
        this.reward = reward;
    }

    public void setMay_reward(List<RewardInfo> may_reward) {
        this.may_reward = may_reward;
    }

    public void setMulti_buy_price(List<PackMultiPriceInfoModel> multi_buy_price) {
        this.multi_buy_price = multi_buy_price;
    }

    public void setPack_type(int pack_type) {
        this.pack_type = pack_type;
    }

    public void setNotify_start(long notify_start) {
        this.notify_start = notify_start;
    }

    public void setNotify_end(long notify_end) {
        this.notify_end = notify_end;
    }

    public void setPay_success_desc(String pay_success_desc) {
        this.pay_success_desc = pay_success_desc;
    }
}
