package com.talvavia.snake.model.eventbus.passcheck;

/********************************
 *
 * 功能描述: 通行证值兑换
 ********************************/
public class PassCheckExchangeEvent {
}
