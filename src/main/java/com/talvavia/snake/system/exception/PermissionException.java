/*
 * Checked exception whose two-argument form joins message and content as "message : content".
 */
package com.talvavia.snake.system.exception;

public class PermissionException extends Exception {

    public PermissionException(String message) {
        super(message);
    }

    public PermissionException(String message, String content) {
        super(String.format("%s : %s", message, content));
    }

}
