/*
 * Carries one long charm value, set by the constructor in a public field.
 */
package com.talvavia.snake.model.eventbus.home.charm;

public class HomeCharmTipsRefreshEvent {

    public long charm;

    public HomeCharmTipsRefreshEvent(long charm) {
        this.charm = charm;
    }
}
