/*
 * Shows a panel that tracks how many floaters have been collected toward the current egg level. It
 * animates a progress bar and count text, and plays an SVGA upgrade animation when a level is
 * completed. Collection events enter through onCollectFloater, which drives the animStep state
 * machine: slide in, wait 750 ms, fill the bar, then fade out 1.5 s after the last fill. Level
 * data comes from HatchEggManager, and a completed level chains straight into the next level's
 * fill. resetView returns everything to the count-zero state, and both constructors call it.
 */
package com.talvavia.snake.module.game.ui.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.activity.HatchEggConfig;
import com.talvavia.snake.app.config.game.OffFloaterConfig;
import com.talvavia.snake.helper.other.sound.OffGameVoiceUtil;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.animation.CustomPathInterpolator;
import com.talvavia.snake.lib.widget.progress.CustomProgressBar;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.module.game.logic.entity.FloaterEvent;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeUILoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

/**
 *
 * 游戏内单人彩蛋模块
 *
 */
public class FloaterCollectView extends FrameLayout {

    private static final String TAG = "FloaterView";

    /**
     * Stages of the panel's animation cycle: None means hidden and idle, Start covers the slide-in
     * and the 750 ms wait, Progress is a running or just-finished fill, and End is the fade-out;
     * closeAnim sets the step back to None when the fade completes.
     */
    private static final int AnimStepNone = 0;
    private static final int AnimStepStart = 1;
    private static final int AnimStepProgress = 2;
    private static final int AnimStepEnd = 3;

    private View floaterBgMask;
    private CustomProgressBar floaterProgressMask;
    private TextView floaterProgressTv;
    private ImageView floaterIcon;
    private TextView floaterTaskDescTv;
    private SVGABaseView hatchEggUpgradeIv;
    private TextView eggValueTv;
    private ObjectAnimator bgMaskAnim;

    private View bgRoot;

    /**
     * Icons indexed by egg level minus one; setFloaterIcon and getFloaterBmp clamp levels outside
     * 1 to 3 to the first or last entry.
     */
    private int[] floaterIconRes = {
            R.drawable.hatch_egg_view_egg_bg_level_one,
            R.drawable.hatch_egg_view_egg_bg_level_two,
            R.drawable.hatch_egg_view_egg_bg_level_three,
    };

    private int animStep = AnimStepNone;

    private ValueAnimator progressAnim;
    private int currentCount;
    private int totalCount;
    /**
     * Fraction the next fill animates to, currentCount divided by totalCount; it can go above 1
     * when the count passes the level's requirement.
     */
    private float endProgress;

    private AnimatorSet animStart;
    private AnimatorSet animEnd;
    private HatchEggConfig.EggLevelInfo eggLevelInfo;
    /**
     * Level number of the final egg, read at reset; completing this level plays the looping
     * upgrade animation instead of advancing to another level.
     */
    private int maxLevel;

    /**
     * Kept as fields so the same instances can be removed from the main handler when a newer event
     * or a reset arrives.
     */
    private Runnable closeTask = () -> closeAnim();

    private Runnable progressStartTask = () -> startProgressAnim();

    /**
     * lastIconLevel is the level whose upgrade animation last played, 0 after reset; lastProgress
     * is the unclamped bar value last drawn, and the next fill starts from it.
     */
    private int lastIconLevel;
    private float lastProgress;

    private static final String HatchEggUpgradeSvage = "svga/single_over/floater/hatch_egg_upgrade.svga";
    private static final String FloaterGetFirstSvage = "svga/single_over/floater/floater_get_first.svga";

    public FloaterCollectView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FloaterCollectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 同级别不播放svage,升级播放
     * @param levelId
     */
    private void changeFloaterAnim(int levelId) {
        // For example, after reset lastIconLevel is 0, so the first call with level 2 plays the
        // animation and a second call with level 2 returns here.
        if(lastIconLevel == levelId) {
            return;
        }

        lastIconLevel = levelId;

        // 升级
        justPlayFloaterAnim(levelId, false);

    }


    private void checkEggInfoLevel(int floaterCount) {
        // A null result leaves totalCount and both texts at their previous values.
        eggLevelInfo = HatchEggManager.getInstance().getEggInfoByCount(floaterCount);
        if (eggLevelInfo != null) {
            totalCount = eggLevelInfo.needCollect;
            floaterTaskDescTv.setText(String.format(OffFloaterConfig.getFloaterDesc(), totalCount));
            eggValueTv.setText(String.format("价值%d苹果", eggLevelInfo.diamond_value));
        }
    }

    private void closeAnim() {
        // The fade, a 150 ms alpha drop from 1 to 0, is built once and reused.
        if (animEnd == null) {
            animEnd = new AnimatorSet();
            ObjectAnimator floaterAnim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
            animEnd.setDuration(150L);
            animEnd.play(floaterAnim);
        }

        // A new listener is added on every close and removes all listeners on completion, so
        // listeners do not pile up across cycles.
        animEnd.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animator) {
                animEnd.removeAllListeners();
                // The view is hidden first, then alpha is restored to 1 so the next slide-in
                // starts fully opaque.
                setVisibility(GONE);
                setAlpha(1f);
                animStep = AnimStepNone;
            }
        });

        animEnd.start();
        animStep = AnimStepEnd;
    }

    private Bitmap getFloaterBmp(int levelId) {
        // Levels are 1-based; with three icons, level 0 maps to index 0 and level 5 maps to index
        // 2.
        levelId = levelId - 1;
        if (levelId < 0) {
            levelId = 0;
        }
        if (levelId >= floaterIconRes.length) {
            levelId = floaterIconRes.length - 1;
        }

        return BitmapFactory.decodeResource(getResources(), floaterIconRes[levelId]);
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's views as children, which the
        // lookups below rely on.
        inflate(getContext(), R.layout.game_floater_collect_view, this);
        floaterProgressMask = findViewById(R.id.floater_progress_bar);
        floaterProgressTv = findViewById(R.id.floater_progress_tv);
        floaterIcon = findViewById(R.id.floater_icon);
        floaterTaskDescTv = findViewById(R.id.floater_task_desc_tv);
        hatchEggUpgradeIv = findViewById(R.id.hatch_egg_upgrade_iv);
        floaterBgMask = findViewById(R.id.floater_bg_mask);
        eggValueTv = findViewById(R.id.hatch_egg_value_tv);
        bgRoot = findViewById(R.id.floater_root);
        EndlessThemeUILoader.setFloatPanelBg(bgRoot, EndlessThemes.mCurrentTheme);
        floaterProgressMask.setProgressPadding(getResources().getDimensionPixelSize(R.dimen.qb_px_1));
        floaterProgressMask.setProgressCircle(true);
        floaterProgressMask.setBgColor(EndlessThemeUILoader.getFloaterProgressBgColor(EndlessThemes.mCurrentTheme));
        int drawableHeight = getResources().getDimensionPixelSize(R.dimen.qb_px_8);
        // Vertical gradient from the top edge to the qb_px_8 height; CLAMP repeats the end color
        // below that height.
        LinearGradient progressGradient = new LinearGradient(0, 0, 0, drawableHeight, Color.parseColor("#FFC625"), Color.parseColor("#FEA210"), Shader.TileMode.CLAMP);
        floaterProgressMask.setDrawColor(progressGradient);

        // The view starts hidden and loaded with the level info for a count of zero.
        resetView();
    }

    private void justPlayFloaterAnim(int levelId, boolean isLoop) {
        // Stops any animation in progress before reloading the asset.
        if (hatchEggUpgradeIv.isShown()) {
            hatchEggUpgradeIv.stopAnimation();
        }

        // Loop count is -1 when isLoop is set, otherwise a single pass.
        hatchEggUpgradeIv.setLoops(isLoop ? -1 : 1);
        hatchEggUpgradeIv.setClearsAfterStop(false);
        // The parse result goes to FloaterCollectCallback together with this view and the level;
        // playUpgradeAnim is what takes a parsed SVGAVideoEntity plus a level and shows it.
        hatchEggUpgradeIv.loadFromAsset(HatchEggUpgradeSvage, new FloaterCollectCallback(this, levelId));
        hatchEggUpgradeIv.setCallback(null);
    }

    private void resetProgressContent() {
        // Order matters: checkEggInfoLevel must set totalCount before setProgress(0) formats the
        // 0/total text.
        checkEggInfoLevel(0);
        setFloaterIcon(1);
        // 0 matches no real level, so the next changeFloaterAnim call plays the upgrade animation.
        lastIconLevel = 0;
        setProgress(0);
        maxLevel = HatchEggManager.getInstance().getLastEggLevel();
        hatchEggUpgradeIv.setVisibility(GONE);
    }

    private void setFloaterIcon(int levelId) {
        levelId = levelId - 1;
        if (levelId < 0) {
            levelId = 0;
        }
        if (levelId >= floaterIconRes.length) {
            levelId = floaterIconRes.length - 1;
        }

        floaterIcon.setImageResource(floaterIconRes[levelId]);
        floaterIcon.setVisibility(VISIBLE);
    }

    private void setProgress(float progress) {
        // The bar is capped at full, but the text and lastProgress use the raw value. With total
        // 10, progress 1.2 gives a full bar and 12/10, and progress 0.35 gives ceil(3.5) = 4, so
        // 4/10.
        float state = Math.min(progress, 1);
        floaterProgressMask.setProgress(state);
        int currentProgressCount = (int) Math.ceil(totalCount * progress);
        floaterProgressTv.setText(currentProgressCount + "/" + totalCount);
        this.lastProgress = progress;
    }

    private void startAnim() {
        // Alpha and visibility are set here because a fade cancelled by onCollectFloater can leave
        // the view visible but partly transparent.
        setAlpha(1f);
        setVisibility(VISIBLE);
        if (animStart == null) {
            animStart = new AnimatorSet();
            // Slides down over 150 ms from qb_px_30 above the resting position to 0; the animation
            // is built once and reused.
            ObjectAnimator floaterAnim = ObjectAnimator.ofFloat(this, "translationY",
                    -getResources().getDimensionPixelSize(R.dimen.qb_px_30), 0);
            animStart.setInterpolator(new CustomPathInterpolator(0.04f,0.55f,0.45f,1.0f));
            animStart.setDuration(150L);
            animStart.play(floaterAnim);
        }
        animStart.start();
        animStep = AnimStepStart;
        // The fill starts 750 ms later; events arriving during that wait only update endProgress,
        // which this task then reads.
        MainHandlerUtil.postDelay(progressStartTask, 750L);
    }

    private void startProgressAnim() {
        setAlpha(1f);
        // A running fill is cancelled without firing its completion listener, and any pending
        // close is dropped so the panel stays up for the new fill.
        if (progressAnim != null) {
            progressAnim.removeAllListeners();
            progressAnim.cancel();
            MainHandlerUtil.remove(closeTask);
        }
        // Starts from the last drawn value, so a restarted fill continues from where the bar is
        // instead of jumping.
        progressAnim = ValueAnimator.ofFloat(lastProgress, endProgress);
        progressAnim.setDuration(500L);
        progressAnim.addUpdateListener(animation -> setProgress((Float) animation.getAnimatedValue()));
        progressAnim.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animator) {
                progressAnim.removeAllListeners();
                // The close is scheduled 1.5 s out; a newer fill or a chained level removes it
                // again.
                MainHandlerUtil.postDelay(closeTask, 1500L);
                if (currentCount >= totalCount) {
                    // At the final level, the completed text and the looping upgrade animation are
                    // shown only once per reset, guarded by the shared isFloaterFully flag.
                    if (eggLevelInfo.level == maxLevel) {
                        if (!HatchEggManager.isFloaterFully) {
                            floaterTaskDescTv.setText(String.format("已成功获得%d级彩蛋", eggLevelInfo.level));
                            justPlayFloaterAnim(maxLevel, true);
                        }
                        HatchEggManager.isFloaterFully = true;
                    } else {
                        // Switches to the level info for the current count. The chained fill
                        // starts from an empty bar against the new total.
                        checkEggInfoLevel(currentCount);
                        // With no level info for this count the chain stops here, and the close
                        // already scheduled still runs.
                        if (eggLevelInfo == null) {
                            return;
                        }
                        changeFloaterAnim(eggLevelInfo.level);
                        MainHandlerUtil.remove(closeTask);
                        setProgress(0);
                        // For example, if the new level needs 20 and currentCount is 12, the bar
                        // refills from 0 to 0.6.
                        endProgress = currentCount * 1.0F / totalCount;
                        startProgressAnim();
                    }
                }

            }
        });
        progressAnim.start();
        animStep = AnimStepProgress;
    }

    public void onCollectFloater(FloaterEvent event) {
        // Without level info there is no total to measure against, so the event is dropped.
        if (eggLevelInfo == null) {
            return;
        }
        currentCount = event.floaterCount;
        endProgress = currentCount * 1.0F / totalCount;

        // A fade-out in progress is cancelled after its listeners are removed, so the
        // hide-and-reset step never runs and the panel slides in again below.
        if (animStep == AnimStepEnd) {
            if (animEnd != null) {
                animEnd.removeAllListeners();
                animEnd.cancel();
            }
            animStep = AnimStepNone;
        }

        // In the Start step nothing more is done here, because the pending progressStartTask reads
        // the new endProgress.
        if (animStep == AnimStepNone) {
            startAnim();
        } else if (animStep == AnimStepProgress) {
            startProgressAnim();
        }
    }

    public void resetView() {
        // Clears the shared completed flag so the final-level animation can play again after a
        // reset.
        HatchEggManager.isFloaterFully = false;
        MainHandlerUtil.remove(progressStartTask);
        MainHandlerUtil.remove(closeTask);
        if (progressAnim != null) {
            progressAnim.removeAllListeners();
            progressAnim.cancel();
        }
        setVisibility(GONE);
        animStep = AnimStepNone;
        resetProgressContent();
    }

    /**
     * 进度增加时做透明度动画
     */
    public void startFloaterMaskAnim() {
        // A new pulse cancels the running one; the animator is built once and takes the mask alpha
        // from 0 to 0.8 and back to 0 over 350 ms.
        if(bgMaskAnim != null) {
            bgMaskAnim.cancel();
        }

        if(bgMaskAnim == null) {
            bgMaskAnim = ObjectAnimator.ofFloat(floaterBgMask, "alpha", 0.0f, 0.8f, 0.0f);
            bgMaskAnim.setDuration(350);
        }

        bgMaskAnim.start();

    }

    /**
     * FloaterPanelView uses this view to work out where a flying floater ends.
     */
    public View getProgressTv() {
        return floaterProgressTv;
    }

    /**
     * Static, so it can be called with a view and a parsed SVGA entity. The static icon is made
     * INVISIBLE, which keeps its layout space, while the SVGA plays.
     */
    public static void playUpgradeAnim(FloaterCollectView view, int levelId, SVGAVideoEntity videoEntity) {
        view.hatchEggUpgradeIv.setVisibility(VISIBLE);
        view.floaterIcon.setVisibility(INVISIBLE);

        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        // The level's egg bitmap replaces the image keyed Egg in the animation.
        dynamicEntity.setDynamicImage(view.getFloaterBmp(levelId), "Egg");
        SVGADrawable drawable = new SVGADrawable(videoEntity, dynamicEntity);

        view.hatchEggUpgradeIv.setImageDrawable(drawable);

        view.hatchEggUpgradeIv.startAnimation();

        OffGameVoiceUtil.getInstance().playLimit(40);
    }
}
