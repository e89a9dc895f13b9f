/*
 * Slowly auto-scrolls a RecyclerView list when its items overflow the visible area. The
 * constructor adds a scroll listener whose onScrolled runs a one-time check. The check divides the
 * list height by the first item's height, turns on adapter looping when the data outnumbers the
 * rows that fit, and then posts a task that scrolls 5 px every 200 ms. A user drag or reset()
 * removes the task and sets a stop flag that nothing clears, so scrolling does not restart.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.ui.widget.recyclerview.RecyclerAdapter;

public class AutoScrollHelper {

    /**
     * Set only once the first item view was found; until then every onScrolled call retries the
     * check.
     */
    private boolean hasSet = false;
    private final int DY = 5;
    private final long DELAY = 200;

    private boolean stopAutoScroll = false;

    private final RecyclerView recyclerView;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Drops any pending copy of this task, so a repeated post never leaves two scroll
            // loops running.
            recyclerView.removeCallbacks(this);
            if(stopAutoScroll) return;
            recyclerView.smoothScrollBy(0, DY);
            recyclerView.postDelayed(this, DELAY);
        }
    };

    public AutoScrollHelper(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        attachRecyclerView(recyclerView);
    }

    private void check2AutoScroll(@NonNull RecyclerView recyclerView2) {
        if(hasSet) return;

        if(recyclerView2.getAdapter() instanceof RecyclerAdapter &&
                recyclerView2.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView2.getLayoutManager();
            RecyclerAdapter adapter = (RecyclerAdapter) recyclerView2.getAdapter();
            int dataCount = adapter.getData().size();
            View firstItemView = layoutManager.findViewByPosition(0);
            if(firstItemView != null) {
                int itemH = firstItemView.getMeasuredHeight();
                // Example: a 600 px list with 150 px rows fits 4, so 5 items turn on looping and
                // start scrolling. A zero row height gives MAX_VALUE, which disables both.
                int maxVisibleCount = itemH > 0 ? recyclerView2.getMeasuredHeight() / itemH : Integer.MAX_VALUE;
                adapter.setLoopEnabled(dataCount > maxVisibleCount);
                adapter.notifyDataSetChanged();

                hasSet = true;

                if(dataCount > maxVisibleCount) {
                    startAutoScroll();
                }
            }
        }
    }

    public void reset() {
        recyclerView.removeCallbacks(scrollTask);
        stopAutoScroll = true;
    }

    private void attachRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 用户拖动时停止自动滚动
                    recyclerView.removeCallbacks(scrollTask);
                    stopAutoScroll = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                check2AutoScroll(recyclerView);
            }
        });
    }

    private void startAutoScroll() {
        recyclerView.post(scrollTask);
    }

}
