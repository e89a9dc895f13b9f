/*
 * Only declares the nested JumpFrom enum with three values; the outer class itself has no fields.
 */
package com.talvavia.snake.model.eventbus.home.jump;

public class OpenBackpackEvent {

    public enum JumpFrom {
        /**
         * 默认位置
         */
        Default_Store,
        /**
         * 弹珠店位置
         */
        RobCoin_Store,
        /**
         * 无需跳转
         */
        Jump_None
    }
}
