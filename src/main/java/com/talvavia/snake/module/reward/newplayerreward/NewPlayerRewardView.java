/*
 * Shows a new-player reward campaign as a full-screen panel of per-day pages in a ViewPager2, with
 * a tab strip that follows the current page and previous/next buttons. The view model holds the
 * campaign list, and each selection runs refreshView, which rebuilds the tabs and adapter, picks
 * the starting page and may play a once-a-day unlock video. The adapter reports progress-bar
 * animation start and finish back here; on finish the shown length is stored and a first-reward
 * guide or a detail popup may open. Reward events from EventBus can open a guide for the next day
 * once every reward of a day is claimed. Per-campaign values stored in NewPlayerRewardPreUtil
 * (display time, display length, popup counts, guide flag) limit how often these prompts appear.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.mix.Resource;
import com.talvavia.snake.app.config.activity.NewMeetupConfig;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostBase;
import com.talvavia.snake.model.entity.game.NewMeetupInfo;
import com.talvavia.snake.model.entity.game.NewMeetupInfoItem;
import com.talvavia.snake.module.reward.EndlessRewardAnimHelper;
import com.talvavia.snake.record.ScreenEventBuilder;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.ui.widget.vap.VAPAnimView;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description: 新玩家引导界面
 */
public class NewPlayerRewardView extends FragmentLayoutWrapper {
    /**
     * Asset path of the VAP video for unlocking a new day; refreshView plays it from the app
     * assets.
     */
    private static final String UNLOCK_NEW_DAY_REWARD = "vap/new_player_reward/unlock_new_day_reward/video.mp4";
    /**
     * Set in refreshView when the unlock video should play and cleared in onVideoComplete; while
     * true, onProgressBarDisplay does nothing and the campaign switcher ignores clicks.
     */
    private boolean isPlayingDayRewardUnlockAnim = false;
    /**
     * Set and cleared by the adapter's progress-bar callbacks; while true, switching campaigns is
     * ignored.
     */
    private boolean isPlayingProgressAnim = false;
    /**
     * Chosen by which showNewPlayerRewardView overload built the view; decides whether closing
     * plays the close animation or finishes at once.
     */
    private boolean isNeedCloseAnim = false;
    private View unlockBg, previousBtn, nextBtn;
    private NewplayerRewardMultiTab multiTab;
    private TextView tvMeetupIndex;
    private ImageView ivMeetupIndexArrow, ivTitle;
    private VAPAnimView unLockDayRewardView;
    private ViewPager2 viewPager2;
    private NewPlayerRewardTabView tabView;
    private NewPlayerRewardAdapter adapter;
    /**
     * Progress of the currently selected campaign; null until the first refreshView, so handlers
     * that need it return early on null.
     */
    private NewMeetupInfo newMeetupInfo;
    private NewMeetupVm newMeetupVm;

    /**
     * Run after closing from both the continue button and the back key.
     */
    private Runnable nextRunnable;

    /**
     * Tab taps drive the pager; setCurrentItemByScroll also updates the tab state and ignores a
     * tap on the current page.
     */
    private TabHostBase.OnTabChangeListener tabChangeListener = new TabHostBase.OnTabChangeListener() {
        @Override
        public void onTabChange(int selectIndex) {
            if (viewPager2 != null) {
                setCurrentItemByScroll(selectIndex);
            }
        }
    };

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Syncing only once scrolling settles keeps the tab strip right after user swipes,
            // which do not go through setCurrentItemByScroll.
            if (state == ViewPager2.SCROLL_STATE_IDLE && tabView != null) {
                tabView.currentIndex = viewPager2.getCurrentItem();
                tabView.refreshUI();
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // After 50 ms the buttons are updated: previous is hidden on page 0 and next on the
            // last page, e.g. with 7 pages next hides at index 6.
            MainHandlerUtil.postDelay(() -> {
                previousBtn.setVisibility(viewPager2.getCurrentItem() == 0 ? View.GONE : View.VISIBLE);
                nextBtn.setVisibility(viewPager2.getAdapter() != null && viewPager2.getCurrentItem() != viewPager2.getAdapter().getItemCount() - 1 ? View.VISIBLE : View.GONE);
                // 左右切换 ，若进度条有进度 会显示完整的进度条 动画
                onProgressBarDisplay(position);
            }, 50);

            // 锁住提示
            if (newMeetupInfo.days <= position) {
                // days counts unlocked days, so page indexes from days upward are locked. Example:
                // days = 3, position 3 gives lockDay 1 and the "tomorrow" text; position 5 gives
                // lockDay 3 and the text with that day's description.
                int lockDay = position - newMeetupInfo.days + 1;
                if (lockDay == 1) {
                    ToastUtil.show(ResHelper.getString(R.string.new_player_reward_detail_locked_tomorrow));
                } else {
                    ToastUtil.show(ResHelper.getString(R.string.new_player_reward_detail_locked,
                            NewPlayerRewardUtil.getDayCnDesc(lockDay)));
                }
            }
        }
    };

    /**
     * Listener for the unlock video: fades unlockBg in when playback starts and out when it ends;
     * each animator is started through MainHandlerUtil.post.
     */
    private IAnimListener animListener = new IAnimListener() {
        @Override
        public boolean onVideoConfigReady(@NotNull AnimConfig animConfig) {
            return true;
        }

        @Override
        public void onVideoStart() {
            // 背景渐显
            ValueAnimator appearAnimator = ValueAnimator.ofFloat(0, 1);
            appearAnimator.setDuration(400);
            appearAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                unlockBg.setAlpha(value);
            });
            MainHandlerUtil.post(() -> {
                appearAnimator.start();
            });
        }

        @Override
        public void onVideoRender(int i, @Nullable AnimConfig animConfig) {

        }

        @Override
        public void onVideoComplete() {
            // Clearing the flag first lets the page change below run its progress-bar animation.
            isPlayingDayRewardUnlockAnim = false;
            // 背景渐隐
            ValueAnimator appearAnimator = ValueAnimator.ofFloat(1, 0);
            appearAnimator.setDuration(400);
            appearAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                unlockBg.setAlpha(value);
            });
            MainHandlerUtil.post(() -> {
                appearAnimator.start();
                // Moves from today's page to the page of the last shown length; if that is already
                // the current page, nothing scrolls and no onPageSelected follows.
                setCurrentItemByScroll(findPreviousLengthPage());
            });
        }

        @Override
        public void onVideoDestroy() {

        }

        @Override
        public void onFailed(int i, @Nullable String s) {

        }
    };

    /**
     * All setup, including selecting the first campaign, happens inside initView.
     */
    public NewPlayerRewardView(@NonNull @NotNull Context context, List<NewMeetupInfoItem> meetupInfoList) {
        super(context);
        initView(SKViewModelProvider.of(this), meetupInfoList);
    }

    /**
     * 如果有未领取的里程碑奖励，则先显示弹窗
     */
    private void checkShowDetailView() {
        // With popup_count 2, the detail popup shows on the first two calls for that reward and
        // campaign and never again; unlock_days is 1-based, so the page index is unlock_days - 1.
        NewMeetupConfig.SingleRewardItem reward = NewPlayerRewardUtil.findLastImportantReward(false, newMeetupInfo);
        if (reward != null) {
            int rewardId = reward.id;
            int popup_count = reward.popup_count;// 限定弹弹次数
            int cur_popup_count = NewPlayerRewardPreUtil.getInstance().getPopupCount(newMeetupInfo.actId, rewardId);// 当前弹弹数量
            if (cur_popup_count < popup_count) {
                setCurrentItemByScroll(reward.unlock_days - 1);
                NewPlayerRewardDetailView.show(getContext(), false, reward, newMeetupInfo);
                NewPlayerRewardPreUtil.getInstance().setPopupCount(newMeetupInfo.actId, rewardId, cur_popup_count + 1);
            }
        }
    }

    /**
     * 找到距离上次显示长度 前位进度
     */
    private int findPreviousLengthPage() {
        // Finds the page holding the length the player saw last time. If the current len is
        // already stored, that length is len itself; otherwise it is len - add_len. Each day's
        // range ends at the unlock_length of its last reward. Example: day ends 100, 250, 400 and
        // a last length of 180: i = 0 fails the first-day test (180 > 100), then 100 < 180 <= 250
        // returns 1. Lengths past the last day's end, or one or no days, give 0.
        if (newMeetupInfo == null) {
            return 0;
        }

        NewMeetupConfig.MeetupConfigItem meetupConfig = MeetupABManager.getInstance().getMeetupConfig(newMeetupInfo.actId);
        if (meetupConfig.getDayCount() <= 1) {
            return 0;
        }

        long nowLength = newMeetupInfo.len;
        long lastDisplayLength = nowLength - (NewPlayerRewardPreUtil.getInstance().isLengthAlreadyStored(newMeetupInfo.actId, newMeetupInfo.len) ? 0 : newMeetupInfo.add_len);

        for (int i = 0; i < meetupConfig.getDayCount() - 1; i++) {
            List<NewMeetupConfig.SingleRewardItem> day_reward_list = meetupConfig.days_list.get(i).day_reward_list;
            List<NewMeetupConfig.SingleRewardItem> nextDay_reward_list = meetupConfig.days_list.get(i + 1).day_reward_list;

            int size = day_reward_list.size();
            int nextDayRewardListSize = nextDay_reward_list.size();

            // Only the first day also covers lengths from 0 up to its end.
            if (i == 0 && (lastDisplayLength >= 0 && lastDisplayLength <= day_reward_list.get(size - 1).unlock_length)) {
                return i;
            }

            if (lastDisplayLength > day_reward_list.get(size - 1).unlock_length && lastDisplayLength <= nextDay_reward_list.get(nextDayRewardListSize - 1).unlock_length) {
                return i + 1;
            }
        }
        return 0;
    }

    private void initView(SKViewModelProvider provider, List<NewMeetupInfoItem> meetupInfoList) {
        // Inflation must come before every findViewById below.
        inflate(getContext(), R.layout.new_player_reward_view, this);

        newMeetupVm = provider.get(NewMeetupVm.class);
        // The list is stored before any selection so the campaign switcher can read it later.
        newMeetupVm.mMeetupInfoList = meetupInfoList;

        unlockBg = findViewById(R.id.unlock_bg);
        unLockDayRewardView = findViewById(R.id.unlock_day_reward_vap);
        // Plays the unlock video one time per start.
        unLockDayRewardView.setLoop(1);
        previousBtn = findViewById(R.id.previous_btn);
        nextBtn = findViewById(R.id.next_btn);

        multiTab = findViewById(R.id.view_multi_tab);
        viewPager2 = findViewById(R.id.reward_view_pager2);
        tvMeetupIndex = findViewById(R.id.tv_meetup_index);
        ivMeetupIndexArrow = findViewById(R.id.iv_meetup_arrow);
        ivTitle = findViewById(R.id.title_iv);


        // Needs viewPager2, so it runs after the lookups.
        setSmallScreenDevice();
        // refreshView runs whenever the selected campaign changes, including the selection made
        // just below.
        newMeetupVm.observerMeetup((item) -> {
            refreshView(item);
        });

        boolean findUndoneInfo = false;
        // Opens on the first campaign whose progress is not finished, else on the first campaign;
        // the list must be non-empty, which both static show methods check.
        for (NewMeetupInfoItem item : meetupInfoList) {
            if (!item.progress.isFinish()) {
                findUndoneInfo = true;
                newMeetupVm.selectMeetup(item);
                break;
            }
        }

        if (!findUndoneInfo) {
            newMeetupVm.selectMeetup(meetupInfoList.get(0));
        }
    }

    /**
     * Sends the screen-view tracking event for this page.
     */
    public static void onAppViewScreenEvent() {
        new ScreenEventBuilder().setPath("萌新活动页面V3").
                setUrl("snake://newMeetupV3").execute();
    }

    private void onProgressBarDisplay(int position) {
        if (isPlayingDayRewardUnlockAnim) {
            return;
        }

        // Waits 500 ms so the pager's internal RecyclerView has laid out the page, then starts the
        // progress animation of the holder at that position if one is bound.
        MainHandlerUtil.postDelay(() -> {
            if (viewPager2.getChildAt(0) instanceof RecyclerView) {
                // 为了显示缩放效果 超出部分不被裁切
                ((RecyclerView) viewPager2.getChildAt(0)).setClipChildren(false);
                RecyclerView.ViewHolder holder = ((RecyclerView) viewPager2.getChildAt(0)).findViewHolderForAdapterPosition(position);
                if (holder instanceof NewPlayerRewardAdapter.NewPlayerRewardHolder) {
                    ((NewPlayerRewardAdapter.NewPlayerRewardHolder) holder).progressBar.startAnimation();
                }
            }
        }, 500);
    }


    /**
     * 根据是否有某个日期的 可领奖的里程碑，滚动到该日期，并弹出提示气泡
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetReward(RefreshRewardAdapterEvent event) {
        // Finds the day on which the claimed task unlocks; if several days list the same id, the
        // last one scanned wins.
        if (newMeetupInfo == null) {
            return;
        }

        int targetRefreshDay = -1;
        NewMeetupInfo.NewMeetupTaskInfo eventTaskInfo = event.taskInfo;
        NewMeetupConfig.MeetupConfigItem config = MeetupABManager.getInstance().getMeetupConfig(newMeetupInfo.actId);
        if (eventTaskInfo == null || config == null || config.days_list == null) {
            return;
        }

        // 找到存在可领奖的日期
        for (NewMeetupConfig.SingleDayRewardList day : config.days_list) {
            if (day == null || day.day_reward_list == null) {
                continue;
            }

            for (NewMeetupConfig.SingleRewardItem rewardItem : day.day_reward_list) {
                if (eventTaskInfo.id == rewardItem.id) {
                    targetRefreshDay = rewardItem.unlock_days;
                    break;
                }
            }
        }

        if (tabView != null) {
            tabView.refreshUI();
        }

        // unlock_days is 1-based, so a value equal to the day count is the final day and has no
        // next day to guide to.
        if (targetRefreshDay == -1 || targetRefreshDay >= config.getDayCount()) {
            return;
        }

        // 判断是否每日所有可领奖 都已领奖过
        boolean allFinishRewardForAllDay = true;
        // Every reward unlocking on that day must have a task with non-zero state; a missing task
        // or state 0 clears the flag. The break leaves only the inner loop, but the flag stays
        // false.
        for (NewMeetupConfig.SingleDayRewardList day : config.days_list) {
            if (day == null || day.day_reward_list == null) {
                continue;
            }

            for (NewMeetupConfig.SingleRewardItem rewardItem : day.day_reward_list) {
                if (rewardItem.unlock_days != targetRefreshDay) {
                    continue;
                }
                NewMeetupInfo.NewMeetupTaskInfo taskInfoById = newMeetupInfo.getTaskInfoById(rewardItem.id);
                if (taskInfoById == null || taskInfoById.state == 0) {
                    allFinishRewardForAllDay = false;
                    break;
                }
            }
        }

        if (!allFinishRewardForAllDay) {
            return;
        }

        // The 1-based day number equals the 0-based index of the next day, e.g. finishing day 2 of
        // 7 passes 2, the third tab.
        showDayRewardGuideView(targetRefreshDay);
    }

    /**
     * Called on every refreshView, so each listener is replaced with one bound to the current
     * campaign config.
     */
    private void setClickEvent(NewMeetupConfig.MeetupConfigItem configItem) {
        // 点击继续
        findViewById(R.id.continue_iv).setOnClickListener(v -> {
            // Continue behaves exactly like onBackPress.
            if (isNeedCloseAnim) {// 回到底部按钮
                EndlessRewardAnimHelper.createCloseAnimator(this, this::finish);
            } else { // 直接消失
                finish();
            }
            if (nextRunnable != null) {
                nextRunnable.run();
            }
        });
        // Both buttons step one page from the current item; their visibility is kept in range by
        // onPageSelected.
        findViewById(R.id.next_btn).setOnClickListener((v) -> setCurrentItemByScroll(viewPager2.getCurrentItem() + 1));
        findViewById(R.id.previous_btn).setOnClickListener(v -> setCurrentItemByScroll(viewPager2.getCurrentItem() - 1));
        ivTitle.setOnClickListener((v) -> {
            new DialogTextContentFragment.Builder()
                    .setTitle(getResources().getString(R.string.new_player_question_view_title))
                    .setContent(configItem.intro)
                    .showBtn(false)
                    .create(getContext())
                    .show();
        });
        // 切换期数
        tvMeetupIndex.setOnClickListener((v) -> {
            // Switching campaign rebuilds the pager, so it is refused while the unlock video or a
            // progress animation is running.
            if (isPlayingDayRewardUnlockAnim || isPlayingProgressAnim) {
                return;
            }
            NewMeetupPopupView.show(tvMeetupIndex, ivMeetupIndexArrow, newMeetupVm.mMeetupInfoList, newMeetupInfo == null ? 0 : newMeetupInfo.actId, meetupInfoItem -> {
                newMeetupVm.selectMeetup(meetupInfoItem);
            });
        });
    }


    private void setCurrentItemByScroll(int index) {
        // Skipping the current index avoids a redundant tab refresh; for a new index the tab state
        // is set directly instead of waiting for the scroll to settle.
        if (index == viewPager2.getCurrentItem()) {
            return;
        }

        viewPager2.setCurrentItem(index, true);
        if (tabView != null) {
            tabView.currentIndex = index;
            tabView.refreshUI();
        }
    }


    /**
     * Rebuilds everything for one campaign: header text and image, tab count, tab view, adapter,
     * the optional unlock video, listeners and the starting page.
     */
    private void refreshView(NewMeetupInfoItem meetupInfoItem) {
        tvMeetupIndex.setText(meetupInfoItem.button_msg);
        ImageLoaderUtil.loadNormalImage(meetupInfoItem.title_url, ivTitle);
        NewMeetupInfo newMeetupInfo = meetupInfoItem.progress;
        this.newMeetupInfo = newMeetupInfo;

        NewMeetupConfig.MeetupConfigItem meetupConfig = MeetupABManager.getInstance().getMeetupConfig(newMeetupInfo.actId);
        multiTab.setTabCount(meetupConfig.getDayCount());
        // 设置TAB
        tabView = new NewPlayerRewardTabView(multiTab, newMeetupInfo);
        tabView.setListener(tabChangeListener);

        adapter = new NewPlayerRewardAdapter(newMeetupInfo);

        //每天播放一次 解锁下一天动画
        isPlayingDayRewardUnlockAnim = TimeUtil.IsToday(NewPlayerRewardPreUtil.getInstance().getLastDisplayTime(newMeetupInfo.actId)) == false
                && newMeetupInfo.days > 1
                && newMeetupInfo.days <= meetupConfig.getDayCount()
                && NewPlayerRewardUtil.getUnlockDayRewardState(newMeetupInfo.days - 1, newMeetupInfo) != 4;

        //每天播放一次 解锁下一天动画
        if (isPlayingDayRewardUnlockAnim) {
            int dayCount = newMeetupInfo.days;
            // Fills the video's text layer with the unlock tip formatted with the day description
            // of dayCount.
            unLockDayRewardView.setFetchResource(new VAPAnimView.FetchResourceImpl() {
                @Override
                public void fetchText(@NonNull Resource resource, @NonNull Function1<? super String, Unit> function1) {
                    String text = String.format(getResources().getString(R.string.new_player_reward_unlock_tip), convertInt2Text(dayCount));
                    function1.invoke(text);
                }
            });
            unLockDayRewardView.setAnimListener(animListener);
            unLockDayRewardView.startPlay(getContext().getAssets(), UNLOCK_NEW_DAY_REWARD);
            // Storing now makes the today check fail for the rest of the day.
            NewPlayerRewardPreUtil.getInstance().setLastDisplayTime(newMeetupInfo.actId, System.currentTimeMillis());
        }

        adapter.setProgressBarScrollPageListener(new OnProgressBarScrollPageListener() {
            @Override
            public void onAnimationFinish() {
                // Stores the current length so a later findPreviousLengthPage sees it as already
                // shown and uses len rather than len - add_len.
                NewPlayerRewardPreUtil.getInstance().setLastDisplayLength(newMeetupInfo.actId, newMeetupInfo.len);

                // 如果没有第一天的任务 不会显示引导界面
                if (meetupConfig.getDayCount() == 0 || meetupConfig.days_list.get(0).day_reward_list == null || meetupConfig.days_list.get(0).day_reward_list.size() == 0) {
                    return;
                }

                if (!isAttachedToWindow()) {
                    return;
                }

                NewMeetupInfo.NewMeetupTaskInfo taskInfoById = newMeetupInfo.getTaskInfoById(meetupConfig.days_list.get(0).day_reward_list.get(0).id);
                int serviceState = taskInfoById == null ? 0 : taskInfoById.state;

                // The first-reward guide opens once per campaign, only while the first day's first
                // reward is unclaimed and this visit's add_len crossed its unlock_length. Example:
                // threshold 50, len 60, add_len 20: 40 < 50 <= 60, so the guide shows; with
                // add_len 5, 55 is not below 50, so the detail check runs instead.
                if (!NewPlayerRewardPreUtil.getInstance().getDisplayRewardGuide(newMeetupInfo.actId) && serviceState == 0 && newMeetupInfo.len >= meetupConfig.days_list.get(0).day_reward_list.get(0).unlock_length && newMeetupInfo.len - newMeetupInfo.add_len < meetupConfig.days_list.get(0).day_reward_list.get(0).unlock_length) {
                    NewPlayerRewardPreUtil.getInstance().setDisplayRewardGuide(newMeetupInfo.actId, true);
                    showFirstRewardGuideView();
                } else {
                    checkShowDetailView();
                }
                isPlayingProgressAnim = false;
            }

            @Override
            public void onAnimationStart() {
                isPlayingProgressAnim = true;
            }

            @Override
            public void onScrollPage() {
                setCurrentItemByScroll(viewPager2.getCurrentItem() + 1);
            }
        });
        viewPager2.setAdapter(adapter);
        // Removing before adding keeps repeated refreshView calls from registering the same
        // callback twice.
        viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
        viewPager2.registerOnPageChangeCallback(pageChangeCallback);
        setClickEvent(meetupConfig);

        // During the unlock video the pager jumps without animation to today's page, days - 1;
        // onVideoComplete scrolls onward when the video ends.
        if (isPlayingDayRewardUnlockAnim) {
            viewPager2.setCurrentItem(newMeetupInfo.days - 1, false);
            tabView.currentIndex = viewPager2.getCurrentItem();
            tabView.refreshUI();
        } else {
            // The day index is clamped to the last configured day, e.g. days 9 with 7 days
            // configured uses index 6; todayMostLength is that day's last unlock_length.
            List<NewMeetupConfig.SingleRewardItem> day_reward_list = meetupConfig.days_list.get(Math.min(newMeetupInfo.days - 1, meetupConfig.getDayCount() - 1)).day_reward_list;
            int todayMostLength = day_reward_list.get(day_reward_list.size() - 1).unlock_length;
            // 找到最后一个重要奖励
            NewMeetupConfig.SingleRewardItem importantReward = NewPlayerRewardUtil.findLastImportantReward(false, newMeetupInfo);
            // With no new length this visit, today's maximum reached and an important reward
            // found, the page of that reward opens; otherwise the page of the last shown length
            // opens.
            if (newMeetupInfo.add_len == 0 && newMeetupInfo.len >= todayMostLength && importantReward != null) {
                viewPager2.setCurrentItem(importantReward.unlock_days - 1, false);
            } else {
                viewPager2.setCurrentItem(findPreviousLengthPage(), false);
            }

            // setCurrentItem is called directly here, so the tab state is synced by hand.
            tabView.currentIndex = viewPager2.getCurrentItem();
            tabView.refreshUI();
        }
    }

    private void setSmallScreenDevice() {
        // On screens 1280 px wide or narrower the pager is drawn at 80% size.
        if (ScreenUtil.getScreenWidth() <= 1280) {
            viewPager2.setScaleX(0.8f);
            viewPager2.setScaleY(0.8f);
        }
    }

    /**
     * 该日期可领奖全部可领奖都已经领取后
     * 弹出界面引导领取下一天的奖励
     */
    private void showDayRewardGuideView(int dayCount) {
        // dayCount is used as a 0-based tab index, which is the day after the one whose rewards
        // were all claimed.
        multiTab.scrollToDisplayChild(dayCount);
        NewPlayerRewardGuideView.show(getContext(), newMeetupInfo, dayCount, tabView.getSelected());
    }

    /**
     * 第一个奖励首次可领取时，弹出引导视图
     */
    private void showFirstRewardGuideView() {
        // Jumps to the first page, opens the guide 200 ms later and sends a tracking event for the
        // guide element.
        setCurrentItemByScroll(0);
        MainHandlerUtil.postDelay(() -> {
            NewPlayerRewardGuideView.show(getContext(), newMeetupInfo);
        }, 200);
        new EventBuilder("AppViewElement")
                .addParam("element_id", "newMeetupGuide")
                .addParam("element_content", "萌新新手引导")
                .addParam("page_title", "萌新活动页面")
                .addParam("page_url", "snake://newMeetup")
                .execute(4);
    }

    /**
     * Shows the panel without an open animation and closes it without a close animation.
     */
    public static boolean showNewPlayerRewardView(Context context, List<NewMeetupInfoItem> meetupInfoItems, Runnable nextRunnable) {
        if (CollectionUtil.isEmpty(meetupInfoItems)) {
            return false;
        }
        NewPlayerRewardView view = new NewPlayerRewardView(context, meetupInfoItems);
        view.nextRunnable = nextRunnable;
        view.isNeedCloseAnim = false;
        FragmentUtil.show(context, view);
        onAppViewScreenEvent();
        return true;
    }

    public static boolean showNewPlayerRewardView(Context context, List<NewMeetupInfoItem> meetupInfoItems, float originX, float originY, Runnable nextRunnable) {
        if (CollectionUtil.isEmpty(meetupInfoItems)) {
            return false;
        }
        NewPlayerRewardView view = new NewPlayerRewardView(context, meetupInfoItems);
        view.nextRunnable = nextRunnable;
        view.isNeedCloseAnim = true;
        // Opens from the given origin point, and closing plays the matching close animation.
        EndlessRewardAnimHelper.createOpenAnimator(view, originX, originY);
        FragmentUtil.show(context, view);
        onAppViewScreenEvent();
        return true;
    }

    @Override
    public void finish() {
        // Guide and detail overlays are hidden 500 ms after this view finishes.
        MainHandlerUtil.postDelay(() -> {
            FragmentHelper.hideFragment(getContext(), NewPlayerRewardGuideView.class, NewPlayerRewardDetailView.class);
        }, 500);
        super.finish();
    }

    @Override
    public boolean onBackPress() {
        // The back key does the same as the continue button.
        if (isNeedCloseAnim) {// 回到底部按钮
            EndlessRewardAnimHelper.createCloseAnimator(this, this::finish);
        } else { // 直接消失
            finish();
        }
        if (nextRunnable != null) {
            nextRunnable.run();
        }
        return false;
    }

    private String convertInt2Text(int dayCount) {
        return NewPlayerRewardUtil.getDayCnDesc(dayCount);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach can happen more than once, so registering twice is avoided.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also stores the current length, so the next opening treats it as already shown.
        EventBus.getDefault().unregister(this);
        viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
        if (newMeetupInfo == null) {
            return;
        }
        NewPlayerRewardPreUtil.getInstance().setLastDisplayLength(newMeetupInfo.actId, newMeetupInfo.len);
    }
}
