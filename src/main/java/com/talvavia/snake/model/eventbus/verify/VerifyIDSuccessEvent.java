package com.talvavia.snake.model.eventbus.verify;

/********************************
 * 描述 : 实名信息认证成功事件
 ********************************/
public class VerifyIDSuccessEvent {
}
