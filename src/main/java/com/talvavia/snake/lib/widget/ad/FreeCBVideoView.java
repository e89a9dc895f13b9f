/*
 * A clickable entry that lets the user watch a video ad for a reward, showing the remaining count,
 * the reward text, a cooldown countdown and a looping Lottie animation. All state is held by the
 * FreeCBVideoManager singleton. refreshUI reads that state and decides whether the entry is
 * hidden, cooling down or ready. A successful watch updates the manager and then calls refreshUI
 * again. When the countdown finishes, the alarm callback puts the watch handler back.
 */
package com.talvavia.snake.lib.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.ad.CurrencyAdManager;
import com.talvavia.snake.model.manager.ad.FreeCBVideoManager;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.ui.widget.AlarmTextView;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class FreeCBVideoView extends FrameLayout {

    private static final String LOTTIE_PATH = "lottie/free_colorful_bean/images";
    private static final String LOTTIE_ANIM = "lottie/free_colorful_bean/xanniu.json";

    private FrameLayout root;
    private TextView adRewardTip;
    private TextView adRemainCountTv;
    private AlarmTextView alarmTv;
    private LottieBaseView televisionView;


    public FreeCBVideoView(@NonNull Context context) {
        this(context, null);
    }

    public FreeCBVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A single shared handler that starts the ad. It is reinstalled whenever no cooldown is
     * active, both by refreshUI and by the alarm callback, so the same instance is reused.
     */
    private SingleClickListener listener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            FreeCBVideoManager.getInstance().watchVideo(
                    ContextUtil.scanActivity(getContext()),
                    1,
                    18,
                    17,
                    new FreeCBVideoManager.CallBack() {
                        @Override
                        public void onWatchFail(String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }

                        @Override
                        public void onWatchSuccess(String adInfoStr) {
                            doAdWatchSuccess(adInfoStr);
                        }
                    }, null);
        }
    };


    /**
     * Spends one view and restarts the cooldown, then redraws so that refreshUI takes its
     * countdown branch. For example, a remaining count of 3 becomes 2. The ad info argument is
     * never read.
     */
    private void doAdWatchSuccess(String ignoredAdInfoStr) {
        int oldCount = FreeCBVideoManager.getInstance().getRemainCount();
        FreeCBVideoManager.getInstance().setRemainCount(oldCount - 1);
        FreeCBVideoManager.getInstance().refreshCDEndTime();
        this.refreshUI();
    }

    private void init() {
        // Inflates the layout with this view as its parent. This has to happen before the
        // findViewById calls below, or they find nothing.
        FrameLayout.inflate(getContext(), R.layout.ad_reward_view, this);
        // Lets child views draw outside their own bounds and over the padding.
        setClipChildren(false);
        setClipToPadding(false);

        root = findViewById(R.id.root);
        adRemainCountTv = findViewById(R.id.ad_remain_count_tv);
        adRewardTip = findViewById(R.id.ad_reward_tip);
        alarmTv = findViewById(R.id.alarm_tv);
        televisionView = findViewById(R.id.television_view);

        /* 初始化lottie */
        televisionView.setAnimation(LOTTIE_ANIM);
        televisionView.setImageAssetsFolder(LOTTIE_PATH);
        // -1: repeat forever
        televisionView.setRepeatCount(-1);


        // Sets the default click behavior; refreshUI may replace it right after.
        root.setOnClickListener(listener);

        alarmTv.setTimeFormatter(new AlarmTextView.TimeFormatter() {
            @Override
            public CharSequence convert(long time) {
                return CurrencyAdManager.secondToTwoUnit(time);
            }
        });
        // Fires when the countdown reaches its target time. It ends the cooldown in place without
        // calling refreshUI, so no new video load is requested here.
        alarmTv.setOnAlarmHappenListener(new AlarmTextView.OnAlarmHappenListener() {
            @Override
            public void onAlarmHappen() {
                alarmTv.setVisibility(View.INVISIBLE);
                root.setOnClickListener(listener);
            }
        });

        refreshUI();
    }

    /**
     * Chooses between three states: hidden (GONE) when the manager refuses to show the entry,
     * countdown when the cooldown end is still ahead, otherwise ready with a video preloaded.
     */
    private void refreshUI() {
        // 检测入口是否可以展示
        if (!FreeCBVideoManager.getInstance().canShow(ContextUtil.scanActivity(getContext()))) {
            setVisibility(GONE);
            return;
        }
        adRemainCountTv.setText(FreeCBVideoManager.getInstance().getRemainCount() + "");
        ShowAdConfig.AdRewardModel rewardModel = FreeCBVideoManager.getInstance().getCurrentShowModel();
        // Returning here leaves the animation not started and keeps whichever click handler was
        // set earlier.
        if (rewardModel == null) {
            return;
        }
        String rewardName = FreeCBVideoManager.getInstance().getRewardName(rewardModel);
        adRewardTip.setText("广告拿" + rewardName + "X" + rewardModel.num);

        // Compares the helper's corrected time with the stored cooldown end. A later end time
        // means the cooldown is still running.
        if (ServerTimeHelper.getCorrectTime() < FreeCBVideoManager.getInstance().getCDEndTime()) {
            // 显示倒计时
            alarmTv.setVisibility(VISIBLE);
            alarmTv.setTargetTime(FreeCBVideoManager.getInstance().getCDEndTime());
            alarmTv.start();
            // While cooling down, a click only shows a toast. A new listener object is created on
            // each refresh.
            root.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    ToastUtil.show("冷却中,请稍后");
                }
            });

        } else {
            // 加载广告
            FreeCBVideoManager.getInstance().checkAndLoadVideo(getContext());
            alarmTv.setVisibility(INVISIBLE);
            root.setOnClickListener(listener);
        }

        // Runs on both branches. The repeat count set in init makes it loop until it is paused.
        televisionView.playAnimation();

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endlessly repeating animation when the view leaves the window.
        televisionView.pauseAnimation();
    }
}
