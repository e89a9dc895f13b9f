/*
 * Plays a short light trail between two screen points. start builds a quadratic curve, a
 * ValueAnimator walks its length in 400 ms, and every third update frame plus the final one drops
 * a 40dp dot image at the current point, which then shrinks away in 300 ms. The count and nextStep
 * fields are shared between start and the update listener, and both are reset on each new start
 * and on completion. Calling start again cancels the flight in progress and removes every earlier
 * dot. The IBezierCallback is told when a flight's animator completes.
 */
package com.talvavia.snake.agame.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

/**
 * 沿贝塞尔曲线飞行的光点动画
 */

public class ABezierView extends FrameLayout {
    /**
     * Number of update frames between dots: with 3, dots are dropped on frames 0, 3, 6 and so on.
     */
    public static final int STEP_INTERVAL = 3;
    /**
     * count is the number of update frames seen in the current flight, and nextStep is the frame
     * index that gets the next dot.
     */
    int count = 0;
    int nextStep = 0;

    private IBezierCallback callback;
    /**
     * Kept so that a later start can stop the flight still in progress.
     */
    private ValueAnimator runningAnimator;

    public interface IBezierCallback {
        void onBezierEnd();
    }

    public ABezierView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Dot margins are the curve point minus 20dp, so near the edges a dot can reach past this
        // view's bounds; clipping is turned off so such dots still draw.
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void generateItem(float[] pos) {
        final ImageView imageView = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40));
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.agame_levelup_light_dot);
        FrameLayout.LayoutParams lp1 = (LayoutParams) imageView.getLayoutParams();
        // The 40dp dot is shifted back by half its size (20dp) so its centre sits on the point;
        // pos[0] sets the top margin and pos[1] the left margin.
        lp1.topMargin = (int) pos[0] - ScreenUtil.dip2px(20);
        lp1.leftMargin = (int) pos[1] - ScreenUtil.dip2px(20);
        addView(imageView, lp1);
        //进行属性动画
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat("scaleX", 1, 0), PropertyValuesHolder.ofFloat("scaleY", 1, 0))
                .setDuration(300);
        // Once shrunk, the dot is hidden but stays a child until the next start clears all views.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                imageView.setVisibility(GONE);
            }
        });
        animator.start();
    }


    public void start(int[] startPos, int[] endPos) {
        // Being clickable makes this overlay consume touches that land on it.
        setClickable(true);
        if (runningAnimator != null) {
            // Listeners are removed before cancelling so the replaced flight cannot reset count
            // and nextStep or report an end to the callback.
            runningAnimator.removeAllUpdateListeners();
            runningAnimator.removeAllListeners();
            runningAnimator.cancel();
        }
        count = 0;
        nextStep = 0;
        removeAllViews();
        // Index 1 of each array is read as x and index 0 as y.
        final int startX = startPos[1];
        float startY = startPos[0];
        final int endX = endPos[1];
        int endY = endPos[0];
        final float[] mCurrentPosition = new float[2];
        //路径动画
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point lies at the x midpoint and at the start height, so the curve leaves
        // the start horizontally. For example, start (100, 800) and end (500, 200) use control
        // (300, 800); the midpoint uses integer division.
        path.quadTo((startX + endX) / 2, startY, endX, endY);
        final PathMeasure mPathMeasure = new PathMeasure(path, false);
        // The distance along the curve is animated from 0 to its length with a linear
        // interpolator, so the point moves at a constant speed over 400 ms.
        ValueAnimator mAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        mAnimator.setDuration(400);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                //mCurrentPosition此时就是中间距离点的坐标值
                float value = (Float) animation.getAnimatedValue();
                // getPosTan writes the x,y at that distance into the same array each frame, and
                // generateItem reads it straight away.
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                Log.e("TAG", "mCurrentPosition = [ " + mCurrentPosition[0] + ", " + mCurrentPosition[1] + " ]");
                // A dot is dropped when the frame counter reaches nextStep, and also on the frame
                // whose value equals the full length, so the end point gets a dot even when it
                // falls off the 3-frame rhythm.
                if (count == nextStep || value == mPathMeasure.getLength()) {
                    generateItem(mCurrentPosition);
                    nextStep += STEP_INTERVAL;
                }
                count++;
            }
        });
        mAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                // The counters are reset so a reused view starts its next flight from frame 0.
                count = 0;
                nextStep = 0;
                if (callback != null) {
                    callback.onBezierEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
        runningAnimator = mAnimator;
        mAnimator.start();
    }

    public void setBezierCallback(IBezierCallback callback) {
        this.callback = callback;
    }
}
