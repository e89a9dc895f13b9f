/*
 * Single-method callback interface that receives a list of ClanMsg records.
 */
package com.talvavia.snake.module.chat.callback;

import com.talvavia.snake.model.db.model.ClanMsg;

import java.util.List;

/**
 * 公会聊天处理历史消息之后回调
 */
public interface ClanMsgCallback {
    void onResult(List<ClanMsg> ms);
}
