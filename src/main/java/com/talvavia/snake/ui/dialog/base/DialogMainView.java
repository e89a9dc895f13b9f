/*
 * Full-screen wrapper that centers content views in an inflated RelativeLayout container,
 * optionally animates their entry through AnimatorUtils, and turns taps on the container outside
 * every child into outside-click callbacks. DialogBuilder creates one per dialog, calls
 * addViewWithAnim, then registers the listener that closes the host.
 */
package com.talvavia.snake.ui.dialog.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.ui.dialog.base.impl.OutSideClickListener;

public class DialogMainView extends FrameLayout {

    public static final int ANIM_TYPE_NO_ANIM = 0;

    // 弹出的时候使用缩放的动画
    public static final int ANIM_TYPE_SCALE = 1;

    // 弹出的时候使用平移的动画
    public static final int ANIM_TYPE_TRANSLATE = 2;

    // 弹出的时候使用旋转缩放的动画
    public static final int ANIM_TYPE_ROTATE = 3;

    private Context mContext;

    /**
     * Read when a touch is released, so it can be set or replaced after content is added; while
     * null, outside taps are dropped.
     */
    OutSideClickListener outsideClickListener;


    RelativeLayout container;

    public DialogMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DialogMainView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void clearChild() {
        container.removeAllViews();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.dialog_main_view, this);
        container = (RelativeLayout) findViewById(R.id.dialog_main_container);
        container.setOnTouchListener(touchListener);
    }

    // 外部点击：按下和抬起都在内容之外才算，500ms内的重复点击忽略
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // True only while the current gesture began outside and has not touched content since,
        // because any event inside clears it; e.g. press on empty space, drag across the content,
        // release outside: the move clears it and no click fires.
        private boolean outside = false;

        // Time of the last delivered outside click; it starts at 0, so the first click always
        // passes the interval check.
        private long lastTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isOutside = checkIsOutside(event);

            if ( ! isOutside) {
                outside = false;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (isOutside) {
                        outside = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (outside && outsideClickListener != null) {
                        if (System.currentTimeMillis() - lastTime > 500){
                            lastTime=System.currentTimeMillis();
                            outsideClickListener.onOutSideClick();
                        }
                    }
                    break;
            }
            // Consumes every touch on the container so the rest of the gesture, through ACTION_UP,
            // keeps arriving here.
            return true;
        }
    };

    /**
     * Compares the event, in container coordinates, with each child's bounds; the strict
     * comparisons count a point on an edge as outside, and an empty container makes every tap
     * outside.
     */
    private boolean checkIsOutside(MotionEvent event) {
        boolean isOutside = true;
        for (int i = 0; i < container.getChildCount(); i++) {
            View contentView = container.getChildAt(i);
            if ( contentView.getLeft() < event.getX() && event.getX() < contentView.getRight() &&
                    contentView.getTop() < event.getY() && event.getY() < contentView.getBottom()){
                isOutside = false;
            }
        }
        return isOutside;
    }

    public void setOnOutSideClickListener(@Nullable OutSideClickListener listener) {
        this.outsideClickListener = listener;
    }

    public void addViewWithAnim(View view, int animType, boolean isMatchScreen) {
        // A view can have only one parent, so a reused content view is detached from its previous
        // host first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // RelativeLayout 设置 限定大小是-1 全屏，是-2 根据内容来确定大小
        int size =  isMatchScreen ? RelativeLayout.LayoutParams.MATCH_PARENT :
                RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(size,size);

        // Centers the content whatever size was chosen above.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(view,params);

        // Any animType other than the three animated constants, including ANIM_TYPE_NO_ANIM,
        // leaves the view without animation.
        if (animType == ANIM_TYPE_TRANSLATE) {
            AnimatorUtils.startTranslateAnim(view);
        }
        else if ( animType == ANIM_TYPE_SCALE) {
            AnimatorUtils.startScaleAnim(view);
        }
        // 旋转缩放动画
        else if (animType == ANIM_TYPE_ROTATE) {
            AnimatorUtils.startRotateAndScaleAnimation(view);
        }
    }
}
