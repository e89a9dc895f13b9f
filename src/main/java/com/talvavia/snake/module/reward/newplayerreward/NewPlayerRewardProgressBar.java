/*
 * Draws a staged progress bar whose body width grows from a start width to a target width derived
 * from scores. setProgressList must run first: it stores the stage scores and fills up to five
 * score labels, and setProgress returns early without them. setProgress maps the start and target
 * scores to pixel widths, sets the body to the start width and builds a one-second animator.
 * startAnimation then plays it, which runs the eat animation, reports each stage whose width is
 * crossed to the unlock listener, and at the end either asks for a page scroll or reports that it
 * finished.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.ui.widget.vap.VAPAnimView;
import com.talvavia.snake.utils.ViewUtils;

import org.jetbrains.annotations.NotNull;

public class NewPlayerRewardProgressBar extends FrameLayout {
    /**
     * Asset path played by eatVapView each time the width animation starts.
     */
    private static final String VAP_PROGRESS_EAT_ANIM = "vap/new_player_reward/progress_eat_anim/video.mp4";

    View progressBody;

    View progressEye;

    TextView startScoreTv;

    TextView firstScoreTv;

    TextView secondScoreTv;

    TextView thirdScoreTv;

    TextView fourthScoreTv;

    TextView fifthScoreTv;

    VAPAnimView eatVapView;

    View lockStateIv;

    /**
     * Pixel sizes read from resources in the constructor; stage widths are where each stage ends,
     * and the inset is taken off each of them.
     */
    private int insetWidth;
    /**
     * minMaskWidth is twice this value and is the smallest width used before the first stage.
     */
    private int minMaskBase;
    private int minMaskWidth;
    private int maxMaskWidth;
    private int stage0Width;
    private int stage1Width;
    private int stage2Width;
    private int stage3Width;

    /**
     * Stage scores in ascending order; index i lines up with getMaskWidth(i) and with the i-th
     * score label.
     */
    private long[] progressList;

    /**
     * Non-null only between setProgress building an animation and that animation ending.
     */
    private ValueAnimator valueAnimator;

    private OnProgressBarScrollPageListener onProgressBarScrollPageListener;
    private NewPlayerRewardAdapter.OnRewardUnlockListener onRewardUnlockListener;

    public NewPlayerRewardProgressBar(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public NewPlayerRewardProgressBar(@NonNull @NotNull Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.reward_progress_bar, this);
        progressBody = ViewUtils.find(this, R.id.reward_progress_body);
        progressEye = ViewUtils.find(this, R.id.reward_progress_eye);
        startScoreTv = (TextView) ViewUtils.find(this, R.id.start_score);
        firstScoreTv = (TextView) ViewUtils.find(this, R.id.first_reward_score);
        secondScoreTv = (TextView) ViewUtils.find(this, R.id.second_reward_score);
        thirdScoreTv = (TextView) ViewUtils.find(this, R.id.third_reward_score);
        fourthScoreTv = (TextView) ViewUtils.find(this, R.id.fourth_reward_score);
        fifthScoreTv = (TextView) ViewUtils.find(this, R.id.fifth_reward_score);
        eatVapView = (VAPAnimView) ViewUtils.find(this, R.id.eat_vap_anim);
        lockStateIv = ViewUtils.find(this, R.id.lock_state_iv);

        insetWidth = getResources().getDimensionPixelSize(R.dimen.qb_px_2);
        minMaskBase = getResources().getDimensionPixelSize(R.dimen.qb_px_7);
        stage0Width = getResources().getDimensionPixelSize(R.dimen.qb_px_51);
        stage1Width = getResources().getDimensionPixelSize(R.dimen.qb_px_185);
        stage2Width = getResources().getDimensionPixelSize(R.dimen.qb_px_319);
        stage3Width = getResources().getDimensionPixelSize(R.dimen.qb_px_453);
        minMaskWidth = minMaskBase * 2;

        // The full width, reached at stage index 4 or past the last stage score, keeps an inset on
        // both sides.
        maxMaskWidth = getResources().getDimensionPixelSize(R.dimen.qb_px_596) - insetWidth * 2;

        eatVapView.setLoop(1);
    }

    /**
     * Maps a stage index to the body width at which that stage is reached; indexes outside 0..4
     * give 0, so a list longer than five entries produces zero widths for the extra stages.
     */
    private int getMaskWidth(int index) {
        switch (index) {
            case 0:
                return stage0Width - insetWidth;
            case 1:
                return stage1Width - insetWidth;
            case 2:
                return stage2Width - insetWidth;
            case 3:
                return stage3Width - insetWidth;
            case 4:
                return maxMaskWidth;
            default:
                return 0;
        }
    }

    /**
     * Builds the animator but does not start it; startAnimation does that.
     */
    private void makeAnimation(int from, int to, boolean isAnimationEndNeedScrollPage) {
        // An unchanged width normally means nothing to animate, but a full bar that must scroll
        // the page, or a bar at the minimum width, still plays so that the eat animation and
        // callbacks run.
        if (from == to) {
            if (!((to == maxMaskWidth && isAnimationEndNeedScrollPage) || to == minMaskWidth)) {
                return;
            }
            progressBody.setVisibility(VISIBLE);
            progressEye.setVisibility(VISIBLE);
        }

        final ViewGroup.LayoutParams layoutParams = progressBody.getLayoutParams();
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(1000);

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            // The decelerated fraction goes from 0 to 1, so the width moves from from to to: from
            // 50 to 150 at fraction 0.5 gives 100.
            layoutParams.width = (int) (from + (to - from) * (float) animation.getAnimatedValue());
            progressBody.setLayoutParams(layoutParams);

            if (onRewardUnlockListener == null) {
                return;
            }
            for (int i = 0; i < progressList.length; i++) {
                // A stage counts as unlocked once the current width reaches its mask width, if
                // that width was beyond the starting width.
                if (getMaskWidth(i) <= layoutParams.width && getMaskWidth(i) > from) {
                    onRewardUnlockListener.onRewardUnLock(i);
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                progressBody.setVisibility(VISIBLE);
                progressEye.setVisibility(VISIBLE);
                eatVapView.setVisibility(View.VISIBLE);
                eatVapView.startPlay(getContext().getAssets(), VAP_PROGRESS_EAT_ANIM);
                if (onProgressBarScrollPageListener != null) {
                    onProgressBarScrollPageListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared so a later startAnimation call cannot replay a finished animator.
                valueAnimator = null;
                eatVapView.setVisibility(View.GONE);
                eatVapView.stopPlay();
                if (onRewardUnlockListener != null) {
                    for (int i = 0; i < progressList.length; i++) {
                        // Uses the final target width, so a stage reached only by the last frame
                        // is still reported.
                        if (getMaskWidth(i) <= to && getMaskWidth(i) > from) {
                            onRewardUnlockListener.onRewardUnLock(i);
                        }
                    }
                }
                if (onProgressBarScrollPageListener != null) {
                    if (isAnimationEndNeedScrollPage) {
                        // The eye is hidden at full width, and the scroll request is posted on the
                        // main thread 300 ms later.
                        progressEye.setVisibility(View.GONE);
                        MainHandlerUtil.postDelay(() ->
                                onProgressBarScrollPageListener.onScrollPage(), 300L);
                    } else {
                        onProgressBarScrollPageListener.onAnimationFinish();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Index 0..4 selects one of the five stage labels; the label shows that stage's score when the
     * list has one and is hidden otherwise.
     */
    private void setProgressText(int index) {
        TextView taskScoreTv = null;
        switch (index) { //@formatter:off
            case 0: taskScoreTv = firstScoreTv; break;
            case 1: taskScoreTv = secondScoreTv; break;
            case 2: taskScoreTv = thirdScoreTv; break;
            case 3: taskScoreTv = fourthScoreTv; break;
            case 4: taskScoreTv = fifthScoreTv; break;
            default: break;
        }
        if (taskScoreTv == null) {
            return;
        }

        if (progressList.length > index) {
            taskScoreTv.setVisibility(VISIBLE);
            taskScoreTv.setText(String.valueOf(progressList[index]));
        } else {
            taskScoreTv.setVisibility(GONE);
        }
    }

    public void setLockState(boolean isLock) {
        if (isLock) {
            progressBody.setVisibility(View.GONE);
            progressEye.setVisibility(View.GONE);
            lockStateIv.setVisibility(View.VISIBLE);
        } else {
            progressBody.setVisibility(View.VISIBLE);
            progressEye.setVisibility(View.VISIBLE);
            lockStateIv.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are stored before any check, so they replace earlier ones even when this call
     * returns early.
     */
    public void setProgress(long curValue, long fromValue, long toValue,
                            OnProgressBarScrollPageListener onProgressBarScrollPageListener,
                            NewPlayerRewardAdapter.OnRewardUnlockListener onRewardUnlockListener) {
        this.onProgressBarScrollPageListener = onProgressBarScrollPageListener;
        this.onRewardUnlockListener = onRewardUnlockListener;
        if (progressList == null || progressList.length == 0) {
            return;
        }
        int fromWidthTmp = 0;
        int toWidthTmp = 0;
        final ViewGroup.LayoutParams layoutParams = progressBody.getLayoutParams();
        boolean isAnimationEndNeedScrollPage = false;
        //当前进度已经超过目标最大值了,就直接不显示了
        if (curValue >= toValue) {
            progressBody.setVisibility(GONE);
            progressEye.setVisibility(GONE);
            return;
        } else if (fromValue > progressList[progressList.length - 1]) {
            layoutParams.width = maxMaskWidth;
            progressBody.setLayoutParams(layoutParams);
            progressBody.setVisibility(VISIBLE);
            progressEye.setVisibility(GONE);
            return;
        } else if (curValue >= fromValue) {
            progressBody.setVisibility(GONE);
            progressEye.setVisibility(GONE);
        } else {
            progressBody.setVisibility(VISIBLE);
            progressEye.setVisibility(VISIBLE);
        }
        // Finds the start width. Before the first stage it is a share of the stage-0 width: with
        // curValue 0, stage score 100 and fromValue 25 it is a quarter of getMaskWidth(0), raised
        // to minMaskWidth if smaller.
        for (int i = 0; i < progressList.length; i++) {
            long stageScore = progressList[i];
            if (i == 0 && fromValue <= stageScore) {
                // 从固定位置开始
                int varWith = (int) ((float) getMaskWidth(0) * (fromValue - curValue) / (stageScore - curValue));
                varWith = Math.max(minMaskWidth, varWith);
                fromWidthTmp = varWith;
                break;
            } else if (i != progressList.length - 1 && fromValue > stageScore && fromValue <= progressList[i + 1]) {
                // 在阶梯中间
                int varWith = (int) (getMaskWidth(i) + (float) (getMaskWidth(i + 1) - getMaskWidth(i)) * (fromValue - stageScore)
                        / (progressList[i + 1] - stageScore));
                varWith = Math.min(maxMaskWidth, varWith);
                fromWidthTmp = varWith;
                break;
            } else if (i == progressList.length - 1 && fromValue > stageScore) {
                // 至少在目标得到以后了
                fromWidthTmp = maxMaskWidth;
            }
        }

        // Finds the target width the same way, but a score exactly on a stage falls into the
        // branch starting at that stage, so it still maps to that stage's mask width.
        for (int i = 0; i < progressList.length; i++) {
            long stageScore = progressList[i];
            if (i == 0 && toValue < stageScore) {
                // 从固定位置开始
                int varWith = (int) ((float) getMaskWidth(0) * (toValue - curValue) / (stageScore - curValue));
                varWith = Math.max(minMaskWidth, varWith);
                toWidthTmp = varWith;
                break;
            } else if (i != progressList.length - 1 && toValue >= stageScore && toValue < progressList[i + 1]) {
                // 在阶梯中间
                int varWith = (int) (getMaskWidth(i) + (float) (getMaskWidth(i + 1) - getMaskWidth(i)) * (toValue - stageScore)
                        / (progressList[i + 1] - stageScore));
                varWith = Math.min(maxMaskWidth, varWith);
                toWidthTmp = varWith;
                break;
            } else if (i == progressList.length - 1 && toValue >= stageScore) {
                // 至少在目标得到以后了
                toWidthTmp = maxMaskWidth;
                // Only a target strictly beyond the last stage asks for a page scroll; landing
                // exactly on it just fills the bar.
                if (toValue > stageScore) {
                    isAnimationEndNeedScrollPage = true;
                }
            }
        }
        // The body is drawn at the start width now, so the bar shows the old progress until
        // startAnimation runs.
        layoutParams.width = fromWidthTmp;
        progressBody.setLayoutParams(layoutParams);
        makeAnimation(fromWidthTmp, toWidthTmp, isAnimationEndNeedScrollPage);
    }


    public void setProgressList(int curScore, int totalScore, long[] progressList) {
        this.progressList = progressList;
        // The total score is shown in the start label only when it is positive.
        if (totalScore > 0) {
            startScoreTv.setVisibility(VISIBLE);
            startScoreTv.setText(String.valueOf(totalScore));
        } else {
            startScoreTv.setVisibility(GONE);
        }

        // All five labels are refreshed so that labels left over from a longer earlier list are
        // hidden.
        for (int i = 0; i < 5; i++) {
            setProgressText(i);
        }
    }

    /**
     * Does nothing if setProgress built no animator, the animator has already started, or it has
     * ended and been cleared.
     */
    public void startAnimation() {
        if (valueAnimator != null && !valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

}
