package com.talvavia.snake.model.entity.ad;

/**
 * Server splash-ad switch (config/splash_config): whether splash ads are on and how many may be
 * shown a day.
 */
public class SplashInfo {
    public int ad_open;
    public int ad_limit;

    public boolean isAdOpen() {
        return ad_open == 1;
    }
}
