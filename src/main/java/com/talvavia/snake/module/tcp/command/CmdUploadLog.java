/*
 * Handles a push asking the client to upload its logs by calling LogManager.uploadLog, ignoring
 * both the command id and the body.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.helper.other.LogManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

/**
 * 推送要求客户端上传日志
 */
public class CmdUploadLog implements ICommandProcessor {
    @Override
    public void process(int cmd, String msg) {
        LogManager.uploadLog();
    }
}
