/*
 * Checked exception with no message or constructor of its own.
 */
package com.talvavia.snake.system.exception;

public class NoneException extends Exception {
}
