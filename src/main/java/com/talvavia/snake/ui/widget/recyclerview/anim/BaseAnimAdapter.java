/*
 * Base adapter for lists whose items run animations. Its final onCreateViewHolder makes every
 * holder register its animated views right after creation. It also keeps a play-allowed flag that
 * BaseAnimRecyclerView sets from the scroll state and that holders read on each bind.
 */
package com.talvavia.snake.ui.widget.recyclerview.anim;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

import java.util.List;

public abstract class BaseAnimAdapter<Data> extends BaseAdapter<Data> {
    /**
     * Starts true, so items bound before any scroll may play.
     */
    private boolean canPlayAnim = true;

    public BaseAnimAdapter() {
    }

    public BaseAnimAdapter(List<Data> data) {
        super(data);
    }

    @NonNull
    public abstract BaseAnimViewHolder<Data> onCreateAnimViewHolder(@NonNull ViewGroup parent, int viewType);

    @NonNull
    @Override
    public final BaseViewHolder<Data> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseAnimViewHolder<Data> holder = onCreateAnimViewHolder(parent, viewType);
        holder.onViewHolderCreated();

        return holder;
    }

    /**
     * 控制 item 内动画是否允许播放, 绑定数据时由 ViewHolder 读取
     */
    void setCanPlayAnim(boolean canPlayAnim) {
        this.canPlayAnim = canPlayAnim;
    }

    boolean canPlayAnim() {
        return canPlayAnim;
    }
}
