package com.talvavia.snake.model.eventbus;

/**
 * 如果使用宝箱之后，需要弹兑换chip的对话框，就发这个event
 */
public class ExchangeChipEvent {
}
