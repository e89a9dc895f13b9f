package com.talvavia.snake.ui.dialog.base;

import org.greenrobot.eventbus.c_2;

/**
 * @Description 关闭Dialog的事件
 */
public class DialogCloser {

  public static void CloseAllDialog() {
    // Each call posts a fresh, stateless DialogCloser. Receivers can only react to its type.
    c_2.f().o(new DialogCloser());
  }

}
