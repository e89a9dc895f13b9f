/*
 * Holds the animated views of one list item and forwards pause, resume and play-allowed signals to
 * them. The adapter calls onViewHolderCreated after construction to fill the list, and each bind
 * pushes the adapter's flag. BaseAnimRecyclerView finds the holder through the item view's tag to
 * pause or resume it.
 */
package com.talvavia.snake.ui.widget.recyclerview.anim;

import android.view.View;

import androidx.annotation.NonNull;

import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 对列表项的动画做统一管理, 提供回调, 使其能够被外层 Container 控制播放
 */
public abstract class BaseAnimViewHolder<Data> extends BaseViewHolder<Data> {
    /**
     * One shared instance, so pause() can remove a resume that resume() posted with a delay; a
     * fresh lambda per call could not be cancelled.
     */
    private final Runnable resumeRunnable = this::resumeAnim;
    /**
     * Filled by registerAnimViews when onViewHolderCreated runs; until then the loops below do
     * nothing, and null entries are skipped.
     */
    private final List<IBaseAnimView> animViews = new ArrayList<>();

    public BaseAnimViewHolder(@NonNull View itemView) {
        super(itemView);

        // setTag, 给父 RecyclerView ScrollListener 依赖
        itemView.setTag(this);
    }

    @Override
    public void bindData() {
        // Runs before the superclass bind, so the subclass binding already sees the updated flag;
        // with other adapter types the views' flag is left untouched.
        if (getBindingAdapter() instanceof BaseAnimAdapter) {
            setCanPlayAnim(((BaseAnimAdapter<Data>) getBindingAdapter()).canPlayAnim());
        }

        super.bindData();
    }

    @Override
    public void bindData(Data data) {
        if (getBindingAdapter() instanceof BaseAnimAdapter) {
            setCanPlayAnim(((BaseAnimAdapter<Data>) getBindingAdapter()).canPlayAnim());
        }

        super.bindData(data);
    }

    @Override
    public void bindData(Data data, int position) {
        if (getBindingAdapter() instanceof BaseAnimAdapter) {
            setCanPlayAnim(((BaseAnimAdapter<Data>) getBindingAdapter()).canPlayAnim());
        }

        super.bindData(data, position);
    }

    /**
     * 注册动画 ViewList, 用于控制动画播放时机; 需要手动添加
     */
    protected abstract void registerAnimViews(@NonNull List<IBaseAnimView> animViews);

    /***
     * 触发 item 内动画暂停播放, 目前应用在滚动过程中
     */
    public final void pause() {
        // Cancelling first keeps a delayed resume from restarting animations after scrolling has
        // begun again.
        itemView.removeCallbacks(resumeRunnable);
        pauseAnim();
    }

    protected void pauseAnim() {
        for (IBaseAnimView animView : animViews) {
            if (animView == null) {
                continue;
            }

            animView.pauseAnimation();
        }
    }

    /***
     * 触发 item 内动画恢复播放; 可见区域处于列表首尾时延迟 getResumeAnimDelayMillis() 执行, 否则即刻执行
     */
    public final void resume(int firstItemPosition, int lastVisibleItemPosition, int lastItemPosition) {
        // Example: visible 3..8 with last index 20 resumes at once; a first visible of 0, or a
        // last visible of 20, posts with the delay instead, which is 0 ms unless overridden.
        if (firstItemPosition != 0 && lastVisibleItemPosition != lastItemPosition) {
            resumeRunnable.run();
        } else {
            itemView.postDelayed(resumeRunnable, getResumeAnimDelayMillis());
        }
    }

    /***
     * 默认恢复播放延迟时间为 0ms, 需要推迟恢复的 view 重写该方法
     */
    protected int getResumeAnimDelayMillis() {
        return 0;
    }

    protected void resumeAnim() {
        for (IBaseAnimView animView : animViews) {
            if (animView == null) {
                continue;
            }

            animView.resumeAnimation();
        }
    }

    protected void setCanPlayAnim(boolean canPlayAnim) {
        for (IBaseAnimView animView : animViews) {
            if (animView == null) {
                continue;
            }

            animView.updateCanPlayAnim(canPlayAnim);
        }
    }

    void onViewHolderCreated() {
        registerAnimViews(animViews);
    }
}
