/*
 * Callbacks for a progress bar's animation start, finish and page scroll.
 */
package com.talvavia.snake.module.reward.newplayerreward;

public interface OnProgressBarScrollPageListener {
    void onAnimationStart();
    void onAnimationFinish();

    void onScrollPage();
}
