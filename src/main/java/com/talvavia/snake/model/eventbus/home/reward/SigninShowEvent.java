package com.talvavia.snake.model.eventbus.home.reward;

/********************************
 *
 * 功能描述: 签到展示
 ********************************/
public class SigninShowEvent {
}
