/*
 * Event posted on EventBus to ask listeners to refresh the pack; it carries Type_Buy_Success or
 * Type_Reset.
 */
package com.talvavia.snake.module.homev2.module.rmbpack;

public class OneRmbPackRefreshEvent {
    public static final int Type_Buy_Success = 1;
    public static final int Type_Reset = 2;

    private int refreshType;

    public OneRmbPackRefreshEvent(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getRefreshType() {
        return refreshType;
    }
}
