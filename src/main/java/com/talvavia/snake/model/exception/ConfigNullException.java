/*
 * A NullPointerException for missing config; the varargs constructor formats its message with
 * String.format, e.g. ("id %d", 5) gives "id 5".
 */
package com.talvavia.snake.model.exception;

/********************************
 * 描述 : 配置为空异常
 ********************************/
public class ConfigNullException extends NullPointerException {
    public ConfigNullException() {
    }

    public ConfigNullException(String message) {
        super(message);
    }

    public ConfigNullException(String format, Object... args) {
        super(String.format(format, args));
    }
}
