/*
 * Checked exception that carries only a message string.
 */
package com.talvavia.snake.system.exception;

public class ToastException extends Exception {

    public ToastException(String message) {
        super(message);
    }
}
