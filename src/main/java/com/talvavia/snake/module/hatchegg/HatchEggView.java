/*
 * Shows one egg slot of the hatching activity and moves it through its states: not hatched,
 * hatching, collectable and empty. refreshEggViewStatus takes an EggInfo, then picks the egg
 * artwork and the button state. Clicks on the button or the view go through doClickAction to the
 * presenter, and results come back through the contract methods hatchEggSuccess, receiveReward and
 * showError. A HatchEggCountdownTask shows the time left while an egg hatches, and countdownOver
 * switches the button to collecting when it ends. Each state change is sent on EventBus and
 * through HatchEggManager to the home icon and the tips, and a static ad-check flag links the
 * start of a countdown to watchVideo.
 */
package com.talvavia.snake.module.hatchegg;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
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
import com.talvavia.ad.WeVideoManager;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.activity.hatchagg.EggInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.hatchegg.event.HatchEggTipsEvent;
import com.talvavia.snake.module.hatchegg.event.HatchFragmentCloseEvent;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class HatchEggView extends FrameLayout implements HatchEggContract.View {
    /**
     * Looping egg animations, one per level; updateEggBg picks one by the egg's level when the egg
     * is hatching or collectable.
     */
    private static final String SVGA_PATH_EGG_LEVEL_LOW = "svga/hatch_egg/egg_level_low.svga";
    private static final String SVGA_PATH_EGG_LEVEL_MIDDLE = "svga/hatch_egg/egg_level_middle.svga";
    private static final String SVGA_PATH_EGG_LEVEL_HIGH = "svga/hatch_egg/egg_level_high.svga";
    /**
     * Played once by receiveReward when the egg is opened; showOpenEggAnimation swaps this egg's
     * level image into it.
     */
    private static final String SVGA_PATH_OPEN_EGG = "svga/hatch_egg/open_egg.svga";
    /**
     * Static, so every HatchEggView shares it. firstCheckAdWithReport sets it when a countdown
     * starts on an accelerating egg, watchVideo reads it once to skip a second reported load
     * check, and watchVideo then clears it.
     */
    private static boolean isFirstCheckAdSuccess = false;
    private HatchEggContract.Presenter mPresenter;
    private ImageView mEggBg;
    private SVGABaseView mEggSvgaBg;
    private SVGABaseView mOpenEggSvgaBg;
    private FrameLayout mTimerBgLay;
    private TextView mTimerTv;
    private FrameLayout mDiamondValueBgLay;
    private TextView mDiamondValueTv;
    private HatchEggButton mHatchEggButton;
    private TextView mHatchTimeTv;
    private LottieBaseView mGuideView;
    /**
     * Decides what a click on the empty-egg button does: true jumps to a tab, false shows the
     * configured description as a toast.
     */
    private boolean isFromHome = false;
    /**
     * The egg on show; only refreshEggViewStatus sets it, so the presenter callbacks, the timers
     * and the open animation all read whichever egg was refreshed last.
     */
    private EggInfo mCurrentEggInfo;
    /**
     * One countdown per view, reused for every timer start and destroyed when the slot becomes
     * empty or the view detaches.
     */
    private HatchEggCountdownTask mHatchEggCountdownTask;
    /**
     * Listener for normal hatching countdowns; the first-hatch path in hatchEggSuccess passes its
     * own listener, which also sets the button state.
     */
    private HatchEggCountdownTask.OnTimeChangeListener mTimerChangeListener = new HatchEggCountdownTask.OnTimeChangeListener() {
        @Override
        public void onTimeChanged(String timeStr) {
            // An empty time string hides the label, so a bare suffix is never shown.
            if (!TextUtils.isEmpty(timeStr)) {
                mTimerTv.setText(timeStr + "后领取");
            } else {
                mTimerTv.setVisibility(GONE);
            }
        }

        @Override
        public void onTimeStart() {
            mTimerBgLay.setVisibility(VISIBLE);
            mTimerTv.setVisibility(VISIBLE);
            HatchEggManager.getInstance().notifyStartHomeIconCountdown();

            // 检查广告是否已加载并上报
            firstCheckAdWithReport();
        }

        @Override
        public void onTimeOver() {
            // false marks a normal countdown end rather than the short first-egg timer.
            countdownOver(false);
        }
    };

    public void setGuideViewStatus(boolean isShow) {
        // Does nothing when the inflated layout has no guide view.
        if (mGuideView != null) {
            mGuideView.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public HatchEggView(@NonNull Context context) {
        this(context, null);
    }

    public HatchEggView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends up here. initView must inflate the layout before initData runs,
     * because initData writes to the reduce-time label and the presenter gets a view whose
     * children are already bound.
     */
    public HatchEggView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
        initData();
    }

    private void initView() {
        inflate(getContext(), R.layout.hatch_egg_view, this);
        mEggBg = findViewById(R.id.hatch_egg_view_egg_bg);
        mOpenEggSvgaBg = findViewById(R.id.hatch_egg_view_open_egg_svga);
        mEggSvgaBg = findViewById(R.id.hatch_egg_view_egg_svga);
        mTimerBgLay = findViewById(R.id.hatch_egg_view_timer_lay);
        mTimerTv = findViewById(R.id.hatch_egg_view_timer_tv);
        mDiamondValueBgLay = findViewById(R.id.hatch_egg_view_diamond_value_lay);
        mDiamondValueTv = findViewById(R.id.hatch_egg_view_diamond_value_tv);
        mHatchEggButton = findViewById(R.id.hatch_egg_view_hatch_btn);
        mHatchTimeTv = findViewById(R.id.hatch_egg_view_hatch_time_tv);
        mGuideView = findViewById(R.id.hatch_egg_view_guide_view);

        // The button and the whole view share one click path; a view click passes the button's own
        // enabled flag, so both behave the same.
        mHatchEggButton.setOnButtonClickListener((v, isEnable) -> doClickAction(isEnable));
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                doClickAction(mHatchEggButton.isEnable());
            }
        });
    }

    private void initData() {
        // adReduceSecond is in seconds and is shown in whole minutes by integer division: 1800
        // gives 30, and 90 gives 1.
        int reduceSecond = HatchEggManager.getConfig().adReduceSecond;
        mHatchTimeTv.setText(String.format("可减少%d分钟", reduceSecond / 60));
        mPresenter = new HatchEggPresenter(this);
        mHatchEggCountdownTask = new HatchEggCountdownTask(true, false);
    }

    private void doClickAction(boolean isEnable) {
        // Switches on the button's current status, not on the egg state, so the button must
        // already have been set by refreshEggViewStatus or a presenter callback.
        switch (mHatchEggButton.getStatus()) {
            case To_Collect:
                if (isFromHome) {
                    JumpManager.doJumpByHost(getContext(), "InfiniteTab");
                } else {
                    ToastUtil.show(HatchEggManager.getConfig().title_desc);
                }
                // Posts position 0 rather than an egg position for the empty-slot click.
                EventBus.getDefault().post(new EggViewStatusChangeEvent(0, mHatchEggButton.getStatus()));
                break;
            case Immediately_Hatch:
                // A disabled hatch button means another egg is hatching or waiting to be collected
                // (see updateHatchButtonStatus), so only a toast is shown.
                if (!isEnable) {
                    ToastUtil.show("孵化中彩蛋完成并领取奖励后才可开启哦");
                    break;
                }
                immediatelyHatchButtonClickStatics();
                // Asks the presenter to hatch the current egg, passing whether this is the first
                // hatch.
                mPresenter.hatchEgg(HatchEggConfigHelper.getInstance().isFirstHatch(), false, mCurrentEggInfo.id, 0);
                break;
            case Accelerating_Hatch:
                // The hatch request runs only after the reward video has played and its token has
                // been verified. The null check covers the egg being cleared while the ad was
                // showing.
                watchVideo(ContextUtil.scanActivity(getContext()), () -> {
                    if (mCurrentEggInfo == null) return;
                    mPresenter.hatchEgg(false, true, mCurrentEggInfo.id, 1);
                });
                break;
            case Receive_Reward:
                // Returns when disabled, for example during the first-hatch timer, which sets
                // Receive_Reward with false.
                if (!isEnable) return;
                mGuideView.setVisibility(View.GONE);
                if (mCurrentEggInfo != null) {
                    mPresenter.getHatchReward(mCurrentEggInfo.id);
                }
                break;
        }
    }

    /**
     * 立刻孵化埋点统计
     */
    private void immediatelyHatchButtonClickStatics() {
        new AppStaticsUtil.EventBuilder(SkApplication.getInstance())
                .eventId("$AppClick")
                .addParam("element_content", HatchEggButton.ButtonStatus.Immediately_Hatch.getDesc())
                .addParam("page_url", "snake://eggAlert")
                .addParam("page_title", "无尽彩蛋活动")
                .sendToSensor();
    }

    /**
     * Static, so it holds only the activity and the runnable that its callbacks capture. It shows
     * the reward video, verifies the returned token through ADShowApi, and runs runnable only
     * after a verified success. An ad failure or a verify failure just shows its message.
     */
    private static void watchVideo(@Nullable Activity activity, @Nullable Runnable runnable) {
        if (activity == null) return;
        Runnable showAd = () -> ADHelper.showVideo(activity, 71, 59, new IAdShowCallback() {
            @Override
            public void onFail(String adPoxId, String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onSuccess(String advertToken) {
                ADShowApi.verifyRewardAD(59, advertToken, new VerifyRewardHandler.Callback() {
                    @Override
                    public void onSuccess(int transactionId) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }
        }, true);
        // Fallback when no ad is ready: it tells the user the video is being prepared and triggers
        // another reported load check.
        Runnable checkAd = () -> {
            ToastUtil.show("视频正在准备中");
            ADHelper.checkLoadVideoAdWithReport(activity, 71);
        };
        // If the check at countdown start already succeeded, only readiness is tested and
        // checkLoadVideoAdWithReport is not called again. Otherwise that reported check both tests
        // and loads the ad.
        if (isFirstCheckAdSuccess) {
            if (WeVideoManager.getInstance().checkAdReady(activity)) {
                showAd.run();
            } else {
                checkAd.run();
            }
        } else if (ADHelper.checkLoadVideoAdWithReport(activity, 71)) {
            showAd.run();
        } else {
            checkAd.run();
        }
        // Cleared after every attempt, so the shortcut applies only to the first tap after a
        // countdown starts.
        isFirstCheckAdSuccess = false;
    }

    /**
     * Called when a countdown starts. Only an accelerating egg can use the video, so any other
     * button status skips the check.
     */
    void firstCheckAdWithReport() {
        if (mHatchEggButton.getStatus() != HatchEggButton.ButtonStatus.Accelerating_Hatch) return;
        Activity activity = ContextUtil.scanActivity(getContext());
        if (activity == null) return;
        isFirstCheckAdSuccess = ADHelper.checkLoadVideoAdWithReport(activity, 71);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void hatchEggSuccess(boolean isFirstHatch, boolean isEasyBreakEgg, EggInfo eggInfo) {
        // Stores the updated egg before drawing, so later getAllEggInfo checks see its new state.
        HatchEggConfigHelper.getInstance().updateTargetEggConfig(eggInfo);
        updateEggBg(eggInfo);
        // An easy-break egg sets its own tips below depending on whether it has already finished.
        if (!isEasyBreakEgg) {
            HatchEggTipsEvent tipsEvent = new HatchEggTipsEvent();
            tipsEvent.setNeedCountdown(eggInfo.id);
            HatchEggManager.getInstance().notifyTipsUpdate(tipsEvent);
        }
        // The first hatch uses a fixed 3-second timer with the collect button disabled.
        // countdownOver(true) then enables the button and flags the first egg as ready in the
        // status event.
        if (isFirstHatch) {
            // Records one hatched egg in the shared progress.
            HatchEggConfigHelper.getInstance().getHatchEggProgress().hatched = 1;
            mHatchEggCountdownTask.startTimer(3L, new HatchEggCountdownTask.OnTimeChangeListener() {
                @Override
                public void onTimeChanged(String timeStr) {
                    if (!TextUtils.isEmpty(timeStr)) {
                        mTimerTv.setText(timeStr + "后领取");
                    } else {
                        mTimerTv.setVisibility(GONE);
                    }
                }

                @Override
                public void onTimeStart() {
                    mTimerBgLay.setVisibility(VISIBLE);
                    mHatchEggButton.updateStatus(HatchEggButton.ButtonStatus.Receive_Reward, false);
                    EventBus.getDefault().post(new EggViewStatusChangeEvent(eggInfo.pos, mHatchEggButton.getStatus()));
                    HatchEggManager.getInstance().notifyStartHomeIconCountdown();
                }

                @Override
                public void onTimeOver() {
                    countdownOver(true);
                }
            });
        } else {
            // An easy-break egg gets no timer here; its open time decides the outcome. An open
            // time already passed gives a finished tip and a red dot, and any other value asks the
            // tips to count down.
            if (isEasyBreakEgg) {
                HatchEggTipsEvent tipsEvent = new HatchEggTipsEvent();
                boolean isFinish = false;
                long countdownTime = HatchEggConfigHelper.convertTimeMillis2Second(eggInfo.openTime);
                if (countdownTime <= 0) {
                    mHatchTimeTv.setVisibility(GONE);
                    HatchEggManager.getInstance().notifyStopHomeIconCountdown();
                    isFinish = true;
                }
                // false lets updateHatchButtonStatus send the immediate-hatch statistics when that
                // case applies.
                updateHatchButtonStatus(eggInfo, false);
                if (isFinish) {
                    HatchEggManager.getInstance().notifyShowHomeIconRedDot();
                    tipsEvent.setTips("孵化完成，快来开启奖励吧");
                } else {
                    tipsEvent.setNeedCountdown(eggInfo.id);
                }
                HatchEggManager.getInstance().notifyTipsUpdate(tipsEvent);
            } else {
                // Normal path: the egg now hatches on a timer, and the video can shorten it.
                mHatchEggButton.updateStatus(HatchEggButton.ButtonStatus.Accelerating_Hatch, true);
                mHatchEggCountdownTask.startTimer(HatchEggConfigHelper.convertTimeMillis2Second(eggInfo.openTime), mTimerChangeListener);
                mHatchTimeTv.setVisibility(VISIBLE);
                EventBus.getDefault().post(new EggViewStatusChangeEvent(mCurrentEggInfo.pos, mHatchEggButton.getStatus()));
            }
        }
    }

    /**
     * Shared end of both countdowns. It hides the timer and the reduce-time label, enables
     * collecting, and tells the home icon and the tips that the egg is done; isFirstEggReady is
     * passed on in the status event.
     */
    private void countdownOver(boolean isFirstEggReady) {
        mTimerBgLay.setVisibility(GONE);
        mHatchTimeTv.setVisibility(GONE);
        mHatchEggButton.updateStatus(HatchEggButton.ButtonStatus.Receive_Reward, true);
        // Needs mCurrentEggInfo to be set, so refreshEggViewStatus must be called before any timer
        // runs.
        EventBus.getDefault().post(new EggViewStatusChangeEvent(mCurrentEggInfo.pos, mHatchEggButton.getStatus(), isFirstEggReady));
        HatchEggManager.getInstance().notifyShowHomeIconRedDot();
        HatchEggManager.getInstance().notifyStopHomeIconCountdown();
        HatchEggTipsEvent tipsEvent = new HatchEggTipsEvent();
        tipsEvent.setTips("孵化完成，快来开启奖励吧");
        HatchEggManager.getInstance().notifyTipsUpdate(tipsEvent);
    }

    /**
     * Swaps the looping egg for the one-shot open animation. When it finishes, the slot is
     * emptied, the egg is removed from the config and the rewards are shown.
     */
    @Override
    public void receiveReward(final List<RewardInfo> rewards) {
        if (mEggSvgaBg.isAnimating()) {
            mEggSvgaBg.stopAnimation();
        }
        // The looping animation is stopped and hidden so only the open animation is visible.
        mEggSvgaBg.setVisibility(GONE);

        mEggBg.setVisibility(INVISIBLE);
        mOpenEggSvgaBg.setVisibility(VISIBLE);
        mOpenEggSvgaBg.setCallback(new SVGABaseView.Callback() {
            @Override
            public void onFinished() {
                createEmptyEgg();
                EventBus.getDefault().post(new EggViewStatusChangeEvent(mCurrentEggInfo.pos, mHatchEggButton.getStatus()));
                // 更新配置
                HatchEggConfigHelper.getInstance().removeTargetEggInfo(mCurrentEggInfo.id);
                // 如果有未孵化的彩蛋，首页显示红点提示
                List<EggInfo> eggInfoList = HatchEggConfigHelper.getInstance().getAllEggInfo();
                // One unhatched egg is enough to show the red dot and the tip, so the loop stops
                // at the first one.
                for (EggInfo eggInfo : eggInfoList) {
                    if (eggInfo != null && eggInfo.isNoHatch()) {
                        HatchEggManager.getInstance().notifyShowHomeIconRedDot();
                        HatchEggTipsEvent tipsEvent = new HatchEggTipsEvent();
                        tipsEvent.setTips("有彩蛋可以孵化");
                        HatchEggManager.getInstance().notifyTipsUpdate(tipsEvent);
                        break;
                    }
                }
                // 要等到 SVGA 播放完之后，再显示奖励弹窗
                MainHandlerUtil.post(() -> GeneralRewardView.show(getContext(), rewards, () -> {
                    // Read again in the reward view's callback, after removeTargetEggInfo above.
                    // An empty list means every slot has been collected.
                    List<EggInfo> list = HatchEggConfigHelper.getInstance().getAllEggInfo();
                    // 当所有位置的彩蛋都收取完之后，关闭活动面板，并关闭TIPS
                    if (list != null && list.size() == 0) {
                        HatchEggManager.getInstance().notifyHideHomeIconRedDot();
                        EventBus.getDefault().post(new HatchFragmentCloseEvent());
                        HatchEggTipsEvent tipsEvent = new HatchEggTipsEvent();
                        tipsEvent.setNeedCloseTips(true);
                        HatchEggManager.getInstance().notifyTipsUpdate(tipsEvent);
                    }
                }));
            }
        });
        mOpenEggSvgaBg.loadFromAsset(SVGA_PATH_OPEN_EGG, new HatchEggSvgaCallback(this));
    }

    /**
     * Entry point for showing an egg. It stores the egg first, because the methods it calls read
     * mCurrentEggInfo, and passes true so no immediate-hatch statistics are sent.
     */
    public void refreshEggViewStatus(EggInfo info) {
        mCurrentEggInfo = info;
        updateEggBg(info);
        updateHatchButtonStatus(info, true);
    }

    private void updateEggBg(EggInfo info) {
        // Eggs that are hatching or collectable get animated artwork; unhatched eggs get a still
        // image of their level.
        boolean needUseSVGA = info.isHatching() || info.isCanCollect();
        if (!needUseSVGA && mEggSvgaBg.isAnimating()) {
            mEggSvgaBg.stopAnimation();
        }
        mOpenEggSvgaBg.setVisibility(GONE);
        // A value of zero or less leaves the string empty and hides the value badge: 0 hides both
        // views, while 50 shows the label with 50.
        int diamondValue = HatchEggManager.getInstance().getEggDiamondValueByLevel(info.level);
        String diamondValueStr = "";
        if (diamondValue > 0) {
            diamondValueStr = "价值" + diamondValue + "苹果";
        }
        if (TextUtils.isEmpty(diamondValueStr)) {
            mDiamondValueBgLay.setVisibility(GONE);
            mDiamondValueTv.setVisibility(GONE);
        } else {
            mDiamondValueBgLay.setVisibility(VISIBLE);
            mDiamondValueTv.setVisibility(VISIBLE);
            mDiamondValueTv.setText(diamondValueStr);
        }
        if (info.isLowLevel()) {
            if (needUseSVGA) {
                mEggBg.setVisibility(INVISIBLE);
                mEggSvgaBg.setVisibility(VISIBLE);
                mEggSvgaBg.loadFromAsset(SVGA_PATH_EGG_LEVEL_LOW);
            } else {
                mEggSvgaBg.setVisibility(GONE);
                mEggBg.setVisibility(VISIBLE);
                mEggBg.setBackground(getResources().getDrawable(R.drawable.hatch_egg_view_egg_bg_level_one));
            }
        } else if (info.isMiddleLevel()) {
            if (needUseSVGA) {
                mEggBg.setVisibility(INVISIBLE);
                mEggSvgaBg.setVisibility(VISIBLE);
                mEggSvgaBg.loadFromAsset(SVGA_PATH_EGG_LEVEL_MIDDLE);
            } else {
                mEggSvgaBg.setVisibility(GONE);
                mEggBg.setVisibility(VISIBLE);
                mEggBg.setBackground(getResources().getDrawable(R.drawable.hatch_egg_view_egg_bg_level_two));
            }
        } else if (info.isHighLevel()) {
            if (needUseSVGA) {
                mEggBg.setVisibility(INVISIBLE);
                mEggSvgaBg.setVisibility(VISIBLE);
                mEggSvgaBg.loadFromAsset(SVGA_PATH_EGG_LEVEL_HIGH);
            } else {
                mEggSvgaBg.setVisibility(GONE);
                mEggBg.setVisibility(VISIBLE);
                mEggBg.setBackground(getResources().getDrawable(R.drawable.hatch_egg_view_egg_bg_level_three));
            }
        } else {
            mEggBg.setVisibility(VISIBLE);
            if (mEggSvgaBg.isAnimating()) {
                mEggSvgaBg.stopAnimation();
            }
            mEggSvgaBg.setVisibility(GONE);
            mEggBg.setBackground(getResources().getDrawable(R.drawable.hatch_egg_view_egg_bg_level_zero));
        }
    }

    /**
     * Sets the button, the timer and the guide for the egg's state; isJustUpdateStatus true
     * suppresses the immediate-hatch statistics.
     */
    private void updateHatchButtonStatus(EggInfo info, boolean isJustUpdateStatus) {
        if (info.isNoHatch()) {
            List<EggInfo> eggInfoList = HatchEggConfigHelper.getInstance().getAllEggInfo();
            boolean isHatching = false;
            boolean isCanCollectReward = false;
            // Only one egg may be in progress at a time. The hatch button is enabled only when no
            // other egg is hatching or collectable, and comparing by id skips the egg itself.
            for (int i = 0; i < eggInfoList.size(); i++) {
                EggInfo otherInfo = eggInfoList.get(i);
                if (info.id != otherInfo.id) {
                    if (otherInfo.isHatching()) {
                        isHatching = true;
                    }
                    if (otherInfo.isCanCollect()) {
                        isCanCollectReward = true;
                    }
                }
            }
            if (!isHatching && !isCanCollectReward) {
                mHatchEggButton.updateStatus(HatchEggButton.ButtonStatus.Immediately_Hatch, true);
                if (!isJustUpdateStatus) {
                    HatchEggManager.immediatelyHatchButtonStatics();
                }
            } else {
                mHatchEggButton.updateStatus(HatchEggButton.ButtonStatus.Immediately_Hatch, false);
            }
            // On the first hatch, the guide shows only on the slot at position 1.
            if (HatchEggConfigHelper.getInstance().isFirstHatch() && mCurrentEggInfo.pos == 1) {
                mGuideView.setVisibility(View.VISIBLE);
            }
            mTimerBgLay.setVisibility(GONE);
            mHatchTimeTv.setVisibility(GONE);
        } else if (info.isHatching()) {
            long countdownTime = HatchEggConfigHelper.convertTimeMillis2Second(info.openTime);
            // The open time has already passed, so state 3 is written and persisted and collecting
            // is offered at once, with no timer.
            if (countdownTime <= 0) {
                mCurrentEggInfo.state = 3;
                HatchEggConfigHelper.getInstance().updateTargetEggConfig(mCurrentEggInfo);
                mHatchEggButton.updateStatus(HatchEggButton.ButtonStatus.Receive_Reward, true);
                mTimerBgLay.setVisibility(GONE);
                mHatchTimeTv.setVisibility(GONE);
            } else {
                mHatchEggCountdownTask.startTimer(countdownTime, mTimerChangeListener);
                mHatchEggButton.updateStatus(HatchEggButton.ButtonStatus.Accelerating_Hatch, true);
                mHatchTimeTv.setVisibility(VISIBLE);
            }
        } else if (info.isCanCollect()) {
            mHatchEggButton.updateStatus(HatchEggButton.ButtonStatus.Receive_Reward, true);
            // The guide shows for collecting only when exactly one egg has been hatched.
            if (HatchEggConfigHelper.getInstance().getHatchedEggNum() == 1) {
                mGuideView.setVisibility(View.VISIBLE);
            }
            mTimerBgLay.setVisibility(GONE);
            mHatchTimeTv.setVisibility(GONE);
        } else {
            // Any other state is drawn as an empty slot.
            createEmptyEgg();
        }
    }

    /**
     * Resets the slot to the empty look, sets the button to To_Collect and stops the countdown so
     * no later tick changes the slot.
     */
    private void createEmptyEgg() {
        mOpenEggSvgaBg.setVisibility(GONE);
        mEggBg.setVisibility(VISIBLE);
        mEggBg.setBackground(getResources().getDrawable(R.drawable.hatch_egg_view_egg_bg_level_zero));
        if (mEggSvgaBg.isAnimating()) {
            mEggSvgaBg.stopAnimation();
        }
        mEggSvgaBg.setVisibility(GONE);
        mTimerBgLay.setVisibility(View.GONE);
        mHatchTimeTv.setVisibility(View.GONE);
        mDiamondValueBgLay.setVisibility(GONE);
        mDiamondValueTv.setVisibility(GONE);
        mHatchEggButton.updateStatus(HatchEggButton.ButtonStatus.To_Collect, true);
        if (mHatchEggCountdownTask != null) {
            mHatchEggCountdownTask.destroy();
        }
    }

    /**
     * Stops the presenter and the timer when the view leaves the window, so neither calls back
     * into a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mHatchEggCountdownTask != null) {
            mHatchEggCountdownTask.destroy();
        }
    }

    /**
     * Static entry that starts the open animation on the given view from a loaded animation
     * entity.
     */
    public static void playOpenEggAnimation(HatchEggView hatchEggView, SVGAVideoEntity videoItem) {
        hatchEggView.showOpenEggAnimation(videoItem);
    }

    private void showOpenEggAnimation(SVGAVideoEntity videoItem) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        // Any level that is not low or middle uses the level-three image, including an empty egg.
        int resId = mCurrentEggInfo.isLowLevel() ? R.drawable.hatch_egg_view_egg_bg_level_one :
                (mCurrentEggInfo.isMiddleLevel() ? R.drawable.hatch_egg_view_egg_bg_level_two : R.drawable.hatch_egg_view_egg_bg_level_three);
        // Replaces the animation's image1 slot with this egg's level image, so the egg that opens
        // matches the egg that was shown.
        dynamicEntity.setDynamicImage(BitmapFactory.decodeResource(getResources(), resId), "image1");
        mOpenEggSvgaBg.setImageDrawable(new SVGADrawable(videoItem, dynamicEntity));
        // Plays once and clears its frame when it stops, leaving the slot blank for
        // createEmptyEgg.
        mOpenEggSvgaBg.setClearsAfterStop(true);
        mOpenEggSvgaBg.setLoops(1);
        mOpenEggSvgaBg.startAnimation();
    }

    public EggInfo getCurrentEggInfo() {
        return mCurrentEggInfo;
    }

    public HatchEggButton getHatchEggButton() {
        return mHatchEggButton;
    }

    public void setFromHome(boolean isFromHome) {
        this.isFromHome = isFromHome;
    }
}
