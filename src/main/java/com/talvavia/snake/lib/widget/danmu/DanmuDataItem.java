/*
 * Holds one danmu's text, given directly or read from a ChatMsg, which DanmuItemView.setData
 * renders as HTML.
 */
package com.talvavia.snake.lib.widget.danmu;

import com.talvavia.snake.model.db.model.ChatMsg;

public class DanmuDataItem {
    public String content;

    public DanmuDataItem(String content) {
        this.content = content;
    }

    public DanmuDataItem(ChatMsg chatMsg) {
        this.content = chatMsg.getContent();
    }
}
