/*
 * Processor for the voice-room privilege broadcast push; it receives the command and body and
 * takes no action on them.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

public class CmdVoiceRoomPrivilegeBroadcast implements ICommandProcessor {
    @Override
    public void process(int cmd, String msg) {
    }
}
