/*
 * Process-wide flags for the returning-player guide: whether the guide is in progress, and a
 * one-time revival chance. Setters store the flags, and the revival getter consumes its flag as it
 * reads it.
 */
package com.talvavia.snake.module.back;

/**
 * 回归老玩家
 */
public class BackGuideManager {
    //正在回归新手引导中
    private boolean isInBackGuide;
    //回归引导是否有复活机会，读取一次后清除
    private boolean hasBackGuideRevivalChance;

    /**
     * Holder-class singleton: the JVM creates the instance only when getInstance first touches
     * SingleHolder, and class initialisation makes that creation happen once.
     */
    private static class SingleHolder {
        final static BackGuideManager instance = new BackGuideManager();
    }

    private BackGuideManager() {
    }

    public static BackGuideManager getInstance() {
        return BackGuideManager.SingleHolder.instance;
    }

    public boolean isInBackGuide() {
        return isInBackGuide;
    }

    /**
     * Read-and-clear: after a true result, the next call returns false until
     * setHasBackGuideRevivalChance(true) is called again.
     */
    public boolean isHasBackGuideRevivalChance() {
        boolean has = hasBackGuideRevivalChance;
        hasBackGuideRevivalChance = false;
        return has;
    }

    public void setInBackGuide(boolean inBackGuide) {
        isInBackGuide = inBackGuide;
    }

    public void setHasBackGuideRevivalChance(boolean hasBackGuideRevivalChance) {
        this.hasBackGuideRevivalChance = hasBackGuideRevivalChance;
    }
}
