package com.talvavia.snake.lib.widget.wheelview;

/**
 * Receives the index of the wheel item the user tapped.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * wheel 点击事件的回调
     *
     * @param wheelView wheel use clicked (滑轮的 View)
     * @param itemIndex index of clicked item (点击下标)
     */
    void onItemClicked(WheelView wheelView, int itemIndex);
}
