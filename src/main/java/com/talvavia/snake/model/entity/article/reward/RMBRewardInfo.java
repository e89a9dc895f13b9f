/*
 * Extends the charge pack base with popup, pack, goods and tip data for a paid reward.
 */
package com.talvavia.snake.model.entity.article.reward;

import com.talvavia.snake.model.entity.article.AppleInfo;

public class RMBRewardInfo extends ChargePackBaseModel {

    public int need_popup;
    public int packId;
    public AppleInfo goodsInfo;
    public String tipsImgUrl;
    public String pay_success_desc;

    /**
     * True only when need_popup is exactly 1.
     */
    public boolean needPopup() {
        return need_popup == 1;
    }
}
