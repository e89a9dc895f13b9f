/*
 * Home-screen entry icon for egg hatching. On attach it creates a progress presenter, loads egg
 * progress and registers on EventBus for config, countdown and red-dot events until detach. The
 * presenter answers through updateView or loadConfigError, which decide the entry's visibility,
 * the red dot and whether a countdown runs. Red-dot state is kept in user preferences under
 * KEY_RED_DOT_CLICKED, so it persists across views. A HatchEggCountdownTask drives the countdown,
 * and its listener toggles the time label and swaps the background drawable. Clicks pass through
 * the click-sound aspect, report a click to BannerManager, then open either the activity center or
 * the hatch egg fragment.
 */
package com.talvavia.snake.module.hatchegg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.activity.hatchagg.EggInfo;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEggProgress;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.module.activitycenter.ActivityCenterManager;
import com.talvavia.snake.module.hatchegg.event.HatchEggConfigChangeEvent;
import com.talvavia.snake.module.hatchegg.event.HatchEggCountdownEvent;
import com.talvavia.snake.module.hatchegg.event.RedDotChangeEvent;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 孵蛋入口
 */
public class HomeHatchEggIcon extends ConstraintLayout implements View.OnClickListener, HatchEggProgressContract.View {
    /**
     * Preference flag: true once the user has clicked the entry or a red-dot event hid the dot; it
     * is reset to false whenever any egg is in state 1 or 3 or a red-dot event shows the dot.
     */
    private static final String KEY_RED_DOT_CLICKED = "KEY_RED_DOT_CLICKED";

    private ImageView mOpenEggBgImg;
    private ImageView mRedDotImg;
    private TextView mOpenEggTimeTv;
    private HatchEggCountdownTask mHatchEggCountdownTask;

    private HatchEggProgressContract.Presenter mEggProgressPresenter;

    public HomeHatchEggIcon(@NonNull Context context) {
        this(context, null);
    }

    public HomeHatchEggIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHatchEggIcon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 避免界面重叠部分被裁剪
        setClipChildren(false);
        setClipToPadding(false);
        initView();
    }

    /**
     * onTimeStart shows the label with the shadow background, onTimeOver hides it and restores the
     * plain open-egg drawable, and onTimeChanged writes each formatted time string into the label.
     */
    private HatchEggCountdownTask.OnTimeChangeListener mTimeChangeListener = new HatchEggCountdownTask.OnTimeChangeListener() {
        @Override
        public void onTimeOver() {
            mOpenEggTimeTv.setVisibility(View.GONE);
            mOpenEggBgImg.setBackgroundResource(R.drawable.ic_home_open_egg);
        }

        @Override
        public void onTimeStart() {
            mOpenEggTimeTv.setVisibility(View.VISIBLE);
            mOpenEggBgImg.setBackgroundResource(R.drawable.ic_home_open_egg_shadow);
        }

        @Override
        public void onTimeChanged(String timeStr) {
            mOpenEggTimeTv.setText(timeStr);
        }
    };

    private void initView() {
        // Inflates the layout directly into this ConstraintLayout, so the children found below
        // belong to this view and the whole icon is the click target.
        inflate(getContext(), R.layout.home_hatch_egg_icon, this);
        mOpenEggBgImg = findViewById(R.id.heat_egg_bg_img);
        mRedDotImg = findViewById(R.id.hatch_egg_red_dot_iv);
        mOpenEggTimeTv = findViewById(R.id.hatch_egg_time_tv);

        setOnClickListener(this);
    }

    // 孵蛋数据初始化
    private void initData() {
        // A fresh presenter is created on every attach and replaces any earlier one;
        // onConfigChanged reloads through whichever presenter is current.
        mEggProgressPresenter = new HatchEggProgressPresenter(this);
        mEggProgressPresenter.loadEggProgress();
    }

    // 倒计时器
    private void initTimer(long openTime) {
        // Any running task is destroyed before a new one starts; otherwise two timers would keep
        // writing to the same label and background.
        if (mHatchEggCountdownTask != null) {
            mHatchEggCountdownTask.destroy();
        }
        mHatchEggCountdownTask = new HatchEggCountdownTask(false, false);
        mHatchEggCountdownTask.startTimer(openTime, mTimeChangeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Progress is reloaded on each attach, so re-showing the home screen refreshes the entry.
        initData();
        // EventBus throws if the same subscriber registers twice, so registration is guarded
        // because attach can happen again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The countdown stops on detach so it no longer updates views that are off screen.
        if (mHatchEggCountdownTask != null) {
            mHatchEggCountdownTask.destroy();
        }
    }

    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        // The static join-point part is built once per class, and every onClick reuses it to
        // create its runtime JoinPoint.
        initJoinPoints();
    }

    // 点击音效切面所用的连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("HomeHatchEggIcon.java", HomeHatchEggIcon.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.talvavia.snake.module.hatchegg.HomeHatchEggIcon",
                        "android.view.View", "v", "", "void"), 220);
    }

    @Override
    public void onClick(View v) {
        // Builds the runtime join point with this as both the executing object and the target and
        // v as the argument, then runs the click-sound advice before the click logic.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        AspectOnClick.aspectOf().onClick(joinPoint);

        BannerManager.getInstance().clickEvent(getContext(), "luckyegg");
        // 记录点击事件
        UserPrefUtil.getInstance().setBoolean(KEY_RED_DOT_CLICKED, true);
        mRedDotImg.setVisibility(GONE);

        // 活动中心入口聚合
        int actId = ActivityCenterManager.getInstance().findActId(1, 3);
        if (actId != 0) {
            JumpManager.doJumpByUrl(getContext(), "snake://activityCenter?act_id=" + actId);
        } else {
            HatchEggFragment.show(getContext(), true);
        }
    }

    /**
     * 孵蛋预览配置变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigChanged(HatchEggConfigChangeEvent ev) {
        // Before the first attach the presenter is null, so config events arriving then are
        // ignored.
        if (mEggProgressPresenter != null) {
            mEggProgressPresenter.loadEggProgress();
        }
    }

    /**
     * 活动配置加载失败
     */
    @Override
    public void loadConfigError() {
        this.setVisibility(View.GONE);
    }

    /**
     * 更新孵蛋进度
     */
    @Override
    public void updateView(HatchEggProgress progressInfo) {
        // The entry is hidden first, so each early return below leaves it hidden; it becomes
        // visible only if the manager allows the entrance and an egg list is present. An empty
        // list still shows the entry, with no dot and no countdown.
        this.setVisibility(View.GONE);
        if (!HatchEggManager.getInstance().canDisplayEntrance()) {
            return;
        }

        if (progressInfo == null || progressInfo.eggInfoList == null) {
            return;
        }

        // 展示入口
        this.setVisibility(View.VISIBLE);

        // 处理红点、孵蛋时间
        boolean showRedDot = false;
        EggInfo hatchingEgg = null;
        List<EggInfo> eggInfoList = progressInfo.eggInfoList;
        // In a single pass, null entries are skipped, any egg in state 1 or 3 turns on the red
        // dot, and a state-2 egg becomes the hatching egg; if several are in state 2, the last one
        // wins.
        for (int i = 0; i < eggInfoList.size(); i++) {
            EggInfo eggInfo = eggInfoList.get(i);
            if (eggInfo == null) {
                continue;
            }

            if (eggInfo.state == 1 ||
                    eggInfo.state == 3) {
                showRedDot = true;
            }

            if (eggInfo.state == 2) {
                hatchingEgg = eggInfo;
            }
        }

        // Example: the list holds one state-2 egg and the flag is false, so the dot shows. After a
        // click sets the flag to true, the next update hides it. A state-1 egg forces the dot on
        // and resets the flag.
        mRedDotImg.setVisibility(GONE);
        if (showRedDot) {
            UserPrefUtil.getInstance().setBoolean(KEY_RED_DOT_CLICKED, false);
            mRedDotImg.setVisibility(VISIBLE);
        } else {
            if (!UserPrefUtil.getInstance().getBoolean(KEY_RED_DOT_CLICKED, false) &&
                    eggInfoList.size() > 0) {
                mRedDotImg.setVisibility(VISIBLE);
            }
        }

        // 倒计时
        if (hatchingEgg != null) {
            // The hatching egg's openTime goes through
            // HatchEggConfigHelper.convertTimeMillis2Second before the timer starts; without a
            // hatching egg, the label hides and the plain icon is restored.
            initTimer(HatchEggConfigHelper.convertTimeMillis2Second(hatchingEgg.openTime));
        } else {
            mOpenEggTimeTv.setVisibility(GONE);
            mOpenEggBgImg.setBackgroundResource(R.drawable.ic_home_open_egg);
        }
    }

    /**
     * 孵蛋开启倒计时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHatchEggCountdownEvent(HatchEggCountdownEvent event) {
        if (event == null) {
            return;
        }

        if (event.isProcessing()) {
            // The hatching egg is re-read from HatchEggConfigHelper instead of the event; if none
            // is found, openTime 0 is passed through the converter to the timer.
            EggInfo hatchingEgg = HatchEggConfigHelper.getInstance().getHatchingEgg();
            long openTime = hatchingEgg == null ? 0 : hatchingEgg.openTime;
            initTimer(HatchEggConfigHelper.convertTimeMillis2Second(openTime));
        } else {
            if (mHatchEggCountdownTask != null) {
                // When the countdown is not processing, the timer stops and the icon resets, as in
                // updateView's branch with no hatching egg.
                mHatchEggCountdownTask.destroy();
            }
            mOpenEggTimeTv.setVisibility(GONE);
            mOpenEggBgImg.setBackgroundResource(R.drawable.ic_home_open_egg);
        }
    }

    /**
     * 红点出现和消失事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotChangeEvent(RedDotChangeEvent event) {
        // Only hatch-egg-scene events apply here.
        if (event == null || !event.isHatchEggScene()) {
            return;
        }

        // The flag is stored as the inverse of shown, so a hide event counts as clicked and later
        // updates keep the dot hidden until an egg in state 1 or 3 appears.
        UserPrefUtil.getInstance().setBoolean(KEY_RED_DOT_CLICKED, !event.isShown());
        mRedDotImg.setVisibility(event.isShown() ? VISIBLE : GONE);
    }
}
