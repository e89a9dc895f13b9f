/*
 * Shows an in-game kill-count broadcast: the number, or one to three question-mark icons for large
 * counts, together with a crosshair image, a frame-animated hot zone and a highlight layer.
 * setAndStartKillAnim acts only when the config switch and the caller's flag are both on. A
 * positive count goes to showNumKillAnim, which sets the display through setKillNum and plays a
 * lazily built, reused AnimatorSet. The set's start listener shows the view and starts the
 * hot-zone drawables through startHotAnim; end or cancel stops them through stopHotAnim and hides
 * the view. lastHotAnimResId carries the previous hot-zone color from one play to the next.
 */
package com.talvavia.snake.module.game.ui.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.cmpgame.R;
import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.define.font.FontResDef;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.ui.widget.NumberFontView;

/**
 * 游戏内击杀数播报，带红蓝紫热区动画效果
 */
public class GameKillNumBroadcastView extends ConstraintLayout {

    /**
     * Frame-animation backgrounds for the hot zone; startHotAnim casts the chosen one to
     * AnimationDrawable and starts it.
     */
    private static final int RedHotResId = R.drawable.game_kill_num_hot_red;

    private static final int BlueHotResId = R.drawable.game_kill_num_hot_blue;

    private static final int PurpleHotResId = R.drawable.game_kill_num_hot_purple;

    /**
     * Highlight frames, played on hotLightAnimView only when the hot-zone color differs from the
     * previous play.
     */
    private static final int LightHotResId = R.drawable.game_kill_num_hot_light;

    /**
     * 击杀数字
     */
    private final NumberFontView killNumView;

    /**
     * 击杀数问号表示
     */
    private final KillNumQuestionView questionView;

    /**
     * 不含数字的击杀的准星图片
     */
    private final ImageView killImg;

    /**
     * 击杀热区动画
     */
    private final ImageView hotAnimView;

    /**
     * 热区上的高光动画
     */
    private final ImageView hotLightAnimView;

    /**
     * 击杀数下方的 space
     */
    private final Space killNumSpace;

    /**
     * 热区下方的 space
     */
    private final Space hotSpace;

    public GameKillNumBroadcastView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Built on the first positive count and reused afterwards; on reuse, the scale animators are
     * retargeted between killNumView and questionView.
     */
    private AnimatorSet killNumAnim;

    // 上一次使用的热区动画资源
    private int lastHotAnimResId = RedHotResId;

    /**
     * Inflates the layout into this view and caches its children. The digit font uses the same
     * three dimensions, qb_px_14, qb_px_15 and negative qb_px_3, that KillNumQuestionView uses for
     * icon width, height and spacing.
     */
    public GameKillNumBroadcastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.game_kill_num_view, this);
        killNumView = findViewById(R.id.kill_num_view);
        killNumView.setGravity(Gravity.CENTER_VERTICAL);
        questionView = findViewById(R.id.kill_num_question_view);
        killImg = findViewById(R.id.kill_num_kill_img);
        hotAnimView = findViewById(R.id.kill_num_hot_view);
        hotLightAnimView = findViewById(R.id.kill_num_hot_light_view);
        killNumSpace = findViewById(R.id.kill_num_bottom_space);
        hotSpace = findViewById(R.id.kill_num_hot_bottom_space);

        int offsetX = getDimensionPixelSize(R.dimen.qb_px_14);
        int offsetY = getDimensionPixelSize(R.dimen.qb_px_15);
        killNumView.setFont(offsetY, offsetX, FontResDef.GAME_KILL_NUM_RES_IDS);
        killNumView.setOffsetX(-getDimensionPixelSize(R.dimen.qb_px_3));
    }

    private int getDimensionPixelSize(@DimenRes int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * 重置状态
     */
    private void reset() {
        if (killNumAnim != null) {
            killNumAnim.cancel();
        }
        lastHotAnimResId = RedHotResId;
        hotAnimView.setBackgroundResource(0);
        hotLightAnimView.setBackgroundResource(0);
    }

    /**
     * 根据数字设置击杀数字
     * 0 ，不显示
     * 1 ~ 1099  设置数字，最大显示 999
     * 1100 以上为问号表示
     */
    private void setKillNum(int killNum) {
        // showNumKillAnim returns before calling this with such a value, so only other callers
        // would reach this hiding branch.
        if (killNum <= 0) {
            killNumView.setVisibility(GONE);
            questionView.setVisibility(GONE);
            killImg.setVisibility(GONE);
            hotAnimView.setVisibility(GONE);
            hotLightAnimView.setVisibility(GONE);
            return;
        }
        killImg.setVisibility(VISIBLE);
        hotAnimView.setVisibility(VISIBLE);
        hotAnimView.setBackgroundResource(0);
        hotLightAnimView.setVisibility(VISIBLE);
        hotLightAnimView.setBackgroundResource(0);
        if (killNum <= 1099) {
            int positiveNum = Math.min(killNum, 999);
            questionView.setVisibility(GONE);
            killNumView.setVisibility(VISIBLE);
            killNumView.setNum(positiveNum);
        } else if (killNum <= 1999) {
            killNumView.setVisibility(GONE);
            questionView.setVisibility(VISIBLE);
            questionView.setQuestionNum(1);
        } else if (killNum <= 4999) {
            killNumView.setVisibility(GONE);
            questionView.setVisibility(VISIBLE);
            questionView.setQuestionNum(2);
        } else {
            killNumView.setVisibility(GONE);
            questionView.setVisibility(VISIBLE);
            questionView.setQuestionNum(3);
        }
    }

    /**
     * The set's total length comes from the 3000 ms placeholder animation on this view. The hot
     * zone stays opaque for 1500 ms and fades over the next 1000 ms. Meanwhile the number shrinks
     * from 1.5x to 0.8x in 180 ms and settles at 1x over the following 70 ms.
     */
    private void showNumKillAnim(final int killNum) {
        // 确认展示，并设置数字
        if (killNum <= 0) {
            setVisibility(GONE);
            return;
        }
        // setKillNum must run first so that the visibility check below picks whichever of
        // killNumView or questionView it has just shown.
        setKillNum(killNum);
        if (killNumAnim == null) {
            killNumAnim = new AnimatorSet();

            // hotView 进场动画
            PropertyValuesHolder hotViewAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 1);
            ObjectAnimator hotAlphaShow = ObjectAnimator.ofPropertyValuesHolder(hotAnimView, hotViewAlphaHolder);
            hotAlphaShow.setDuration(1500);

            // hotView 退场动画
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
            ObjectAnimator hotAlphaHide = ObjectAnimator.ofPropertyValuesHolder(hotAnimView, alphaHolder);
            hotAlphaHide.setDuration(1000);
            hotAlphaHide.setStartDelay(1500);

            // 击杀数字入场动画
            LinearLayout numAnimView = killNumView.getVisibility() == VISIBLE ? killNumView : questionView;
            PropertyValuesHolder scaleXHolder1 = PropertyValuesHolder.ofFloat("scaleX", 1.5f, 0.8f);
            PropertyValuesHolder scaleYHolder1 = PropertyValuesHolder.ofFloat("scaleY", 1.5f, 0.8f);
            ObjectAnimator scaleAnim1 = ObjectAnimator.ofPropertyValuesHolder(numAnimView, scaleXHolder1, scaleYHolder1);
            scaleAnim1.setDuration(180);

            // 击杀数字还原动画
            PropertyValuesHolder scaleXHolder2 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
            PropertyValuesHolder scaleYHolder2 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
            ObjectAnimator scaleAnim2 = ObjectAnimator.ofPropertyValuesHolder(numAnimView, scaleXHolder2, scaleYHolder2);
            scaleAnim2.setStartDelay(180);
            scaleAnim2.setDuration(70);

            // 占位的动画
            PropertyValuesHolder viewAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 1);
            // Keeps the set running for 3000 ms, so the end callback, and the hide it performs,
            // come after the hot-zone fade.
            ObjectAnimator viewAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(this, viewAlphaHolder);
            viewAlphaAnim.setDuration(3000);

            killNumAnim.playTogether(hotAlphaShow, hotAlphaHide, scaleAnim1, scaleAnim2, viewAlphaAnim);
        } else {
            // Cancelling first fires the previous listener, which removes itself and hides the
            // view before the new listener is added. Only the scale animators are retargeted; the
            // alpha animators keep hotAnimView and this view.
            killNumAnim.cancel();
            LinearLayout numAnimView = killNumView.getVisibility() == VISIBLE ? killNumView : questionView;
            for (Animator child : killNumAnim.getChildAnimations()) {
                ObjectAnimator childAnim = (ObjectAnimator) child;
                if (childAnim.getTarget() == killNumView || childAnim.getTarget() == questionView) {
                    childAnim.setTarget(numAnimView);
                }
            }
        }
        // Each play adds a fresh listener that captures this killNum. Each listener removes itself
        // on end or cancel, so listeners do not pile up on the reused set.
        killNumAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Needed because the previous play's end or cancel left the view GONE.
                setVisibility(VISIBLE);
                startHotAnim(killNum);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                killNumAnim.removeListener(this);
                stopHotAnim();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                killNumAnim.removeListener(this);
                stopHotAnim();
                setVisibility(GONE);
            }
        });
        killNumAnim.start();
    }

    /**
     * 击杀数个位决定热区颜色：
     * <p>
     * 红色（1、2、3），蓝色（4、5、6、7），紫色（8、9、0）
     * <p>
     * 每 10 个击杀缩放系数增加 0.1，最多增加 11 次；
     */
    private void startHotAnim(int killNum) {
        int hotAnimTmpResId;
        float hotAnimRatio;
        final int colorKillValue = killNum % 10;
        final int scaleKillValue = killNum / 10;
        if (colorKillValue >= 1 && colorKillValue <= 3) {
            hotAnimTmpResId = RedHotResId;
        } else if (colorKillValue >= 4 && colorKillValue <= 7) {
            hotAnimTmpResId = BlueHotResId;
        } else {
            hotAnimTmpResId = PurpleHotResId;
        }

        final int hotResId = hotAnimTmpResId;
        // hotAnim 开始阶段的缩放系数
        float startScale = 1;
        float addRatio = 0.1f;
        // 每 10 个击杀一层的变化
        hotAnimRatio = startScale + Math.min(scaleKillValue, 11) * addRatio;
        // bottom 的位置
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) killNumSpace.getLayoutParams();
        int space1MarginTopRatioZero = getDimensionPixelSize(R.dimen.qb_px_32);
        // Vertical offset from killNumSpace's top margin up to qb_px_32, used as the top of the
        // hot zone when computing the pivot.
        int space1MarginTop = (int) (space1MarginTopRatioZero - marginLayoutParams.topMargin);
        int hotAnimWidth = getDimensionPixelSize(R.dimen.qb_px_37);
        int hotAnimHeight = getDimensionPixelSize(R.dimen.qb_px_17);

        // In either branch the pivot is half of qb_px_37 across, and space1MarginTop plus half of
        // qb_px_17 (truncated to whole pixels) down.
        float hotAnimPivotX;
        float hotAnimPivotY;
        if (hotAnimTmpResId == PurpleHotResId) {
            hotAnimPivotX = (float) (hotAnimWidth / 2.0);
            hotAnimPivotY = space1MarginTop + (int) (hotAnimHeight / 2.0);
        } else {
            hotAnimPivotX = (float) (hotAnimWidth / 2.0);
            hotAnimPivotY = space1MarginTop + (int) (hotAnimHeight / 2.0);
        }
        hotAnimView.setBackgroundResource(hotAnimTmpResId);
        hotAnimView.setPivotX(hotAnimPivotX);
        hotAnimView.setPivotY(hotAnimPivotY);

        hotAnimView.setScaleX(hotAnimRatio);
        hotAnimView.setScaleY(hotAnimRatio);

        ViewGroup.MarginLayoutParams hotSpaceLayoutParams = (ViewGroup.MarginLayoutParams) hotSpace.getLayoutParams();
        // 高光的缩放原点与热区的缩放原点对齐
        float hotLightRatio = 0.5f;
        // The highlight's pivot Y is qb_px_115 minus qb_px_49 minus hotSpace's top margin, plus
        // the hot zone's pivot Y, so both layers scale about the same point with the same ratio.
        float hotLightAnimPivotX = hotLightRatio * getDimensionPixelSize(R.dimen.qb_px_95);
        float hotLightAnimPivotY = getDimensionPixelSize(R.dimen.qb_px_115)
                - getDimensionPixelSize(R.dimen.qb_px_49)
                - hotSpaceLayoutParams.topMargin
                + hotAnimPivotY;
        hotLightAnimView.setPivotX(hotLightAnimPivotX);
        hotLightAnimView.setPivotY(hotLightAnimPivotY);

        hotLightAnimView.setScaleX(hotAnimRatio);
        hotLightAnimView.setScaleY(hotAnimRatio);
        // 热区颜色变化时才播放高光动画
        if (lastHotAnimResId != hotResId) {
            hotLightAnimView.setBackgroundResource(LightHotResId);
        } else {
            hotLightAnimView.setBackgroundResource(0);
        }
        lastHotAnimResId = hotResId;
        // The highlight background is null when it was cleared above, hence the check. The
        // hot-zone background was just set, so it is started without a check.
        AnimationDrawable lightAnimDrawable = (AnimationDrawable) hotLightAnimView.getBackground();
        if (lightAnimDrawable != null) {
            lightAnimDrawable.start();
        }
        AnimationDrawable animDrawable = (AnimationDrawable) hotAnimView.getBackground();
        animDrawable.start();
        // The debug log divides each pivot by qb_px_49 or qb_px_115 to print it as a fraction of
        // that size.
        if (UtilConfig.DEBUG) {
            LogUtils.i("hotAnimView",
                    "killNum" + killNum + ", colorKillValue: " + colorKillValue + ", scaleKillValue: "
                            + scaleKillValue + ", scaleX: " + hotAnimRatio + ", scaleY: " + hotAnimRatio
                            + ", hotAnimPivotY: " + hotAnimPivotY / getDimensionPixelSize(R.dimen.qb_px_49)
                            + ", hotLightAnimPivotY: " + hotLightAnimPivotY / getDimensionPixelSize(R.dimen.qb_px_115));
        }
    }

    /**
     * Stops both frame animations and clears both backgrounds; the null checks cover views whose
     * backgrounds were already cleared.
     */
    private void stopHotAnim() {
        final AnimationDrawable animDrawable = (AnimationDrawable) hotAnimView.getBackground();
        if (animDrawable != null) {
            animDrawable.stop();
        }
        hotAnimView.setBackgroundResource(0);
        final AnimationDrawable lightAnimDrawable = (AnimationDrawable) hotLightAnimView.getBackground();
        if (lightAnimDrawable != null) {
            lightAnimDrawable.stop();
        }
        hotLightAnimView.setBackgroundResource(0);
    }

    /**
     * 击杀数量大于 0 时播放动画，否则重置
     */
    public void setAndStartKillAnim(int newKillNum, boolean showNumberAnim) {
        final OfflineGameConfig offlineGameConfig = ConfigManager.getInstance().getmConfig().offlineGameConfig;
        // 全局开关是否展示动画
        if (offlineGameConfig != null && offlineGameConfig.showNewKillBroadcast() && showNumberAnim) {
            if (newKillNum <= 0) {
                reset();
            } else {
                showNumKillAnim(newKillNum);
            }
        }
    }

}
