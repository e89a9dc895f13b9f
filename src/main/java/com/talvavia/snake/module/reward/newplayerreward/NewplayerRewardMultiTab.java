/*
 * Horizontal row of day tabs meant to sit inside a HorizontalScrollView. setTabCount rebuilds one
 * NewplayerRewardSingleTab per day, and scrollToDisplayChild smoothly scrolls the parent so that a
 * chosen tab's right edge comes into view.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.resource.ResHelper;

public class NewplayerRewardMultiTab extends LinearLayout {
    public NewplayerRewardMultiTab(@NonNull Context context) {
        this(context, null);
    }

    public NewplayerRewardMultiTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Skips setup in the layout editor preview.
        if (isInEditMode()) return;
        setOrientation(HORIZONTAL);
    }

    /**
     * 判断某个 Tab 是否在当前 HorizontalScrollView 的可视区域内。
     *
     * @param index 要检查的子 View 的索引。
     * @return 如果完全在可视区域内则返回 true，否则返回 false。
     */
    private boolean isChildCompletelyVisible(int index) {
        // Compares the child's left and right edges, which are relative to this row, with the
        // parent's visible window from scrollX to scrollX plus its width. A child cut off on
        // either side counts as not visible.
        View child = getChildAt(index);
        if (child == null || !(getParent() instanceof View)) {
            return false; // 父容器不是 View 或索引无效
        }

        // 获取 HorizontalScrollView 的当前水平滚动 X 坐标
        int scrollX = ((View) getParent()).getScrollX();
        // 获取 HorizontalScrollView 的宽度（可视区域宽度）
        int scrollViewWidth = ((View) getParent()).getWidth();

        // 判断孩子的左右边缘是否都在可视区域内
        return child.getLeft() >= scrollX && child.getRight() <= scrollX + scrollViewWidth;
    }

    /**
     * 滚动 HorizontalScrollView 以确保指定索引的子 View 完全可见。
     * 如果子 View 不完全可见，则滚动到使其右边缘与可视区域右边界对齐。
     * 如果子 View 已经完全可见，则不执行滚动。
     *
     * @param childIndex 要确保可见的子 View 的索引。
     * @return 实际滚动到的X坐标，未滚动时返回0
     */
    public int scrollToDisplayChild(int childIndex) {
        if (isChildCompletelyVisible(childIndex)) {
            return 0;
        }

        View childToCheck = getChildAt(childIndex);
        if (childToCheck == null) {
            return 0;
        }

        // Aligns the child's right edge with the viewport's right edge, clamped at 0. Example:
        // right 500 with a viewport width of 360 gives 140. A clamped result of 0 looks the same
        // as the no-scroll return.
        int targetX = childToCheck.getRight();
        if (getParent() instanceof HorizontalScrollView) {
            targetX = Math.max(0, targetX - ((HorizontalScrollView) getParent()).getMeasuredWidth());
            ((HorizontalScrollView) getParent()).smoothScrollTo(targetX, 0);
            return targetX;
        }

        // Returned when the parent is not a HorizontalScrollView, since nothing scrolls then.
        return 0;
    }

    /**
     * A size of zero or less hides the row. Otherwise the old tabs are removed and replaced, with
     * labels numbered by day starting at 1.
     */
    public void setTabCount(int size) {
        if (size <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        removeAllViews();
        for (int i = 0; i < size; i++) {
            NewplayerRewardSingleTab tab = new NewplayerRewardSingleTab(getContext());
            tab.setText(ResHelper.getString(R.string.new_player_day_reward_with_index, NewPlayerRewardUtil.getDayCnDesc(i + 1)));
            // Only the first tab loses its divider.
            if (i == 0) {
                tab.hideDivider();
            }
            addView(tab);
        }
    }
}
