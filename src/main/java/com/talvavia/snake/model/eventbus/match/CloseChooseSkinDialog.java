package com.talvavia.snake.model.eventbus.match;

/********************************
 *
 * 功能描述: 关闭选择皮肤框事件
 ********************************/
public class CloseChooseSkinDialog {
}
