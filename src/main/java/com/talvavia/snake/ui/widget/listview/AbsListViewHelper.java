/*
 * Pauses list item animations while the list scrolls and resumes them once it is idle. The scroll
 * listener first sets the play flag on a BaseAnimListViewAdapter. It then walks the child views
 * currently attached and calls pause or resume on each one whose tag is a BaseAnimListViewHolder.
 */
package com.talvavia.snake.ui.widget.listview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * 快速给AbsListView 添加优化方案
 */
public class AbsListViewHelper {

    /**
     * 滚动时暂停列表项动画，停止滚动后恢复
     */
    public static void optScrollAnim(AbsListView absListView, Adapter adapter) {
        // An AbsListView holds one scroll listener, so this replaces any listener set before.
        absListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //通知可以播放动画了
                if (adapter instanceof BaseAnimListViewAdapter) {
                    ((BaseAnimListViewAdapter)adapter).setCanPlayAnim(scrollState==SCROLL_STATE_IDLE);
                }
                // Only attached children are reached here, so rows bound later have to read the
                // adapter flag to learn the current state.
                for (int i=0; i< view.getChildCount(); i++) {
                    View item = view.getChildAt(i);
                    // Views whose tag is not a holder, including untagged views, are skipped.
                    if (item.getTag() instanceof BaseAnimListViewHolder) {
                        BaseAnimListViewHolder holder = (BaseAnimListViewHolder) item.getTag();
                        if (scrollState!=SCROLL_STATE_IDLE) {
                            holder.pauseAnim();
                        } else {
                            holder.resumeAnim();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
}
