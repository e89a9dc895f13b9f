/*
 * Renders one reward slot on the new-player reward page. setData sizes the stage, image and name
 * by whether the index is odd or even, dims claimed rewards, and picks reminder effects from the
 * task state. When isLowPerformance is true, static ImageViews stand in where
 * NewPlayerRewardVapView effects would otherwise play. Slots coordinate through EventBus: they
 * register on attach and unregister on detach, HideFingerGuideEvent decides which slot shows the
 * SVGA hand, and RefreshRewardAdapterEvent greys out a slot whose task reaches state 1. rewardId
 * and meetupInfo both come from setData, so event handling only matches a slot after it has been
 * bound.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.activity.NewMeetupConfig;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.model.entity.game.NewMeetupInfo;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 新人礼包页单个奖励view
 * 根据位置奇偶设置不同的尺寸和边距，根据任务状态展示不同的动画
 */
public class NewPlayerSingleRewardView extends FrameLayout {
    /**
     * Asset paths passed with the AssetManager to NewPlayerRewardVapView.startPlay. The get-reward
     * path plays when a reward is claimable, the middle and high level paths play on slots 2 and
     * 4, and the unlock path plays from startPlayUnlockVap.
     */
    private static final String VAP_REMIND_GET_REWARD = "vap/new_player_reward/remind_get_reward/video.mp4";
    private static final String VAP_REMIND_REWARD_MIDDLE_LEVEL = "vap/new_player_reward/skin_reward_middle_level_effect/video.mp4";
    private static final String VAP_REMIND_REWARD_HIGH_LEVEL = "vap/new_player_reward/skin_reward_high_level_effect/video.mp4";
    private static final String VAP_REMIND_UNLOCK_REWARD = "vap/new_player_reward/remind_new_reward_unlock/video.mp4";
    /**
     * 新手指引点击领取的手指手势动画
     */
    private static final String SVGA_GUIDE_HAND = "svga/team_battle/team_battle_guide_hand.svga";
    /**
     * 新奖励解锁的vap是否已经播放了
     */
    private boolean isUnlockVapPlay = false;

    /**
     * Found once in the constructor from new_player_single_reward_item; setData and the event
     * handlers only change their size, tint and visibility.
     */
    ImageView rewardStageIv;
    ImageView rewardIv;
    TextView rewardTv;
    View rewardTvBg;
    ImageView alreadyGetIv;

    /**
     * Effect players used when isLowPerformance is false; remindNewRewardUnlockView is played in
     * both modes.
     */
    NewPlayerRewardVapView remindGetRewardView;
    NewPlayerRewardVapView remindRewardHighLevelView;
    NewPlayerRewardVapView remindRewardMiddleLevelView;
    NewPlayerRewardVapView remindNewRewardUnlockView;
    SVGABaseView svgaGuideHand;

    ImageView remindGetRewardMiddleIv;
    ImageView remindGetRewardHighIv;
    ImageView remindGetRewardIv;
    ImageView ivGetReward;

    /**
     * 一般奖励view小图标适用的缩放系数
     */
    private float smallScale = 0.38f;
    /**
     * 首选奖励view的缩放系数
     */
    private float bigScale = 0.48f;
    private boolean isLowPerformance = false; // 是否是低端机
    private boolean isNewPlayerGuide = false; // 是否是新手引导


    /**
     * Id of the item bound by setData, compared against event ids; it stays 0 until setData binds
     * a non-empty item.
     */
    private int rewardId;
    /**
     * Last info given to setData, reused by onAttachedToWindow for the hand check; null before
     * setData runs.
     */
    private NewMeetupInfo meetupInfo;
    /**
     * Unscaled effect sizes read from dimensions; setLayoutParam multiplies them by smallScale or
     * bigScale.
     */
    private int rewardVapWidth;
    private int rewardVapHeight;
    private int levelVapSize;
    private int highLevelVapHeight;
    private int unlockVapHeight;

    public NewPlayerSingleRewardView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    /**
     * Inflates the item layout into this FrameLayout, so every lookup below depends on that
     * layout's ids.
     */
    public NewPlayerSingleRewardView(@NonNull @NotNull Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.new_player_single_reward_item, this);
        rewardStageIv = (ImageView) ViewUtils.find(this, R.id.reward_stage);
        rewardIv = (ImageView) ViewUtils.find(this, R.id.reward_item_iv);
        rewardTv = (TextView) ViewUtils.find(this, R.id.reward_name_tv);
        rewardTvBg = ViewUtils.find(this, R.id.reward_name_bg);
        alreadyGetIv = (ImageView) ViewUtils.find(this, R.id.already_get_reward_iv);
        remindGetRewardView = (NewPlayerRewardVapView) ViewUtils.find(this, R.id.remind_get_reward_view);
        remindRewardHighLevelView = (NewPlayerRewardVapView) ViewUtils.find(this, R.id.remind_reward_high_level_view);
        remindRewardMiddleLevelView =
                (NewPlayerRewardVapView) ViewUtils.find(this, R.id.remind_reward_middle_level_view);
        remindNewRewardUnlockView =
                (NewPlayerRewardVapView) ViewUtils.find(this, R.id.remind_new_reward_unlock_view);
        svgaGuideHand = (SVGABaseView) ViewUtils.find(this, R.id.svga_guide_hand);
        remindGetRewardMiddleIv = (ImageView) ViewUtils.find(this, R.id.remind_reward_middle_level_iv);
        remindGetRewardHighIv = (ImageView) ViewUtils.find(this, R.id.remind_reward_high_level_iv);
        remindGetRewardIv = (ImageView) ViewUtils.find(this, R.id.remind_get_reward_iv);
        ivGetReward = findViewById(R.id.iv_get_reward);

        remindNewRewardUnlockView.setLoop(1);
        // Lets the scaled effects and the hand animation draw past this view's bounds instead of
        // being clipped.
        setClipChildren(false);

        rewardVapWidth = getResources().getDimensionPixelSize(R.dimen.qb_px_322);
        rewardVapHeight = getResources().getDimensionPixelSize(R.dimen.qb_px_275);
        levelVapSize = getResources().getDimensionPixelSize(R.dimen.qb_px_350);
        highLevelVapHeight = getResources().getDimensionPixelSize(R.dimen.qb_px_400);
        unlockVapHeight = getResources().getDimensionPixelSize(R.dimen.qb_px_500);

        // Read once, so a view keeps the mode it was created with.
        isLowPerformance = AppSettingConfig.isLowPerformance();

    }

    /**
     * Registration pairs with the unregister in onDetachedFromWindow, so only attached slots
     * receive events. The early return skips both registering and the hand check when the view is
     * already registered.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (EventBus.getDefault().isRegistered(this))
            return;
        EventBus.getDefault().register(this);
        //绑定时判断是否展示手势动画
        checkShowGuideIv(false, meetupInfo);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 新手指引看过后，判断是否显示手势动画
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetHideFingerGuideEvent(HideFingerGuideEvent e) {
        // Hides the hand only for a slot that is neither the event's reward nor in guide mode.
        // Example: guide-mode setData posts id -1, so every non-guide slot hides its hand while
        // the guide slot keeps showing its own.
        if (rewardId != e.rewardId && !isNewPlayerGuide) {
            svgaGuideHand.setVisibility(GONE);
            svgaGuideHand.stopAnimation();
        } else {
            svgaGuideHand.setVisibility(VISIBLE);
            svgaGuideHand.startAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetReward(RefreshRewardAdapterEvent e) {
        // 结束时关闭所有动画，包括新的奖励解锁和当前解锁的根据等级区分的特效
        if (e.taskInfo != null && e.taskInfo.id == rewardId && e.taskInfo.state == 1) {
            ivGetReward.setVisibility(GONE);
            if (isLowPerformance) {
                remindGetRewardIv.setVisibility(GONE);
                remindGetRewardHighIv.setVisibility(GONE);
                remindGetRewardMiddleIv.setVisibility(GONE);
            } else {
                remindGetRewardView.stopPlay();
                remindRewardMiddleLevelView.stopPlay();
                remindRewardHighLevelView.stopPlay();
            }
            remindNewRewardUnlockView.stopPlay();
            // Semi-transparent black drawn with SRC_ATOP darkens only the opaque pixels of the
            // image; setData applies the same filter to states other than 0.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(0xAA000000, PorterDuff.Mode.SRC_ATOP);
            rewardIv.setColorFilter(filter);
            rewardStageIv.setColorFilter(filter);
            alreadyGetIv.setVisibility(VISIBLE);
        }
        //领取并且刷新后判断是否需要展示手势动画
        checkShowGuideIv(false, e.meetupInfo);
    }

    /**
     * Binding for the normal page, with guide mode off.
     */
    public void setData(int index, NewMeetupConfig.SingleRewardItem singleRewardItem, NewMeetupInfo meetupInfo) {
        setData(false, index, singleRewardItem, meetupInfo);
    }

    /**
     * meetupInfo is stored before the empty check, so a slot hidden for a null or empty item still
     * keeps the info. When the check passes, the slot is sized by index parity, loaded from the
     * first reward, tinted by task state and given its effects and hand.
     */
    public void setData(boolean isNewPlayerGuide, int index, NewMeetupConfig.SingleRewardItem singleRewardItem,
                        NewMeetupInfo meetupInfo) {
        this.isNewPlayerGuide = isNewPlayerGuide;
        this.meetupInfo = meetupInfo;
        if (null == singleRewardItem || singleRewardItem.reward_list == null ||
                singleRewardItem.reward_list.size() == 0 || null == meetupInfo) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        rewardId = singleRewardItem.id;

        ViewGroup.LayoutParams stageLayoutParams = rewardStageIv.getLayoutParams();
        // Odd indices get the smaller stage, image and name margin, even indices the larger ones.
        // Example: index 3 takes qb_px_81 as the stage width, index 2 takes qb_px_103.
        stageLayoutParams.width = index % 2 == 1 ?
                getResources().getDimensionPixelSize(R.dimen.qb_px_81) :
                getResources().getDimensionPixelSize(R.dimen.qb_px_103);
        rewardStageIv.setLayoutParams(stageLayoutParams);
        ViewGroup.LayoutParams nameLayoutParams = rewardTvBg.getLayoutParams();
        // Only the bottom margin changes: qb_px_14 on odd indices, 0 on even ones. It is skipped
        // when the parent gives no MarginLayoutParams.
        if (nameLayoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) nameLayoutParams).setMargins(((MarginLayoutParams) nameLayoutParams).leftMargin,
                    ((MarginLayoutParams) nameLayoutParams).topMargin,
                    ((MarginLayoutParams) nameLayoutParams).rightMargin,
                    index % 2 == 1 ? getResources().getDimensionPixelSize(R.dimen.qb_px_14) : 0);
            rewardTvBg.setLayoutParams(nameLayoutParams);
        }
        ViewGroup.LayoutParams rewardLayoutParams = rewardIv.getLayoutParams();
        rewardLayoutParams.width = index % 2 == 1 ?
                getResources().getDimensionPixelSize(R.dimen.qb_px_80) :
                getResources().getDimensionPixelSize(R.dimen.qb_px_103);
        rewardLayoutParams.height = index % 2 == 1 ?
                getResources().getDimensionPixelSize(R.dimen.qb_px_80) :
                getResources().getDimensionPixelSize(R.dimen.qb_px_150);
        rewardIv.setLayoutParams(rewardLayoutParams);
        // Only the first reward_list entry supplies the image and, further down, the name.
        ImageLoaderUtil.loadNormalImage(singleRewardItem.reward_list.get(0).imgUrl, rewardIv);

        // 找到该task的状态
        NewMeetupInfo.NewMeetupTaskInfo meetupTaskInfo = meetupInfo.getTaskInfoById(singleRewardItem.id);
        // Writes this slot's id into the returned task info, the same object the click handler
        // later passes to getRewardFromServer.
        meetupTaskInfo.id = rewardId;
        int state = meetupTaskInfo.state;

        PorterDuffColorFilter filter = new PorterDuffColorFilter(0xAA000000, PorterDuff.Mode.SRC_ATOP);

        // State 0 or guide mode leaves the images undimmed and hides the claimed mark; any other
        // state dims both images and shows alreadyGetIv.
        rewardIv.setColorFilter(state == 0 || isNewPlayerGuide ? null : filter);
        rewardStageIv.setColorFilter(state == 0 || isNewPlayerGuide ? null : filter);
        alreadyGetIv.setVisibility(state == 0 || isNewPlayerGuide ? GONE : VISIBLE);
        rewardTv.setText(singleRewardItem.reward_list.get(0).name);

        // Odd indices scale effects by smallScale (0.38), even indices by bigScale (0.48).
        setLayoutParam(index, index % 2 == 1 ? smallScale : bigScale);

        // setAnimView does nothing in guide mode, so effects and the click listener are set up
        // only outside it.
        setAnimView(isNewPlayerGuide, index, meetupInfo, meetupTaskInfo, singleRewardItem);
        // In guide mode this slot shows the hand and posts id -1 so that non-guide slots hide
        // theirs. Otherwise the hand check runs in preview mode while NewPlayerRewardPreUtil has
        // not yet stored the current length.
        if (isNewPlayerGuide) {
            //新手引导时显示手势动画
            svgaGuideHand.setVisibility(VISIBLE);
            svgaGuideHand.loadFromAsset(SVGA_GUIDE_HAND);
            // 通知其它奖励隐藏手势动画
            EventBus.getDefault().post(new HideFingerGuideEvent(-1));
        } else {
            //根据reward的状态和id，判断手势动画是否显示
            checkShowGuideIv(!NewPlayerRewardPreUtil.getInstance()
                    .isLengthAlreadyStored(meetupInfo.actId, meetupInfo.len), meetupInfo);
        }
    }

    private void setLayoutParam(int index, float scale) {
        if (!isLowPerformance) {
            NewPlayerRewardVapView.MarginParams remindGetRewardLayoutParams = new NewPlayerRewardVapView.MarginParams(
                    index % 2 == 1 ? getResources().getDimensionPixelSize(R.dimen.qb_px_3)
                            : getResources().getDimensionPixelSize(R.dimen.qb_px_5),
                    index % 2 == 1 ? 0 : getResources().getDimensionPixelSize(R.dimen.qb_px_50), 0,
                    0);
            remindGetRewardView.setSize((int) (rewardVapWidth * scale),
                    (int) (rewardVapHeight * scale),
                    remindGetRewardLayoutParams);

            // The middle effect is square; the high effect keeps levelVapSize as its width and
            // uses the taller highLevelVapHeight.
            remindRewardMiddleLevelView.setSize((int) (levelVapSize * scale), (int) (levelVapSize * scale));
            remindRewardHighLevelView.setSize((int) (levelVapSize * scale), (int) (highLevelVapHeight * scale));
            // The unlock effect is highLevelVapHeight wide and unlockVapHeight tall, with margins
            // that depend on index parity.
            NewPlayerRewardVapView.MarginParams remindUnlockRewardLayoutParams = new NewPlayerRewardVapView.MarginParams(
                    0, index % 2 == 1 ? 0 : getResources().getDimensionPixelSize(R.dimen.qb_px_25), 0,
                    index % 2 == 1 ? getResources().getDimensionPixelSize(R.dimen.qb_px_16) : 0);
            remindNewRewardUnlockView.setSize((int) (highLevelVapHeight * scale),
                    (int) (unlockVapHeight * scale),
                    remindUnlockRewardLayoutParams);
        } else {
            // The margins apply only if the parent gives MarginLayoutParams.
            ViewGroup.LayoutParams layoutParams = remindGetRewardIv.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).setMargins(
                        getResources().getDimensionPixelSize(R.dimen.qb_px_5),
                        index % 2 == 1 ? 0 : getResources().getDimensionPixelSize(R.dimen.qb_px_55), 0,
                        index % 2 == 1 ? getResources().getDimensionPixelSize(R.dimen.qb_px_20) : 0);
                remindGetRewardIv.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Chooses reminder effects and the click action from the task state and index. In guide mode
     * the method does nothing, so any earlier effects and click listener stay as they were.
     */
    private void setAnimView(boolean isNewUserGuide, int index, NewMeetupInfo meetupInfo,
                             NewMeetupInfo.NewMeetupTaskInfo meetupTaskInfo, NewMeetupConfig.SingleRewardItem singleRewardItem) {
        if (!isNewUserGuide) {
            // Claimable means state 0 and a length reaching unlock_length, where add_len is
            // subtracted while the current length is not yet stored. Example: len 120, add_len 30,
            // unlock_length 100, not stored gives 90 < 100, so not claimable; once stored, 120 >=
            // 100 makes it claimable.
            boolean isAvailable =
                    meetupTaskInfo.state == 0 && meetupInfo.len -
                            (NewPlayerRewardPreUtil.getInstance().isLengthAlreadyStored(meetupInfo.actId, meetupInfo.len) ?
                                    0 : meetupInfo.add_len) >= singleRewardItem.unlock_length;
            if (isAvailable) {
                if (isLowPerformance) {
                    remindGetRewardIv.setVisibility(VISIBLE);
                } else {
                    remindGetRewardView.startPlay(getContext().getAssets(), VAP_REMIND_GET_REWARD);
                }
                ivGetReward.setVisibility(View.VISIBLE);
            } else {
                if (isLowPerformance) {
                    remindGetRewardIv.setVisibility(View.GONE);
                } else {
                    remindGetRewardView.stopPlay();
                }

                ivGetReward.setVisibility(View.GONE);
            }
        }

        if (!isNewUserGuide) {
            // Only unclaimed slots at index 2 and 4 get the middle or high level effect. Each
            // branch stops or hides the other effect, so a rebound view never shows both.
            if (index == 2 && meetupTaskInfo.state == 0) {
                if (!isLowPerformance) {
                    remindRewardMiddleLevelView.startPlay(getContext().getAssets(), VAP_REMIND_REWARD_MIDDLE_LEVEL);
                    remindRewardHighLevelView.stopPlay();
                } else {
                    remindGetRewardMiddleIv.setVisibility(View.VISIBLE);
                    remindGetRewardHighIv.setVisibility(View.GONE);
                }
            } else if (index == 4 && meetupTaskInfo.state == 0) {
                if (!isLowPerformance) {
                    remindRewardHighLevelView.startPlay(getContext().getAssets(), VAP_REMIND_REWARD_HIGH_LEVEL);
                    remindRewardMiddleLevelView.stopPlay();
                } else {
                    remindGetRewardMiddleIv.setVisibility(View.GONE);
                    remindGetRewardHighIv.setVisibility(View.VISIBLE);
                }
            } else {
                if (!isLowPerformance) {
                    remindRewardMiddleLevelView.stopPlay();
                    remindRewardHighLevelView.stopPlay();
                } else {
                    remindGetRewardMiddleIv.setVisibility(View.GONE);
                    remindGetRewardHighIv.setVisibility(View.GONE);
                }
            }

            // A direct claim needs state 0, a full len (with no add_len subtracted) reaching
            // unlock_length, and none of supportAd, supportApple or supportRmb. Every other case
            // opens the detail view.
            setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View view) {
                    if (meetupTaskInfo.state == 0 && meetupInfo.len >= singleRewardItem.unlock_length &&
                            !singleRewardItem.supportAd() && !singleRewardItem.supportApple() &&
                            !singleRewardItem.supportRmb()) {
                        // subscribe() without callbacks only starts the request.
                        NewPlayerRewardUtil.getRewardFromServer(NewPlayerSingleRewardView.this.getContext(),
                                meetupInfo, meetupTaskInfo, false)
                                .subscribe();
                    } else {
                        NewPlayerRewardDetailView
                                .show(NewPlayerSingleRewardView.this.getContext(), false, singleRewardItem, meetupInfo);
                    }
                }
            });
        }
    }

    /**
     * 通知只在最后一个重要奖励上展示手势动画
     */
    public void postRewardGuideViewFinishEvent(NewMeetupInfo meetupInfo) {
        // Posts the id of the last important reward, using a non-preview lookup, so that only that
        // slot keeps its hand; nothing is posted when no reward is found.
        NewMeetupConfig.SingleRewardItem importantReward =
                NewPlayerRewardUtil.findLastImportantReward(false, meetupInfo);
        if (importantReward == null) {
            return;
        }
        EventBus.getDefault().post(new HideFingerGuideEvent(importantReward.id));
    }

    /**
     * 根据reward的状态和id，判断手势动画是否显示
     */
    private void checkShowGuideIv(boolean isPreview, NewMeetupInfo meetupInfo) {
        // Guide mode always shows the hand. Otherwise only the slot whose rewardId equals the last
        // important reward's id shows it, and every other slot hides and stops it; isPreview is
        // passed through to findLastImportantReward.
        if(isNewPlayerGuide) {
            svgaGuideHand.setVisibility(VISIBLE);
            svgaGuideHand.loadFromAsset(SVGA_GUIDE_HAND);
        } else {
            NewMeetupConfig.SingleRewardItem importantReward =
                    NewPlayerRewardUtil.findLastImportantReward(isPreview, meetupInfo);
            if (importantReward != null && importantReward.id == rewardId) {
                svgaGuideHand.setVisibility(VISIBLE);
                svgaGuideHand.loadFromAsset(SVGA_GUIDE_HAND);
            } else {
                svgaGuideHand.setVisibility(GONE);
                svgaGuideHand.stopAnimation();
            }
        }

    }

    /**
     * isUnlockVapPlay is set before playing and nothing in this class clears it, so the effects
     * play at most once per view and later calls do nothing.
     */
    public void startPlayUnlockVap(NewMeetupInfo meetupInfo) {
        if (!isUnlockVapPlay) {
            isUnlockVapPlay = true;
            ivGetReward.setVisibility(View.VISIBLE);
            if (isLowPerformance) {
                remindGetRewardIv.setVisibility(VISIBLE);
            } else {
                remindGetRewardView.startPlay(getContext().getAssets(), VAP_REMIND_GET_REWARD);
            }
            // The unlock effect plays in both performance modes, unlike the get-reward reminder.
            remindNewRewardUnlockView.startPlay(getContext().getAssets(), VAP_REMIND_UNLOCK_REWARD);
            // Rechecks the hand with a non-preview lookup of the given info.
            checkShowGuideIv(false, meetupInfo);
        }
    }
}
