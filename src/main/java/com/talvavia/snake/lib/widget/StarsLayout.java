/*
 * Shows a row of star images and lets the user pick how many are lit by touching one. Layout
 * attributes give the star count, the lit count and the star drawable. refresh() makes the child
 * ImageViews match starsNum, and refreshState() marks the first current children selected and
 * reports current to the listener. Only refresh() adds or removes stars.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;

/**
 * 显示星级的控件
 * <p>
 * 星级默认为0颗星 ,星级不宜过多
 * 星级从左至右依次点燃
 */

public class StarsLayout extends LinearLayout {

    // 点燃默认数目
    private static final int DefaultNum = 0;

    // 默认星星数目
    private static final int DefaultStarsNum = 5;

    private int starsNum = DefaultStarsNum;

    private int current = DefaultNum;

    // 被选中的图标
    private int selectedSrc = R.drawable.sel_star;

    private OnStarsSelectListener onStarsSelectListener;

    /**
     * 星级改变接口
     */
    public interface OnStarsSelectListener {

        void onSelected(int current);
    }

    public StarsLayout(Context context) {
        this(context, null);
    }

    public StarsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(attrs);
    }

    // 创建一个Star
    private void addStarView() {
        ImageView image = new ImageView(getContext());
        // Width 0 with weight 1 gives every star an equal share of the width in a horizontal
        // layout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        lp.gravity = Gravity.CENTER;
        addView(image, lp);
        image.setOnTouchListener(onTouchListener);
        try {
            // All stars use one drawable, so lit and unlit stars differ only through the selected
            // state set in refreshState. If loading fails, the error is printed and that star
            // stays blank.
            image.setImageResource(selectedSrc);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initConfig(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StarsLayout);
        starsNum = typedArray.getInteger(2, DefaultStarsNum);
        current = typedArray.getInteger(0, DefaultNum);
        selectedSrc = typedArray.getResourceId(1, selectedSrc);
        typedArray.recycle();

        // The listener is still null during construction, so this first state change reports to no
        // one.
        refresh();
    }


    // 刷新starItem的状态
    private void refreshState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i < current);
        }

        if (onStarsSelectListener != null) {
            onStarsSelectListener.onSelected(current);
        }
    }

    public void refresh() {
        // 补齐或移除子View，使其数量等于starsNum
        for (int i = 0; i < getChildCount() || i < starsNum; i++) {

            if (i >= getChildCount()) {
                addStarView();
            } else if (i >= starsNum) {
                removeViewAt(i);
                i--;
            }
        }

        refreshState();
    }

    public void setSelectNum(int selectNum) {
        // Only the top is clamped: 7 with five stars gives 5.
        current = Math.min(selectNum, starsNum);

        refreshState();
    }

    public void setStarsNum(int starsNum) {
        // Child views are not added or removed here; call refresh() for the row to show the new
        // count.
        this.starsNum = Math.max(starsNum, 1);

        current = Math.min(current, this.starsNum);
        refreshState();
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int num = indexOfChild(v) + 1;
            // Touching the star that already marks current changes nothing and skips the callback,
            // so touch never clears a lit star.
            if (num == current) {
                return false;
            }

            current = num;
            refreshState();

            return false;
        }
    };

    public int getCurrent() {
        return current;
    }

    public void setOnStarsSelectListener(OnStarsSelectListener onStarsSelectListener) {
        this.onStarsSelectListener = onStarsSelectListener;
    }
}
