package com.talvavia.snake.model.eventbus;

/**
 * 购买G币成功事件
 */
public class PaySuccessEvent {

}
