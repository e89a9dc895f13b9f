package com.talvavia.snake.model;

import com.talvavia.snake.cmpgift.R;

/**
 * 礼物模块常量
 */
public class GiftDefine {

    /**
     * 发礼物数字资源
     */
    public static final int[] SEND_GIFT_NUM_RES = new int[]{
            R.drawable.ic_send_gift_num_0,
            R.drawable.ic_send_gift_num_1,
            R.drawable.ic_send_gift_num_2,
            R.drawable.ic_send_gift_num_3,
            R.drawable.ic_send_gift_num_4,
            R.drawable.ic_send_gift_num_5,
            R.drawable.ic_send_gift_num_6,
            R.drawable.ic_send_gift_num_7,
            R.drawable.ic_send_gift_num_8,
            R.drawable.ic_send_gift_num_9,
    };
}
