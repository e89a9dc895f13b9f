/*
 * Counts the displayed integer from start to end over the given milliseconds. It does this with
 * ValueAnimator.ofInt, writing the current value as text on each frame. An optional callback is
 * attached as the animator's listener.
 */
package com.talvavia.snake.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;

/**
 * info:数字上升控件
 */
public class RiseNumTextView extends AppCompatTextView {
    public RiseNumTextView(Context context) {
        super(context,null);
    }

    public RiseNumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void playRiseAnimation(int start,int end,int durationtime)
    {
        this.playRiseAnimation(start,end,durationtime,null);
    }
    public void playRiseAnimation(int start,int end,int durationtime,AnimatoCompleteCallback call)
    {
        // Each call builds a new animator and never cancels an earlier one, so overlapping calls
        // all write the text.
        ValueAnimator anim=ValueAnimator.ofInt(start,end);
        anim.setDuration(durationtime);
        if(call!=null)
        {
            // The callback receives the animator's start, end and cancel events.
            anim.addListener(call);
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, so the text is its plain decimal form.
                RiseNumTextView.this.setText(animation.getAnimatedValue().toString());
            }
        });
        anim.start();
    }
}
