/*
 * Holds a network flag, a system-error flag and a message; reset returns all three to their
 * initial defaults.
 */
package com.talvavia.snake.module.game.logic.entity;

public class GameErrorInfo {

    public boolean isInNet = false;
    public boolean isSysError = false;
    public String errorMsg = "";

    public void reset() {
        isInNet = false;
        isSysError = false;
        errorMsg = "";
    }
}
