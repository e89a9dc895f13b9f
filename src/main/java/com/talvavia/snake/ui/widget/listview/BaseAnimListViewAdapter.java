/*
 * Holds a flag saying whether item animations may play. It starts true and the scroll helper
 * switches it on every scroll state change.
 */
package com.talvavia.snake.ui.widget.listview;

import android.widget.BaseAdapter;

/**
 * 需要管理动画的时候，adapter不允许播放动画，需要更新视图时可以从这里判断
 */
public abstract class BaseAnimListViewAdapter extends BaseAdapter {
    private boolean canPlayAnim = true; //是否允许播放动画

    public boolean canPlayAnim() {
        return canPlayAnim;
    }

    public void setCanPlayAnim(boolean canPlayAnim) {
        this.canPlayAnim = canPlayAnim;
    }
}
