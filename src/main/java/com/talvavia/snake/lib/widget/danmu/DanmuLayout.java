/*
 * Overlays scrolling danmu rows on a FrameLayout. Items wait in a FIFO list, and play starts the
 * head item only while fewer than MaxPlayOnSameTime children are attached. Each started item is
 * popped from a RecyclePool, measured to its content width, placed in a random row with a small
 * random vertical offset, and animated for SinglePlayDuration ms. Its completion detaches the view
 * and posts playTask again.
 */
package com.talvavia.snake.lib.widget.danmu;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.other.RecyclePool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Queues danmu items and starts them one at a time, SinglePlayDividTime apart while more wait.
 * Each finished item also posts the next play.
 */
public class DanmuLayout extends FrameLayout {
    /**
     * 同时播放的弹幕数上限
     */
    public int MaxPlayOnSameTime = 100;

    private static final boolean FixPlayTime = true;
    private static final int SinglePlayDurationRange = 10;
    private static final int SinglePlayDividTime = 100;
    private static final int SinglePlayDuration = 7000;

    private boolean canPlay = true;
    private long lastPlayTime;

    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    private RecyclePool<DanmuItemView> recyclePool;
    private List<DanmuDataItem> list = new ArrayList<>();
    private List<DanmuItemView> currentPlayView = new ArrayList<>();

    public DanmuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        recyclePool = new RecyclePool<>(() -> new DanmuItemView(context));
    }

    private int getShouldIndex() {
        int heightRange = getHeightRange();
        int singleHeightRange = getSingleDanmuHeightRange();
        // Counts the whole 35dp rows that fit in the height minus one 24dp item; e.g. a 500 px
        // range over 105 px rows gives 4 rows, so index 0 to 3. With no room, such as a height of
        // 0 before layout, 3 rows are used.
        int count = heightRange / singleHeightRange;

        count = count > 0 ? count : 3;
        Random random = new Random();
        return random.nextInt(count);
    }

    private void play() {
        if (!canPlay) {
            removeCallbacks(playTask);
            return;
        }

        int countOnSameTime = getCountOnSameTime();

        // At the cap nothing is rescheduled; the next item's completion callback posts playTask
        // again.
        if (countOnSameTime >= MaxPlayOnSameTime) {
            return;
        }

        if (list.size() > 0) {
            long l = System.currentTimeMillis() - lastPlayTime;
            // Throttles starts: if the last one began 30 ms ago, playTask is posted 70 ms later
            // instead.
            if (l < SinglePlayDividTime) {
                long playLazyTime = SinglePlayDividTime - l;
                postDelayed(playTask, playLazyTime);
                return;
            }
            playSingleDanmu(list.remove(0));
            if (list.size() > 0) {
                // Pending playTask posts are cleared first, so only one delayed start is queued
                // for the remaining items.
                removeCallbacks(playTask);
                postDelayed(playTask, SinglePlayDividTime);
            }
        }
    }

    private void playSingleDanmu(DanmuDataItem danmuDataItem) {
        lastPlayTime = System.currentTimeMillis();
        final DanmuItemView danmuItemView = recyclePool.pop();
        danmuItemView.setData(danmuDataItem);
        int index = getShouldIndex();
        Random random = new Random();
        // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so AT_MOST here lets the view
        // take its full content width and height.
        int MeasureSpecValue = (1 << 30) - 1;
        danmuItemView.measure(MeasureSpec.makeMeasureSpec(MeasureSpecValue, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(MeasureSpecValue, MeasureSpec.AT_MOST));
        int measuredWidth = danmuItemView.getMeasuredWidth();

        LayoutParams layoutParams = new LayoutParams(measuredWidth, LayoutParams.WRAP_CONTENT);

        int singleDanmuHeightRange = getSingleDanmuHeightRange();
        int singleDanmuHeight = getSingleDanmuHeight();
        // Random offset inside the gap between a 35dp row and a 24dp item, so up to 11dp; with
        // index 2 the top margin is 70dp plus that offset.
        float paddingPercent = random.nextFloat() * (singleDanmuHeightRange - singleDanmuHeight);
        layoutParams.topMargin = singleDanmuHeightRange * index + (int) paddingPercent;

        addView(danmuItemView, layoutParams);

        addPlayingView(danmuItemView);

        danmuItemView.play(measuredWidth, SinglePlayDuration, new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                // Strips this callback from the finished animator so it gets no further events
                // from it.
                animation.removeAllListeners();
                removePlayingView(danmuItemView);
                if (canPlay) {
                    post(playTask);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending starts, pooled views and waiting items are all discarded, so nothing resumes
        // after detach.
        removeCallbacks(playTask);
        recyclePool.clear();
        list.clear();
    }

    public void playDanmu(DanmuDataItem danmuDataItem) {
        list.add(danmuDataItem);
        play();
    }

    public void playDanmu(List<DanmuDataItem> listQueue) {
        list.addAll(listQueue);
        play();
    }

    private void addPlayingView(DanmuItemView danmuItemView) {
        currentPlayView.add(danmuItemView);
    }

    private void removePlayingView(final DanmuItemView danmuItemView) {
        // Detaching runs later through MainHandlerUtil, not inside the animator callback; until it
        // runs, the view still counts toward getChildCount in play.
        MainHandlerUtil.post(() -> {
            removeView(danmuItemView);
            currentPlayView.remove(danmuItemView);
        });

    }

    private int getCountOnSameTime() {
        return getChildCount();
    }

    private int getHeightRange() {
        return getHeight() - ScreenUtil.dip2px(24);
    }

    private int getSingleDanmuHeight() {
        return ScreenUtil.dip2px(24);
    }

    private int getSingleDanmuHeightRange() {
        return ScreenUtil.dip2px(35);
    }
}
