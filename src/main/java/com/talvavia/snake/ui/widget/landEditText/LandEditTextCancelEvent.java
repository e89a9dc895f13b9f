package com.talvavia.snake.ui.widget.landEditText;

/**
 * 通知 LandEditTextActivity 关闭
 */
public class LandEditTextCancelEvent {
}
