package com.talvavia.snake.lib.widget.progress;

/**
 * <p>Class: OnProgressBarListener</p>
 */
public interface OnProgressBarListener {
    /**
     * @param current 当前进度
     * @param max     最大进度
     */
    void onProgressChange(int current, int max);
}
