package com.talvavia.snake.model.eventbus.back;

/**
 * <br/> 描述:  刷新回归营icon
 */
public class RefreshBackCampIconEvent {
    /**
     * No payload; the event type itself is the whole signal.
     */
    public RefreshBackCampIconEvent(){ }
}
