/*
 * Pauses the animations inside visible items while the list scrolls and resumes them when it
 * settles. On every scroll-state change the listener first sets the BaseAnimAdapter's play flag to
 * whether the state is idle, so items bound during a scroll start with animation disallowed. It
 * then walks the visible positions of a LinearLayoutManager and finds each holder through the view
 * tag that BaseAnimViewHolder sets. It calls resume with the visible range and last data index
 * when idle, and pause otherwise.
 */
package com.talvavia.snake.ui.widget.recyclerview.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BaseAnimRecyclerView extends RecyclerView {
    public BaseAnimRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BaseAnimRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAnimRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ===============================================================
        //        统一收口滑动时暂停/播放 item 内部动画
        // ===============================================================
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stays 0 for other adapters; with a BaseAnimAdapter it is the last data index,
                // which is -1 for an empty list.
                int lastItemPosition = 0;
                if (getAdapter() instanceof BaseAnimAdapter) {
                    BaseAnimAdapter adapter = (BaseAnimAdapter) getAdapter();
                    adapter.setCanPlayAnim(newState == RecyclerView.SCROLL_STATE_IDLE);
                    lastItemPosition = adapter.getData().size() - 1;
                }
                // Any Throwable from the lookups or holder callbacks is caught and dropped, which
                // also skips the items after it in this pass.
                try {
                    // 滚动过程中暂停可见 item 的动画, 滚动结束后恢复
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager ll = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // 屏幕内可见的第一个 item 的 position
                        int firstItemPosition = ll.findFirstVisibleItemPosition();
                        // 屏幕内可见的最后一个 item 的 position
                        int lastVisibleItemPosition = ll.findLastVisibleItemPosition();

                        for (int i = firstItemPosition; i <= lastVisibleItemPosition; i++) {
                            View itemView = ll.findViewByPosition(i);
                            // Views whose tag was replaced with something else are skipped, since
                            // the tag is the only link back to the holder.
                            if (itemView == null || !(itemView.getTag() instanceof BaseAnimViewHolder)) {
                                continue;
                            }

                            if (newState == SCROLL_STATE_IDLE) {
                                ((BaseAnimViewHolder) itemView.getTag()).resume(firstItemPosition, lastVisibleItemPosition, lastItemPosition);
                            } else {
                                ((BaseAnimViewHolder) itemView.getTag()).pause();
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }
            }
        });
    }
}
