/*
 * Pairs a showDot flag with a CharmSocialConfig.CharmLevel in public fields; the constructor sets
 * both and keeps the level as passed, null included.
 */
package com.talvavia.snake.model.eventbus.home.indicator;

import com.talvavia.snake.app.config.CharmSocialConfig;

public class RefreshCharmDotEvent {

    public boolean showDot;
    public CharmSocialConfig.CharmLevel charmLevel;

    public RefreshCharmDotEvent(boolean showDot, CharmSocialConfig.CharmLevel charmLevel) {
        this.showDot = showDot;
        this.charmLevel = charmLevel;
    }
}
