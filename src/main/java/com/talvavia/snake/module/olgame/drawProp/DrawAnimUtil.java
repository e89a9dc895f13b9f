/*
 * Runs eased, spinning-selection animations over a ring of items. Both methods turn one 0..1
 * animated value into a step count, add it to a start index and wrap by the item count. The
 * highlight therefore laps the ring at least six times before it stops. The static index fields
 * are shared by both methods, and each call overwrites them.
 */
package com.talvavia.snake.module.olgame.drawProp;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.widget.animation.EaseCubicInterpolator;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;
import java.util.Random;

public class DrawAnimUtil {

    static final int Duration = 3500;

    static final int LoopCount = 6;
    static int StartIndex;
    static int CurrentIndex;
    static int TargetInex;

    private static void clearSelectItem(List<DrawPropItemView> list) {
        for (DrawPropItemView itemView : list) {
            itemView.setUnselectedState();
        }
    }

    public static void playDrawAnim(int curPropIndex, int targetPropIndex, final List<DrawPropItemView> list,final Runnable onCompleteCallback) {
        final int ViewCount = list.size();
        StartIndex = CurrentIndex = curPropIndex;
        // Six full laps plus the target, with one extra lap when the start lies past the target.
        // E.g. 6 views, start 4, target 2: 36 + 2 + 6 = 44, so AnimTotal is 40 and (40 + 4) % 6 =
        // 2.
        TargetInex = ViewCount * LoopCount + targetPropIndex;
        if (CurrentIndex > targetPropIndex) {
            TargetInex += ViewCount;
        }

        final int AnimTotal = TargetInex - curPropIndex;

        final EaseCubicInterpolator interpolator = new EaseCubicInterpolator(1000, 0.215f, 0.61f, 0.53f, 0.93f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f);
        valueAnimator.setDuration(Duration);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Every item is cleared on each frame, so exactly one stays highlighted.
                clearSelectItem(list);
                int animCurrent = (int) (value * AnimTotal);
                // Clamped so a value above 1 cannot step past the target.
                animCurrent = Math.min(AnimTotal,animCurrent);
                int index = (animCurrent + StartIndex) % ViewCount;
                list.get(index).setAnimSelectedState();
            }
        });
        valueAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                list.get(targetPropIndex).playSelectAnim(onCompleteCallback);
            }
        });
        valueAnimator.start();
        // Highlights the start item right after the animator starts.
        list.get(CurrentIndex).setAnimSelectedState();
    }

    public static void playGamePropAnim(final List<RewardInfo> propChoiceList, final Action<RewardInfo> action,final Runnable onCompleteCallback) {
        final int count = propChoiceList.size();
        // An empty list makes Random.nextInt throw IllegalArgumentException.
        StartIndex = CurrentIndex = new Random().nextInt(count);
        // AnimTotal always comes to count * 6, so the run ends on the random start item.
        TargetInex = count * LoopCount + CurrentIndex;

        final int AnimTotal = TargetInex - CurrentIndex;
        final EaseCubicInterpolator interpolator = new EaseCubicInterpolator(1000, 0.215f, 0.61f, 0.53f, 0.93f);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f);
        valueAnimator.setDuration(1500L);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int animCurrent = (int) (value * AnimTotal);
            animCurrent = Math.min(AnimTotal, animCurrent);
            int index = (animCurrent + StartIndex) % count;
            // The action may receive the same item on several consecutive frames.
            if (action != null) {
                action.onAction(propChoiceList.get(index));
            }
        });

        valueAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                if (onCompleteCallback != null) {
                    onCompleteCallback.run();
                }
                valueAnimator.removeAllListeners();
            }
        });

        valueAnimator.start();
    }
}
