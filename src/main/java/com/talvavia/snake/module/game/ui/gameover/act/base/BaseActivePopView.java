/*
 * Bubble shown above a game-over icon, holding one tips text inside a container whose background,
 * padding and text colour callers can change.
 */
package com.talvavia.snake.module.game.ui.gameover.act.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.talvavia.snake.R;
import com.talvavia.snake.module.homev2.popview.PopBaseView;

public class BaseActivePopView extends PopBaseView {

    private TextView mTips;
    private LinearLayout mContainer;

    public BaseActivePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        // Inflates into this view, so mTips and mContainer are found among its own children.
        FrameLayout.inflate(getContext(), R.layout.game_over_active_pop_view, this);
        mTips = findViewById(R.id.active_tips);
        mContainer = findViewById(R.id.pop_container);
    }

    /**
     * Empty text stops the box animation and hides the bubble; non-empty text is set but leaves
     * visibility unchanged.
     */
    public void refreshTips(String str) {
        if (TextUtils.isEmpty(str)){
            stopBoxAnim();
            setVisibility(GONE);
        }else {
            mTips.setText(str);
        }
    }

    public void refreshPopBg(@DrawableRes int drawableId) {
        mContainer.setBackgroundResource(drawableId);
    }

    public void refreshPopBgPadding(int left, int top, int right, int bottom) {
        mContainer.setPadding(left, top, right, bottom);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the view's
     * resources.
     */
    public void refreshTipStyle(@ColorRes int colorId){
        mTips.setTextColor(getContext().getResources().getColor(colorId));
    }
}
