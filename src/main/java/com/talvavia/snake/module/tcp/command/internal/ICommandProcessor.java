/*
 * Contract for push command handlers: each receives the numeric command id and its raw string
 * body.
 */
package com.talvavia.snake.module.tcp.command.internal;

public interface ICommandProcessor {

    void process(int cmd, String msg);
}
