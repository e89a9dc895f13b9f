package com.talvavia.snake.ui.widget.recyclerview.anim;

/**
 * 基础动画视图, 提供 item 内动画控制接口; {@link BaseAnimRecyclerView}
 */
public interface IBaseAnimView {
    /**
     * 暂停动画, 在列表滚动期间触发
     */
    void pauseAnimation();

    /**
     * 恢复动画, 在列表停止滚动时触发
     */
    void resumeAnimation();

    /**
     * 是否允许动画播放
     */
    void updateCanPlayAnim(boolean canPlayAnim);
}
