/*
 * Wraps a ProgressBar and a TextView inflated from a layout, and scales every progress value and
 * maximum by 100 so animations move through many small steps between whole units. One path, the
 * public setProgress overloads, sets the bar at once or animates it depending on needAnimation,
 * shows caller text, and reports to the callback stored on the view. The other,
 * startProgressWithAnimText, always animates, rewrites the text as current/max on each frame and
 * reports to a callback passed per call. Both paths end in refreshDrawable, which swaps the blue
 * and pink styles for the two blue types according to whether the bar is full. The latest animator
 * is kept so cancelAnim can stop it.
 */
package com.talvavia.snake.lib.widget.progress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;

/**
 * <p>Class: ProgressBarWithTextLayout</p>
 * <p>Description: ProgressBarWithText的封装 </p>
 */
public class ProgressBarWithTextLayout extends FrameLayout {
    /**
     * Drawable resource ids for the bar styles.
     */
    public static final int BLUE = R.drawable.skin_preview_progress_bar_blue;
    public static final int BLUE_LARGE = R.drawable.skin_preview_progress_bar_blue_large;
    public static final int GENERAL_REWARD = R.drawable.general_reward_progress_bar_blue;
    public static final int OFF_GAME_TASK = R.drawable.single_task_progress_bar_blue;
    /**
     * Type codes accepted by setProgressBackgroundWithType.
     */
    public static final int BLUE_PROGRESS = 1;
    public static final int BLUE_LARGE_PROGRESS = 2;
    public static final int GENERAL_REWARD_PROGRESS = 3;
    public static final int OFF_GAME_TASK_PROGRESS = 4;

    private ProgressBar progressbarWithTextPgb;
    private TextView progressbarWithTextTv;
    private boolean needAnimation;
    private long animDuration = 500;
    private AnimatoCompleteCallback animatoCompleteCallback;
    /**
     * Zero until a known type is chosen; refreshDrawable changes nothing for zero.
     */
    private int currentType = 0;

    public ProgressBarWithTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.progressbar_with_text_layout, this);
        initView();
    }

    private void initView() {
        progressbarWithTextPgb = findViewById(R.id.progressbar_with_text_pgb);
        progressbarWithTextTv = findViewById(R.id.progressbar_with_text_tv);
    }

    /**
     * Only the two blue types switch style: a full bar gets the pink drawable and anything below
     * max gets the blue one back. Other types keep their drawable.
     */
    private void refreshDrawable(int progress, int max) {
        if (progress >= max) {
            if (currentType == BLUE_PROGRESS) {
                progressbarWithTextPgb.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.skin_preview_progress_bar_pink));
            } else if (currentType == BLUE_LARGE_PROGRESS) {
                progressbarWithTextPgb.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.skin_preview_progress_bar_pink_large));
            }
        } else {
            if (currentType == BLUE_PROGRESS) {
                progressbarWithTextPgb.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.skin_preview_progress_bar_blue));
            } else if (currentType == BLUE_LARGE_PROGRESS) {
                progressbarWithTextPgb.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.skin_preview_progress_bar_blue_large));
            }
        }
    }

    private ValueAnimator valueAnimator;

    public void cancelAnim() {
        if (valueAnimator != null) {
            try {
                // Any error from cancelling is swallowed.
                valueAnimator.cancel();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Clears the text and the bar and turns animation off for later setProgress calls.
     */
    public void setEmpty() {
        needAnimation = false;
        progressbarWithTextTv.setText("");
        progressbarWithTextPgb.setProgress(0);
        progressbarWithTextPgb.setMax(0);
    }

    public void setProgress(String textStr, int progress, int max) {
        // Maps (text, progress, max) onto the four-argument form as an animation from 0 to
        // progress.
        setProgress(textStr, max, 0, progress);
    }

    public void setProgressBackgroundWithType(int type) {
        if (type == BLUE_PROGRESS) {
            currentType = BLUE_PROGRESS;
            progressbarWithTextPgb.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.skin_preview_progress_bar_blue));
        } else if (type == BLUE_LARGE_PROGRESS) {
            currentType = BLUE_LARGE_PROGRESS;
            progressbarWithTextPgb.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.skin_preview_progress_bar_blue_large));
        } else if (type == GENERAL_REWARD_PROGRESS) {
            currentType = GENERAL_REWARD_PROGRESS;
            progressbarWithTextPgb.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.general_reward_progress_bar_blue));
        } else if (type == OFF_GAME_TASK_PROGRESS) {
            currentType = OFF_GAME_TASK_PROGRESS;
            progressbarWithTextPgb.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.single_task_progress_bar_blue));
        }
    }

    /**
     * 从起始进度动画到目标进度，并同步显示进度文本
     */
    public void startProgressWithAnimText(final int max, int startProgress, final int endProgress, long startDelay, final AnimatoCompleteCallback callback) {
        progressbarWithTextTv.setVisibility(View.VISIBLE);
        // Scaling by 100 means a move from 2 to 3 of 5 animates from 200 to 300 on a bar whose max
        // is 500.
        final int newMax = max * 100;
        progressbarWithTextPgb.setMax(newMax);
        final int newStartProgress = startProgress * 100;

        int newEndProgress = endProgress * 100;
        // Clamps the end to the maximum, so 7 of 5 animates only to 500.
        if (newEndProgress >= newMax) {
            newEndProgress = newMax;
        }

        final int finalEndProgress = newEndProgress;

        // Set before starting so the bar already shows the start value during the start delay.
        progressbarWithTextPgb.setProgress(newStartProgress);

        // do animation
        valueAnimator = ValueAnimator.ofInt(newStartProgress, newEndProgress);
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressbarWithTextPgb.setProgress(progress);
                // Integer division shows whole units only, so 250 of 500 reads 2/5.
                progressbarWithTextTv.setText(String.format("%d/%d", progress / 100, max));
            }
        });
        valueAnimator.setDuration(animDuration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                // Detaches the animator listeners, this one included, from the finished animator.
                animation.removeAllListeners();
                if (callback != null) {
                    callback.onComplete(animation);
                }
                // Compares the clamped, scaled end with the scaled max, so a full bar switches to
                // the pink style.
                refreshDrawable(finalEndProgress, newMax);
                // The final text uses the caller's unscaled end value and max.
                progressbarWithTextTv.setText(String.format("%d/%d", endProgress, max));
            }
        });
        valueAnimator.start();
    }


    public void setProgress(String textStr, int max, int startProgress, int endProgress) {
        // Progress is applied first; a synchronous completion callback runs before the text below
        // is set.
        setProgress(max, startProgress, endProgress);

        // Null or empty text hides the label instead of showing an empty one.
        if (TextUtils.isEmpty(textStr)) {
            // 隐藏文本
            progressbarWithTextTv.setVisibility(View.GONE);
        } else {
            // 显示文本
            progressbarWithTextTv.setVisibility(View.VISIBLE);
            progressbarWithTextTv.setText(textStr);
        }
    }

    private void setProgress(final int max, int startProgress, int endProgress) {
        final int newMax = max * 100;
        progressbarWithTextPgb.setMax(newMax);
        final int newStartProgress = startProgress * 100;

        // Scaled end clamped to the scaled max; with max 5 and end 7, 700 becomes 500.
        final int finalEndProgress = endProgress * 100 >= newMax ? newMax : endProgress * 100;

        if (needAnimation) {
            // do animation
            valueAnimator = ValueAnimator.ofInt(newStartProgress, finalEndProgress);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    progressbarWithTextPgb.setProgress(progress);
                }
            });
            valueAnimator.setDuration(animDuration);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addListener(new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animation) {
                    animation.removeAllListeners();
                    if (animatoCompleteCallback != null) {
                        animatoCompleteCallback.onComplete(animation);
                    }
                    refreshDrawable(finalEndProgress, newMax);
                }
            });
            valueAnimator.start();
        } else {
            // Sets the scaled value without the clamp above; ProgressBar keeps its progress within
            // 0 to max.
            progressbarWithTextPgb.setProgress(endProgress * 100);
            refreshDrawable(finalEndProgress, newMax);
            if (animatoCompleteCallback != null) {
                // This path passes a null animator, so the stored callback has to accept null.
                animatoCompleteCallback.onComplete(null);
            }
        }
    }

    public TextView getProgressbarWithTextTv() {
        return progressbarWithTextTv;
    }

    public void needAnimation(boolean animation) {
        // Read by the public setProgress overloads only; startProgressWithAnimText animates
        // regardless.
        needAnimation = animation;
    }

    public void setAnimDuration(long animDuration) {
        // Applies to animations started after this call.
        this.animDuration = animDuration;
    }

    public void setAnimatoCompleteCallback(AnimatoCompleteCallback animatoCompleteCallback) {
        // Used by the setProgress overloads; startProgressWithAnimText takes its own callback
        // instead.
        this.animatoCompleteCallback = animatoCompleteCallback;
    }

    public void setTextSize(int textSize) {
        progressbarWithTextTv.setTextSize(textSize);
    }
}
