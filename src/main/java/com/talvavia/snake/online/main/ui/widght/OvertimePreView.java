/*
 * Shows an overtime warning in which a title slides in from the right, rests at the center and
 * slides out to the left, beside a number drawn with the overtime digit images. The public
 * startAnim(remainTime) makes the view visible and sets the number, then posts the private
 * startAnim, which needs laid-out widths to compute positions. About 5000 ms after the post runs,
 * the whole view is set to GONE.
 */
package com.talvavia.snake.online.main.ui.widght;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.numberfont.NumberFontRes;
import com.talvavia.snake.ui.widget.numText.NumberTextView;

/**
 * 超时预告UI
 */
public class OvertimePreView extends FrameLayout {
    public OvertimePreView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OvertimePreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private View titleLay;
    private NumberTextView overtimeRemainTimeTv;

    private void initView() {
        inflate(getContext(), R.layout.ol_game_overtime_pre_view, this);

        titleLay = findViewById(R.id.title_lay);
        overtimeRemainTimeTv = (NumberTextView) findViewById(R.id.overtime_remain_time_tv);
        overtimeRemainTimeTv.setNumbersRes(NumberFontRes.OVER_TIME_NUM_RES);
    }

    public void startAnim(int remainTime) {
        setVisibility(View.VISIBLE);
        // The title stays invisible until the posted animation starts, so it does not flash at its
        // layout position first.
        titleLay.setVisibility(View.INVISIBLE);

        overtimeRemainTimeTv.setNumber(remainTime);

        //使某View在安全情况下执行
        //此处View.post 如果View 已经加到HierarchyTree中，则会立即执行，否则会放入消息队列中
        post(() -> startAnim());
    }

    private void startAnim() {
        titleLay.setVisibility(View.VISIBLE);

        int screenWidth = getWidth();
        int labelWidth = titleLay.getWidth();
        // Left x that centers the title; for example, a width of 1080 and a label width of 400
        // give 340.
        int centerX = (screenWidth - labelWidth) / 2;

        ObjectAnimator startObjectAnimator = ObjectAnimator.ofFloat(titleLay, "x", screenWidth, centerX).setDuration(300);
        startObjectAnimator.start();

        ObjectAnimator endObjectAnimator = ObjectAnimator.ofFloat(titleLay, "x", centerX, -labelWidth).setDuration(300);
        // The exit slide starts at 4700 ms and lasts 300 ms, so it ends exactly when the delayed
        // GONE below fires at 5000 ms.
        endObjectAnimator.setStartDelay(4700);
        endObjectAnimator.start();
        this.postDelayed(() -> {
            OvertimePreView.this.setVisibility(View.GONE);
        }, 5000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
