/*
 * Pass icon on the game-over screens that shows the current pass rank and the progress toward the
 * next rank. It redraws when one of the listed result views becomes visible. refreshExp saves the
 * new total in PassCheckManager and reports the gain to Unity. It then plays progress animations
 * one after another, raising the rank label as each bar fills, and posts a PassExpChangeEvent at
 * the end. playFlyAnim adds a FlyAnimationView that flies a medal image from a given view to this
 * icon. doJump does nothing, and needShowRedDot is always false.
 */
package com.talvavia.snake.module.passcheck.icon;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.animation.FlyAnimationView;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.module.game.ui.gameover.OffGameOverView;
import com.talvavia.snake.module.olgame.over.OClanScoreView;
import com.talvavia.snake.module.olgame.over.OGameOverFragment;
import com.talvavia.snake.module.olgame.over.OTeamRankView;
import com.talvavia.snake.module.olgame.over.rankview.OGameScoreTeamRankView;
import com.talvavia.snake.module.olgame.over.rankview.OGameScoreView;
import com.talvavia.snake.module.passcheck.event.PassEventManager;
import com.talvavia.snake.online.robcoin.ui.RobCoinPerfermanceView;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *   通行证：游戏结束界面入口
 * </pre>
 */
public class GameOverPassIcon extends PassCheckIcon {
    private static final String TAG = "GameOverPassIcon";

    /** 通行证等级 */
    private TextView passLevelTv;
    /** 通行证进度 */
    private ProgressBar passProgress;
    /** 发光的进度 */
    private ImageView passLightProgress;
    /** 红点 */
    private ImageView passRedDotImg;

    public GameOverPassIcon(@NonNull Context context) {
        super(context);
    }

    public GameOverPassIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView() {
        // These ids come from the layout returned by getLayRes. refreshView reads all four views,
        // so they are found before it runs.
        passLevelTv = findViewById(R.id.game_over_pass_level);
        passProgress = findViewById(R.id.game_over_pass_progress);
        passRedDotImg = findViewById(R.id.game_over_pass_reddot_img);
        passLightProgress = findViewById(R.id.game_over_pass_light_progress);

        refreshView();
    }

    @Override
    protected int getLayRes() {
        return R.layout.game_over_pass_check_icon;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        // Fixed size of 84 by 34 dp, converted to pixels.
        return new FrameLayout.LayoutParams(ScreenUtil.dip2px(84), ScreenUtil.dip2px(34));
    }

    @Override
    protected int getBackgroundDrawable() {
        return R.drawable.bg_game_end_battle_pass_icon;
    }

    @Override
    protected void doJump() {
        //没有跳转什么的
    }

    @Override
    protected boolean needShowRedDot() {
        // Always false, so refreshView always hides the red dot.
        return false;
    }

    /**
     * 在游戏结束的主要界面显示以及隐藏时候，都会调用
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Android also calls this when an ancestor's visibility changes. Only a change to VISIBLE
        // is used, and only the listed game-over and score views trigger a refresh.
        if (visibility != View.VISIBLE) {
            return;
        }
        if (changedView instanceof OGameOverFragment
                || changedView instanceof OffGameOverView
                || changedView instanceof OClanScoreView
                || changedView instanceof OTeamRankView
                || changedView instanceof OGameScoreTeamRankView
                || changedView instanceof OGameScoreView
                || changedView instanceof RobCoinPerfermanceView
        ) {
            refreshView();
        }
    }

    @Override
    protected boolean redDotShown() {
        // Returns false until initView has found the red-dot view.
        if (passRedDotImg == null) {
            return false;
        }
        return passRedDotImg.getVisibility() == View.VISIBLE;
    }

    public void playFlyAnim(ViewGroup parentView, View flyView, @Nullable Runnable runnable) {
        // Does nothing when either view is missing. Otherwise the work is posted to the main
        // thread, and screen positions are read there.
        if (parentView == null || flyView == null) {
            return;
        }
        MainHandlerUtil.post(() -> {
            FlyAnimationView anim = new FlyAnimationView(parentView.getContext());
            parentView.addView(anim, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 记录launchView的位置
            int[] psLaunchView = new int[2];
            // One two-int array is reused for both positions. The start is the centre of flyView;
            // for example, a 100-px-wide view at x 200 starts at x 250.
            flyView.getLocationOnScreen(psLaunchView);

            // 粒子出现的位置   launchView的中间
            int startX = (int) (psLaunchView[0] + 0.5 * flyView.getWidth());
            int startY = (int) (psLaunchView[1] + 0.5 * flyView.getHeight());

            // 记录当前view的位置
            getLocationOnScreen(psLaunchView);
            // The end point is the centre of this icon in screen coordinates.
            int endX = (int) (psLaunchView[0] + 0.5 * getWidth());
            int endY = (int) (psLaunchView[1] + 0.5 * getHeight());


            int res = R.drawable.pass_check_task_season_medal_img ;
            // runnable is passed to the animation view; this method never calls it itself.
            anim.playAnimation(startX, startY, endX, endY, res, runnable);
        });
    }

    public void refreshExp(int exp) {
        // Rank and per-rank experience are read before the total changes, so they describe the
        // state before the gain.
        int currentRank = PassCheckManager.getInstance().getCurrentRank();
        int currentRankUpExp = PassCheckManager.getInstance().getPerRankExp();

        // 重置之前的经验值
        int totalExp = PassCheckManager.getInstance().getTotalExp();
        // The new total is stored and sent to Unity as add_exp before any animation plays. The
        // stored value does not depend on the animation finishing.
        int newTotalExp = totalExp + exp;
        PassCheckManager.getInstance().setPassTotalExp(newTotalExp);
        UnityIPCMsg msg = new UnityIPCMsg("AddBattlePassExp");
        msg.sendReqData(new JsonBuilder().put("add_exp", Integer.valueOf(exp)).build());
        LogUtils.d("GameOverPassIcon Add Exp: " + exp + ", totalExp: " + newTotalExp);

        AnimatorSet animatorSet = new AnimatorSet();

        List<Animator> animators = new ArrayList<>();

        // Listener for the last partial bar. It only moves the bar and never changes the rank
        // label.
        OnProgressUpdateListener listener = new OnProgressUpdateListener() {
            @Override
            public void onUpdate(int progress) {
                passProgress.setProgress(progress);
            }

            @Override
            public void onFinish() {

            }
        };
        // Example with 100 exp per rank, a total of 250 and a gain of 180. beforeExpUp is 50 and
        // progressDiff is 230, so rank = 230/100+1 = 3 steps. The steps fill 50→100 and show
        // rank+1, fill 0→100 and show rank+2, then fill 0 to 430%100 = 30. If the gain lands
        // exactly on a rank boundary, the last step animates 0 to 0.
        int beforeExpUp = totalExp % currentRankUpExp;
        int progressDiff = beforeExpUp + exp;
        if (progressDiff >= currentRankUpExp) {
            int rank = progressDiff / currentRankUpExp + 1;
            for (int i = 0; i < rank; i++) {
                if (i == 0) {
                    animators.add(createProgressAnim(beforeExpUp, currentRankUpExp, new UpLevelProgressUpdateAdapter(currentRank + i + 1)));
                    animators.add(createProgressEndAnim());
                } else if (i == rank - 1) {
                    animators.add(createProgressAnim(0, newTotalExp % currentRankUpExp, listener));
                } else {
                    animators.add(createProgressAnim(0, currentRankUpExp, new UpLevelProgressUpdateAdapter(currentRank + i + 1)));
                    animators.add(createProgressEndAnim());
                }
            }
        } else {
            // The gain stays inside the current rank, so one bar animation runs from the old
            // partial value to the new one, with no label change.
            animators.add(createProgressAnim(beforeExpUp, beforeExpUp + exp, listener));
        }

        // Steps run in order: each fill takes 1000 ms and each flash 500 ms. The event is posted
        // only after the whole sequence completes.
        animatorSet.playSequentially(animators);
        animatorSet.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                PassEventManager.postPassExpChangeEvent();
            }
        });
        animatorSet.start();
    }

    /**
     * 进度动画
     */
    private Animator createProgressAnim(int start, int end, OnProgressUpdateListener listener) {
        // Linear one-second int animation. Each frame's value goes to onUpdate, and onFinish runs
        // on completion; both are skipped for a null listener.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(animation -> {
            Integer progress = (Integer) animation.getAnimatedValue();
            if (listener != null) {
               listener.onUpdate(progress);
            }
        });
        valueAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        return valueAnimator;
    }

    /**
     * 发亮动画带着图标放大动画
     */
    private Animator createProgressEndAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Scale and glow run at the same time, each lasting 500 ms in total.
        animatorSet.playTogether(createScaleAnim(), createAlphaAnim());
        return animatorSet;
    }

    /**
     * 在经验条满的时候，一并放大图标
     */
    private Animator createScaleAnim() {
        AnimatorSet set = new AnimatorSet();

        // The rank label grows to 115% over 250 ms, then shrinks back over the next 250 ms.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 1.15F);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 1.15F);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(passLevelTv, holder1, holder2);
        anim.setDuration(250);

        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleX", 1.15F, 1.0F);
        PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("scaleY", 1.15F, 1.0F);
        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(passLevelTv, holder3, holder4);
        anim2.setDuration(250);

        set.playSequentially(anim, anim2);
        return set;
    }

    /**
     * 经验条满了，会加一个发亮的图
     */
    private Animator createAlphaAnim() {
        // 透明度动画
        AnimatorSet animatorSet = new AnimatorSet();
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        // The glow overlay fades in and then out, 250 ms each, and ends fully transparent.
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(passLightProgress, holder1);
        animator1.setDuration(250);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(passLightProgress, holder2);
        animator2.setDuration(250);

        animatorSet.playSequentially(animator1, animator2);
        return animatorSet;
    }

    /**
     * 多升级的时候
     */
    private class UpLevelProgressUpdateAdapter implements OnProgressUpdateListener {

        /**
         * Rank number to show once this fill finishes.
         */
        private int newLevel;

        public UpLevelProgressUpdateAdapter(int newLevel) {
            this.newLevel = newLevel;
        }

        @Override
        public void onUpdate(int progress) {
            passProgress.setProgress(progress);
        }

        @Override
        public void onFinish() {
            // The label changes only after the fill ends, so the new number appears when the bar
            // is full.
            passLevelTv.setText(String.valueOf(newLevel));
        }
    }

    /**
     * Callbacks for one progress animation: the value on each frame and a completion call.
     */
    private interface OnProgressUpdateListener {

        void onUpdate(int progress);

        void onFinish();
    }

    @Override
    protected void refreshView() {
        LogUtils.d(TAG, "refreshView: ");
        // When inActiveTime() is false, the icon hides itself and skips the rest.
        if (!inActiveTime()) {
            this.setVisibility(View.GONE);
            return;
        }
        passRedDotImg.setVisibility(needShowRedDot() ? View.VISIBLE : View.GONE);

        int currentRank = PassCheckManager.getInstance().getCurrentRank();
        passLevelTv.setText(String.valueOf(currentRank));
        int totalExp = PassCheckManager.getInstance().getTotalExp();
        int currentRankUpExp = PassCheckManager.getInstance().getPerRankExp();
        passProgress.setMax(currentRankUpExp);
        // The bar shows only the experience within the current rank. For example, a total of 250
        // with 100 per rank gives max 100 and progress 50.
        passProgress.setProgress(totalExp % currentRankUpExp);
    }

}
