package com.talvavia.snake.lib.widget.wheelview;

/**
 * Scroll callbacks come in pairs: started when scrolling begins, finished when it stops.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started
     * 滑轮开始滚动的回调
     *
     * @param wheelView wheel view whose scrolling started
     */
    void onScrollingStarted(WheelView wheelView);

    /**
     * Callback method to be invoked when scrolling ended
     * 滑轮滚动结束的回调
     *
     * @param wheelView wheel view whose scrolling ended
     */
    void onScrollingFinished(WheelView wheelView);
}
