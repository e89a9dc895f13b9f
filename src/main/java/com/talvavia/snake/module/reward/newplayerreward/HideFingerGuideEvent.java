/*
 * Carries a single reward id as an event payload, set once by the constructor.
 */
package com.talvavia.snake.module.reward.newplayerreward;

/**
 * 隐藏手势引导
 */
public class HideFingerGuideEvent {
    public int rewardId;

    public HideFingerGuideEvent(int rewardId) {
        this.rewardId = rewardId;
    }
}
