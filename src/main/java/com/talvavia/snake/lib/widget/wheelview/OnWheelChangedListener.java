package com.talvavia.snake.lib.widget.wheelview;

/**
 * Receives the old and new index each time the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 滑轮改变的回调
     *
     * @param wheelView wheel view whose state has changed
     * @param oldValue  old current value
     * @param newValue  new current value
     */
    void onChanged(WheelView wheelView, int oldValue, int newValue);
}
