/*
 * Contract shared by the static and dynamic skin models: readiness checks, body type count, and
 * URL getters for head, body, tail and second node. The two shown subclasses latch readiness once
 * their config reports ready.
 */
package com.talvavia.snake.game.source.config.skin;

import java.util.ArrayList;

public abstract class SnakeSkinModel {

    /**
     * 校验并加载皮肤资源
     *
     * @return 资源准备结果
     */
    public abstract boolean checkReadyAndLoad();

    /**
     * In both shown subclasses this checks readiness without starting a preload.
     */
    public abstract boolean isLoaded();

    public abstract int getBodyTypeCount();

    public abstract String getBodyUrl();

    public abstract ArrayList<String> getBodyUrls();

    public abstract boolean hasSecondNode();

    public abstract String getSecondNodeUrl();

    public abstract String getTailUrl();

    public abstract String getHeadUrl();
}
