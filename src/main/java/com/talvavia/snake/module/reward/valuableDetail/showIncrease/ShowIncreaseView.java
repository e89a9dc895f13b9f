/*
 * Shows a full-screen dialog in which a user's show total grows from a start value to start plus
 * an increment, with a level icon, a progress bar for the current level's range and, on a
 * level-up, a queue of level rewards. The static show factory creates the view and calls
 * setShowAdd, which resolves the level configs and collects the rewards. It then sets the
 * auto-close flag and the extra text, opens the dialog, and calls startDialogShowAnimation 150 ms
 * later on the main handler. That method chains delayed runnables and animation callbacks:
 * background, ribbon and title first, then the icon fade-in, the increase animation, the progress
 * update and, on a level-up, the level animation. At the end of the chain, queued rewards are
 * shown one after another, or the dialog closes itself when stepByStep is set; in either case a
 * tap on the background can now close it.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.show.ShowLevelConfig;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.CenterInsideLayout;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.social.show.ShowConfigManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.rewardLottie.GeneralAnimationUtil;
import com.talvavia.snake.module.reward.rewardLottie.RewardLottieUtil;
import com.talvavia.snake.module.reward.valuableDetail.ValuableMaterialAnimController;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.widget.UserShowIconView;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * The level fields are resolved once in setShowAdd, and every progress computation afterwards
 * reads them together with showStart and showEnd, so setShowAdd must run before
 * startDialogShowAnimation.
 */
public class ShowIncreaseView extends DialogContainerView {

    private FrameLayout generalRewardBackground;

    private CenterInsideLayout generalRewardContentBackgroundLayout;
    private View generalRewardContentBackgroundImg;
    private LottieBaseView generalRewardContentBackground;
    private LottieBaseView generalRewardLightBackground;

    private LottieBaseView generalRewardShowIncreaseView;
    private LottieBaseView generalRewardShowLevelIncreaseView;
    private LinearLayout generalRewardContentLayout;
    private UserShowIconView generalRewardShowIconView;
    private ProgressBarWithTextLayout generalRewardIncreasePgb;
    private TextView generalRewardNextTv;
    private TextView extText;
    private int showAdd;
    /**
     * Show totals before and after the increase; the factory sets showEnd to showStart + addShow.
     */
    private int showStart;
    private int showEnd;
    /**
     * When true and no level rewards are queued, the dialog closes itself AutoFinish ms after the
     * animation chain ends.
     */
    private boolean stepByStep;

    private ImageView generalRewardFontImg;

    private LottieBaseView generalRewardFont;

    /**
     * Holds one entry per crossed level whose reward list is non-empty, in level order;
     * showLevelReward takes entries from the front.
     */
    private List<List<RewardInfo>> levelUpRewardInfos = new ArrayList<>();

    /**
     * currentLevel is the config for showStart and afterLevel the config for showEnd;
     * lowerThanCurrentLevel is one level below currentLevel, and its totalShow marks the start of
     * the current range, e.g. lower 100 and current 300 give a range of 200.
     */
    private ShowLevelConfig currentLevel;
    private ShowLevelConfig lowerThanCurrentLevel;
    private ShowLevelConfig afterLevel;

    /**
     * Set only by setShowAdd when afterLevel is higher; it selects the title, the progress path
     * and whether the level animation plays.
     */
    private boolean isLevelUp = false;
    
    /**
     * Set by showButton at the end of the chain or on state restore; until then, background taps
     * do nothing.
     */
    private boolean canTouchToNext = false;

    public ShowIncreaseView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the findViewById lookups below search the inflated
        // layout.
        inflate(getContext(), R.layout.reward_for_show_increase_view, this);
        // 动画结束后才允许点击背景关闭
        findViewById(R.id.general_reward_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(canTouchToNext) {
                    close();
                }

            }
        });
        generalRewardBackground = (FrameLayout) findViewById(R.id.general_reward_background);

        generalRewardContentBackgroundLayout = (CenterInsideLayout) findViewById(R.id.general_reward_content_background_layout);
        generalRewardContentBackgroundImg = findViewById(R.id.general_reward_content_background_img);
        generalRewardContentBackground = (LottieBaseView) findViewById(R.id.general_reward_content_background);
        generalRewardShowIncreaseView = (LottieBaseView) findViewById(R.id.general_reward_show_increase_view);
        generalRewardContentLayout = (LinearLayout) findViewById(R.id.general_reward_content_layout);
        generalRewardShowIconView = (UserShowIconView) findViewById(R.id.general_reward_show_icon_view);
        generalRewardIncreasePgb = (ProgressBarWithTextLayout) findViewById(R.id.general_reward_increase_pgb);
        generalRewardFontImg = (ImageView) findViewById(R.id.general_reward_font_img);
        generalRewardFont = (LottieBaseView) findViewById(R.id.general_reward_font);
        generalRewardNextTv = (TextView) findViewById(R.id.general_reward_next_tv);
        extText = (TextView) findViewById(R.id.ext_text);

        // 火花和光在当前类都动画处理
        generalRewardShowLevelIncreaseView = (LottieBaseView) findViewById(R.id.general_reward_show_level_increase_view);
        generalRewardLightBackground = (LottieBaseView) findViewById(R.id.general_reward_light_background);

        // 初始化组件样式
        generalRewardIncreasePgb.setProgressBackgroundWithType(1);
        generalRewardShowIconView.setStyle(1);
    }

    /**
     * Null or empty text leaves the extra line with its layout visibility.
     */
    private void setExtText(String extTxt){
        if (!TextUtils.isEmpty(extTxt)){
            extText.setText(extTxt);
            extText.setVisibility(VISIBLE);
        }
    }

    /**
     * Passes an empty extra text, which setExtText ignores.
     */
    public static Dialog show(Context context, int showStart, int addShow, final CancelListener cancelListener, boolean stepByStep) {
        return show(context, showStart, addShow, cancelListener, stepByStep, "");
    }

    /**
     * Draws the starting state without animation. Example: lower.totalShow 100, current.totalShow
     * 300 and showStart 150 give the text 50/200 and a bar at 50 of 200.
     */
    private void showBefore() {
        generalRewardIncreasePgb.needAnimation(false);
        // 显示原有等级
        generalRewardShowIconView.showUI(showStart);

        // At the top level the bar is drawn full (100 of 100), and the text is measured against
        // the range between the two levels below the current one.
        if (ShowConfigManager.getInstance().isTopLevel(showStart)) { // 已经是最高等级
            ShowLevelConfig lastLevel = ShowConfigManager.getInstance().getLevel(lowerThanCurrentLevel.level - 1); // 获取最高等级的上一级
            int levelCurrent = showStart - lastLevel.totalShow;
            int levelTotal = lowerThanCurrentLevel.totalShow - lastLevel.totalShow;

            generalRewardIncreasePgb.setProgress(String.format("%s/%s", levelCurrent, levelTotal), 100, 100);
        } else {
            int levelCurrent = showStart - lowerThanCurrentLevel.totalShow;
            int levelTotal = currentLevel.totalShow - lowerThanCurrentLevel.totalShow;
            // 设置进度条的内容
            generalRewardIncreasePgb.setProgress(String.format("%s/%s", levelCurrent, levelTotal), levelCurrent, levelTotal);
        }
    }

    /**
     * Runs at the end of the animation chain; from here on a background tap closes the dialog.
     */
    private void showButton() {
        canTouchToNext = true;
        generalRewardNextTv.setVisibility(View.VISIBLE);
        ValuableMaterialAnimController.playWholeOtherAppearAnimation(generalRewardNextTv);
    }

    /**
     * Animates the bar from showStart to showEnd. Without a level-up it animates within the
     * current range, e.g. lower 100, current 300, showStart 150 and showEnd 250 give the text
     * 150/200 and a bar moving from 50 to 150 of 200. With a level-up it first fills the old range
     * in 200 ms and then climbs the new range.
     */
    private void showIncreaseProgress() {
        int levelDeltaTotal = currentLevel.totalShow - lowerThanCurrentLevel.totalShow; // 当前等级上下总的差距
        int levelDeltaCurrent = showStart - lowerThanCurrentLevel.totalShow; // 当前与等级下的差距

        if (isLevelUp) {
            // 升级了
            VoiceUtil.getConstanceVoice().play(143);

            // newLevel is the config one below afterLevel, so the new range runs from
            // newLevel.totalShow to afterLevel.totalShow, the same pairing that is used for the
            // starting range.
            ShowLevelConfig newLevel = ShowConfigManager.getInstance().getLevel(afterLevel.level - 1); // 获取升级后等级的上一级

            generalRewardIncreasePgb.needAnimation(true);
            generalRewardIncreasePgb.setAnimDuration(200);

            // 当前等级已升满
            generalRewardIncreasePgb.setProgress(String.format("%s/%s", levelDeltaCurrent, levelDeltaTotal), levelDeltaTotal, levelDeltaCurrent, levelDeltaTotal);

            // The delay is the 200 ms fill duration plus 80 ms, so the second step begins after
            // the fill.
            postDelayed(() -> {
                // 是否最高等级
                if (ShowConfigManager.getInstance().isTopLevel(showEnd)) {
                    generalRewardIncreasePgb.needAnimation(false);
                    // 最高等级,满进度
                    ShowLevelConfig lastLevel = ShowConfigManager.getInstance().getLevel(newLevel.level - 1); // 获取最高等级的上一级
                    int levelCurrent = showEnd - lastLevel.totalShow;
                    int levelTotal = newLevel.totalShow - lastLevel.totalShow;

                    generalRewardIncreasePgb.setProgress(String.format("%s/%s", levelCurrent, levelTotal), 100, 100);
                } else {
                    // 计算新的等级
                    int newLevelTotal = afterLevel.totalShow - newLevel.totalShow; // 当前等级上下总的差距
                    int levelCurrentAfter = showEnd - newLevel.totalShow; // 当前与等级下的差距

                    generalRewardIncreasePgb.needAnimation(false);
                    // Snaps the bar to zero without animation before the animated climb, so the
                    // new level starts empty instead of from the full old range.
                    generalRewardIncreasePgb.setProgress(null, 0, levelDeltaTotal);
                    generalRewardIncreasePgb.needAnimation(true);
                    generalRewardIncreasePgb.setAnimDuration(200);

                    // Example: newLevel.totalShow 300, afterLevel.totalShow 600 and showEnd 350
                    // give the text 50/300 and a bar moving from 0 to 50 of 300.
                    generalRewardIncreasePgb.setProgress(String.format("%s/%s", levelCurrentAfter, newLevelTotal), newLevelTotal, 0, levelCurrentAfter);
                }
            }, 200 + 80);
        } else {
            // When showEnd is at the top level without a level-up, the bar is set full with no
            // sound and no animation.
            if (ShowConfigManager.getInstance().isTopLevel(showEnd)) { // 已经是最高等级
                generalRewardIncreasePgb.needAnimation(false);
                ShowLevelConfig lastLevel = ShowConfigManager.getInstance().getLevel(lowerThanCurrentLevel.level - 1); // 获取最高等级的上一级
                int levelCurrent = showEnd - lastLevel.totalShow;
                int levelTotal = lowerThanCurrentLevel.totalShow - lastLevel.totalShow;

                generalRewardIncreasePgb.setProgress(String.format("%s/%s", levelCurrent, levelTotal), 100, 100);
            } else {
                VoiceUtil.getConstanceVoice().play(143); // 声音在开始每个 level 进度条增加的动画前播放
                int levelCurrentEnd = showEnd - lowerThanCurrentLevel.totalShow;

                generalRewardIncreasePgb.setAnimDuration(200);
                generalRewardIncreasePgb.needAnimation(true);
                generalRewardIncreasePgb.setProgress(String.format("%s/%s", levelCurrentEnd, levelDeltaTotal), levelDeltaTotal, levelDeltaCurrent, levelCurrentEnd);
            }
        }
    }

    /**
     * Hides this view, shows the first queued reward list and passes this method to
     * GeneralRewardView, so each call takes the next list, and an empty queue closes the dialog.
     */
    private void showLevelReward(){
        setVisibility(View.GONE);

        if(levelUpRewardInfos.size() > 0){
            GeneralRewardView.show(getContext(), levelUpRewardInfos.remove(0), this::showLevelReward);
        }else {
            close();
        }
    }

    private boolean autoClose(){
        return stepByStep;
    }

    /**
     * A zero delay runs close on a later turn of the message loop, not inside the current
     * callback.
     */
    private void postToClose(){
        postDelayed(() -> close(), 0);
    }

    private void showNewLevelIcon(){
        // 显示新等级
        if(isLevelUp){
            generalRewardShowIconView.showUI(showEnd);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // The flag is otherwise set only by showButton, so restoring view state enables the
        // background tap at once.
        canTouchToNext = true;
    }

    /**
     * 设置 show 的增量及起止值, 并收集升级奖励
     *
     * @param showAdd
     * @param showStart
     * @param showEnd
     */
    public void setShowAdd(int showAdd, int showStart, int showEnd) {
        this.showAdd = showAdd;
        this.showEnd = showEnd;
        this.showStart = showStart;

        // Resolves the three level configs once; later steps read only these fields.
        currentLevel = ShowConfigManager.getInstance().getUserShowLevelConfig(showStart);
        lowerThanCurrentLevel = ShowConfigManager.getInstance().getLevel(currentLevel.level - 1);
        afterLevel = ShowConfigManager.getInstance().getUserShowLevelConfig(showEnd);
        
        // Levels are compared by level number, so one large increase can cross several levels.
        if (afterLevel.level > currentLevel.level) {
            isLevelUp = true;
            levelUpRewardInfos.clear();

            List<ShowLevelConfig> levelConfigList = ShowConfigManager.getInstance().getShowConfig().levelConfigs;

            // Visits levelConfigs indices from currentLevel.level to afterLevel.level - 1; going
            // from level 2 to level 5 visits indices 2, 3 and 4.
            for( int k = currentLevel.level;  k < afterLevel.level; ++ k){
                try{
                    ShowLevelConfig levelConfig = levelConfigList.get(k);

                    // 跳过没有奖励的等级
                    if(levelConfig.reward == null || levelConfig.reward.size() <= 0){
                        continue;
                    }

                    levelUpRewardInfos.add(levelConfig.reward);

                    // Each collected list is passed to savePromotionReward during setup, before
                    // any reward view is shown.
                    PromotionManager.savePromotionReward(levelConfig.reward);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Steps 1 to 3 start together. The icon then fades in at 100 ms for ShowIconTime, the increase
     * animation follows, and its completion updates the bar and, on a level-up, starts the level
     * animation.
     */
    public void startDialogShowAnimation(){
        // 播放开场音效
        VoiceUtil.getConstanceVoice().play(144);

        // 1. 显示爆炸背景
        RewardLottieUtil.playBackgroundLight(generalRewardLightBackground);

        // 2. 显示丝带
        ShowLottieUtil.playRewardContentBg(generalRewardContentBackground, generalRewardContentBackgroundImg);

        // 3. 显示文字
        ShowLottieUtil.playFontAnimation(generalRewardFont, generalRewardFontImg, isLevelUp);

        // The last step of the chain: queued rewards take priority over auto-close, and the button
        // is shown in every case.
        Runnable finishRewardStep = () -> {
            if(levelUpRewardInfos.size() > 0){
                // Waits 600 ms before the first reward view appears.
                postDelayed(() -> showLevelReward(), 600);
            }else if(autoClose()){
                postDelayed(() -> postToClose(), ShowLottieConstants.AutoFinish);
            }

            showButton();
        };

        // 显示阶数比较
        showBefore();

        // Runs only after the icon fade has had ShowIconTime to play.
        Runnable showIncreaseThenFinish = ()-> {
            VoiceUtil.getConstanceVoice().play(142); // 表现 show 增加的数字文案 ,声音在开始文字动画前播放
            // 执行增长动画
            ShowLottieUtil.playShowIncreaseAnim(generalRewardShowIncreaseView, new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animation) {
                    // 显示经验值涨幅
                    showIncreaseProgress();

                    if (isLevelUp) {
                        // 等级更新动画
                        generalRewardShowLevelIncreaseView.setVisibility(View.VISIBLE);
                        ShowLottieUtil.playShowLevelIncreaseAnim(generalRewardShowLevelIncreaseView, new AnimatoCompleteCallback() {
                            @Override
                            public void onComplete(Animator animation) {
                                // 没有奖励就直接完成了, 有奖励还要动画拿走, 所以放这里
                                finishRewardStep.run();

                                // The level animation view is hidden again once it completes.
                                generalRewardShowLevelIncreaseView.setVisibility(View.GONE);
                            }
                        });
                        // 晚一点让等级更新
                        postDelayed(() -> {
                            // The icon switches to showEnd 200 ms after the level animation
                            // starts, while the bar is still filling.
                            showNewLevelIcon();
                        }, 200);
                    } else {
                        // 没有奖励就直接完成了, 有奖励还要动画拿走, 所以放这里
                        finishRewardStep.run();
                    }
                }
            });
        };

        Runnable showIconThenIncrease = () -> {
            generalRewardShowIconView.setVisibility(View.VISIBLE);
            // 展示头像
            GeneralAnimationUtil.playAlphaShowAnim(generalRewardShowIconView, ShowLottieConstants.ShowIconTime);
            VoiceUtil.getConstanceVoice().play(145); // 声音在 alpha 动画前播放
            postDelayed(() -> {
                // 显示文字的动画
                showIncreaseThenFinish.run();
            }, ShowLottieConstants.ShowIconTime);
        };

        // This 100 ms adds to the factory's 150 ms wait, so the icon starts about 250 ms after the
        // dialog is shown.
        postDelayed(() -> {
            // 展示头像
            showIconThenIncrease.run();
        }, 100);
    }

    public static Dialog show(Context context, int showStart,  int addShow, final CancelListener cancelListener, boolean stepByStep, String extText) {
        ShowIncreaseView view = new ShowIncreaseView(context);
        // Computes showEnd here; levels and rewards are resolved before the dialog opens.
        view.setShowAdd(addShow, showStart, showStart + addShow);
        view.setStepByStep(stepByStep);
        view.setExtText(extText);
        // Back-key closing and outside-touch cancelling are both disabled, so the background tap
        // after the chain is the way out that this view provides.
        Dialog dialog = DialogBuilder.newBuilder()
                .setContentView(view)
                .setAnimType(0)
                .setCanBackClose(false)
                .setFullScreen(true)
                .setCanceledOnTouchOutside(false)
                .setCancelListener(new CancelListener() {
                    // Stops all four sound ids that this view plays, then forwards the cancel to
                    // the caller's listener, which may be null.
                    @Override
                    public void onCancel() {
                        VoiceUtil.getConstanceVoice().stop(144);
                        VoiceUtil.getConstanceVoice().stop(143);
                        VoiceUtil.getConstanceVoice().stop(145);
                        VoiceUtil.getConstanceVoice().stop(142);

                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                })
                .setStyle(R.style.dialog_full_80_tran)
                .show();

        // Starts the animation 150 ms after show returns, on the main handler.
        MainHandlerUtil.postDelay(() -> {
            view.startDialogShowAnimation();
        }, 150);

        return dialog;
    }

    /**
     * Read only at the end of the animation chain, so it must be set before then.
     */
    public void setStepByStep(boolean stepByStep) {
        this.stepByStep = stepByStep;
    }
}
