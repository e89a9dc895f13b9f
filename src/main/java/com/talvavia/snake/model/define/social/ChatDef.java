/*
 * Declares one chat constant, MoreReport, with the value 1.
 */
package com.talvavia.snake.model.define.social;

public interface ChatDef {
    int MoreReport = 1;
}
