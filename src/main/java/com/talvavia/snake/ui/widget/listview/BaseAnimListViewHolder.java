/*
 * Base holder stored in an item view's tag, so that the scroll helper can pause and resume that
 * row's animations.
 */
package com.talvavia.snake.ui.widget.listview;

import android.view.View;

/**
 * 管理动画播放的基类
 */
public abstract class BaseAnimListViewHolder {
    public final View itemView;

    public BaseAnimListViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * 恢复动画
     */
    protected abstract void resumeAnim();

    /**
     * 暂停
     */
    protected abstract void pauseAnim();
}
