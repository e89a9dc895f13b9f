/*
 * Posts a DialogCloser instance on the default EventBus for subscribers of that event type.
 */
package com.talvavia.snake.ui.dialog.base;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 关闭Dialog的事件
 */
public class DialogCloser {

  public static void CloseAllDialog() {
    EventBus.getDefault().post(new DialogCloser());
  }

}
