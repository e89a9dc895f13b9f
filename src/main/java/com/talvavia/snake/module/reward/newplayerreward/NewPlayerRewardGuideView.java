/*
 * Shows a transparent overlay that guides a new player through the meetup rewards, in one of two
 * modes chosen by dayRewardPosition. With a position of 0 or more, it shows the day tab row with a
 * pointing hand placed over that day after attach, and tapping the click area closes it. With a
 * negative position, it shows the first day's first reward; tapping it opens
 * NewPlayerRewardDetailView in guide mode, posts a finish event and closes the overlay. The reward
 * config comes from MeetupABManager, keyed by meetupInfo.actId.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.activity.NewMeetupConfig;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.game.NewMeetupInfo;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 新人奖励引导界面
 */
public class NewPlayerRewardGuideView extends FragmentLayoutWrapper {
    private static final String SVGA_GUIDE_HAND = "svga/team_battle/team_battle_guide_hand.svga";

    NewPlayerSingleRewardView newPlayerSingleRewardView;
    NewplayerRewardMultiTab multiTabView;
    View scrollView;
    SVGABaseView dayRewardGuideHandView;
    ImageView dayRewardGuideIv;
    View clickArea;
    View rewardContainer;
    private NewMeetupInfo meetupInfo;
    /**
     * 进度引导要指向的日奖励位置，小于0时为点击引导
     */
    private int dayRewardPosition;

    /**
     * Both fields are stored before initView, because initRewardGuideView and onAttachedToWindow
     * read them.
     */
    public NewPlayerRewardGuideView(@NonNull @NotNull Context context, NewMeetupInfo meetupInfo, int dayRewardPosition, int selectPosition) {
        super(context);
        this.meetupInfo = meetupInfo;
        this.dayRewardPosition = dayRewardPosition;
        initView(selectPosition);
    }

    private void initView(int selectPosition) {
        inflate(getContext(), R.layout.new_player_reward_guide_view, this);
        newPlayerSingleRewardView = findViewById(R.id.reward_first_item);
        multiTabView = findViewById(R.id.view_multi_tab);
        scrollView = findViewById(R.id.sv_multi_tab);
        dayRewardGuideHandView = findViewById(R.id.svga_day_reward_guide_hand);
        dayRewardGuideIv = findViewById(R.id.next_day_reward_guide_iv);
        clickArea = findViewById(R.id.click_area);
        rewardContainer = findViewById(R.id.reward_container);

        NewMeetupConfig.MeetupConfigItem meetupConfig = MeetupABManager.getInstance().getMeetupConfig(meetupInfo.actId);
        initRewardGuideView(meetupConfig);
        // One tab per configured day. The tab view binds to multiTabView and selects
        // selectPosition at the start.
        multiTabView.setTabCount(MeetupABManager.getInstance().getMeetupConfig(meetupInfo.actId).getDayCount());
        NewPlayerRewardTabView newPlayerRewardTabView = new NewPlayerRewardTabView(multiTabView, meetupInfo);
        newPlayerRewardTabView.setSelected(selectPosition);
    }

    private void initRewardGuideView(NewMeetupConfig.MeetupConfigItem meetupConfig) {
        // Progress mode: the single reward view gets no reward item or meetup info, and only the
        // click area dismisses the overlay. If the position is negative and no days are
        // configured, neither branch runs.
        if (dayRewardPosition >= 0) {
            //进度引导
            newPlayerSingleRewardView.setData(true, 0, null, null);
            clickArea.setOnClickListener(v -> {
                finish();
            });
            multiTabView.setVisibility(VISIBLE);
            dayRewardGuideHandView.setVisibility(VISIBLE);
            dayRewardGuideHandView.loadFromAsset(SVGA_GUIDE_HAND);
            dayRewardGuideIv.setVisibility(VISIBLE);
        } else if (meetupConfig.getDayCount() > 0) {
            //点击引导
            List<NewMeetupConfig.SingleRewardItem> rewards = meetupConfig.days_list.get(0).day_reward_list;
            // The list is captured by the listener below, so its size is read once here.
            int size = rewards.size();
            newPlayerSingleRewardView.setVisibility(VISIBLE);
            newPlayerSingleRewardView.setOnClickListener(v -> {
                // If the first day has no rewards, the tap skips the detail page but still posts
                // the finish event and closes.
                if (size > 0) {
                    NewPlayerRewardDetailView.show(getContext(), true, rewards.get(0), meetupInfo);
                }
                newPlayerSingleRewardView.postRewardGuideViewFinishEvent(meetupInfo);
                finish();
            });

            multiTabView.setVisibility(GONE);
            dayRewardGuideHandView.setVisibility(GONE);
            dayRewardGuideIv.setVisibility(GONE);

            // Only click mode scales the reward container on narrow screens.
            setSmallScreenDevice();

            newPlayerSingleRewardView.setData(true, 0, size > 0 ? rewards.get(0) : null, meetupInfo);
        }
    }

    private void setSmallScreenDevice() {
        // For example, a width of 1080 gets scaled to 0.8, while 1440 stays at full size.
        if (ScreenUtil.getScreenWidth() <= 1280) {
            rewardContainer.setScaleX(0.8f);
            rewardContainer.setScaleY(0.8f);
        }
    }

    public static void show(Context context, NewMeetupInfo meetupInfo) {
        // Click-guide mode, with the first tab selected.
        show(context, meetupInfo, -1, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The 300 ms delay lets the tab row and scroll view lay out before scrolling and
        // measuring. For example, position 2 with qb_px_80 at 80 px, scrollView left at 20 and
        // offset 40 gives a left margin of 20 + 160 − 40 = 140.
        postDelayed(() -> {
            if (dayRewardPosition >= 0) {
                int offset = multiTabView.scrollToDisplayChild(dayRewardPosition);
                ViewGroup.LayoutParams layoutParams = dayRewardGuideHandView.getLayoutParams();
                // The hand is positioned only when its parent uses margin params; otherwise it
                // stays where the layout put it.
                if (layoutParams instanceof MarginLayoutParams) {
                    ((MarginLayoutParams) layoutParams).setMargins(scrollView.getLeft() + dayRewardPosition * getResources().getDimensionPixelSize(R.dimen.qb_px_80) - offset,
                            0, 0, getResources().getDimensionPixelSize(R.dimen.qb_px_35));
                    dayRewardGuideHandView.setLayoutParams(layoutParams);
                }
            }
        }, 300);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    public static void show(Context context, NewMeetupInfo meetupInfo, int dayRewardPosition, int selectPosition) {
        FragmentUtil.show(context, new NewPlayerRewardGuideView(context, meetupInfo, dayRewardPosition, selectPosition));
    }
}
