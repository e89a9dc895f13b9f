/*
 * String codes for a banner button's action: jump, claim reward or exchange.
 */
package com.talvavia.snake.helper.statictics.contants.operation;

public interface ButtonType {
    /**
     * "1"为跳转操作
     */
    String JUMP = "1";

    /**
     * “2” 为领奖
     */
    String GET = "2";

    /**
     * “3” 为兑换
     */
    String EXCHANGE = "3";
}
