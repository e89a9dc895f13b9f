/*
 * Asks to close the prop draw dialog, carrying one arbitrary tag object.
 */
package com.talvavia.snake.model.eventbus.match;

/********************************
 * 描述: 关闭道具抽取框事件
 ********************************/
public class ClosePropDrawDialog {

    public Object tag;

    public ClosePropDrawDialog(Object tag) {
        this.tag = tag;
    }
}
