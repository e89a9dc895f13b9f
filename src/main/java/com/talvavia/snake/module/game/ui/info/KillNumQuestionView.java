/*
 * Lays out question-mark icons in a horizontal row, each qb_px_14 wide and qb_px_15 high, with
 * each icon after the first overlapping the previous one by qb_px_3. ImageViews are cached in
 * childViewList and reused across calls; the cache only ever grows.
 */
package com.talvavia.snake.module.game.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.talvavia.cmpgame.R;

import java.util.ArrayList;
import java.util.List;

public class KillNumQuestionView extends LinearLayout {

    @DrawableRes
    private static final int ResId = R.drawable.game_kill_num_question;

    private final List<ImageView> childViewList = new ArrayList<>();

    private final int height;

    private final int width;

    private final int offsetX;


    public KillNumQuestionView(Context context) {
        this(context, null);
    }


    /**
     * Removes all children, grows the cache to num if needed, then adds back the first num cached
     * views; a num of zero or less leaves the row empty. For example, calling with 3 after an
     * earlier 2 creates one ImageView and reuses the two cached ones. Only icons after the first
     * get the negative left margin.
     */
    public void setQuestionNum(int num) {
        removeAllViews();
        if (num > childViewList.size()) {
            int needNum = num - childViewList.size();
            for (int i = 0; i < needNum; i++) {
                ImageView childView = new ImageView(getContext());
                childViewList.add(childView);
            }
        }

        for (int i = 0; i < num; i++) {
            ImageView childView = childViewList.get(i);
            childView.setImageResource(ResId);
            // Skipped when either dimension resolves to 0 pixels, leaving the ImageView with its
            // existing or default layout params.
            if (width != 0 && height != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                if (i != 0) {
                    params.leftMargin = offsetX;
                }
                childView.setLayoutParams(params);
            }

            addView(childView);
        }
    }

    public KillNumQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        width = getResources().getDimensionPixelSize(R.dimen.qb_px_14);
        height = getResources().getDimensionPixelSize(R.dimen.qb_px_15);
        offsetX = -getResources().getDimensionPixelSize(R.dimen.qb_px_3);
    }

}
