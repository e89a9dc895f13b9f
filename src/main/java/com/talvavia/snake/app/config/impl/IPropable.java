package com.talvavia.snake.app.config.impl;

/**
 * Description:道具配置对外接口
 */
public interface IPropable extends IGoods {
    /**
     * 普通道具
     */
    int PROP_TYPE_NORMAL = 1;

    /**
     * 充值获得武器红包
     */
    int PROP_TYPE_REDPACK = 2;

    /**
     * 展示加成卡
     */
    int PROP_TYPE_SHOW_INCREASE_CARD = 4;

    /**
     * 钥匙返利卡
     */
    int PROP_TYPE_REBATE_CARD = 5;

    /**
     * 折扣优惠卡
     */
    int PROP_TYPE_DISCOUNT_CARD = 6;

    /**
     *  有期限买断类型卡片特权
     */
    int PROP_TYPE_EXPIRE_PERIOD_CARD = 7;

    /**
     * 弹框类型的道具
     */
    int PROP_TYPE_POP_DIALOG = 9;

    /**
     * 超级广告券
     */
    int PROP_TYPE_SUPER_AD=10;

    /**
     * 道具id
     */
    String getPropId();

    /**
     * 道具类型
     */
    int getPropType();
}
