/*
 * Game-over icon for the hatch-egg activity. It shows only in endless mode and only when the
 * manager allows the entrance. Its pop view tip follows egg state. Eggs ready to collect take
 * priority, then a hatching egg drives a countdown that rewrites the tip on each tick, then eggs
 * waiting to hatch. Through EventBus it receives HatchEggTipsEvent, which can close the tip, start
 * a countdown for a given egg, or set the text directly. One countdown task is created lazily and
 * reused, and it is destroyed on detach or whenever an event takes over the tip.
 */
package com.talvavia.snake.module.game.ui.gameover.act;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.snake.model.entity.activity.hatchagg.EggInfo;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.ui.gameover.act.base.BaseGameEndIcon;
import com.talvavia.snake.module.hatchegg.HatchEggConfigHelper;
import com.talvavia.snake.module.hatchegg.HatchEggCountdownTask;
import com.talvavia.snake.module.hatchegg.event.HatchEggTipsEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:  游戏结束时显示孵蛋活动icon
 */

public class HatchEggActiveIcon extends BaseGameEndIcon {

    private HatchEggCountdownTask mHatchEggCountdownTask;
    /**
     * Starts as endless but is always overwritten by the constructor argument.
     */
    private int gameType = GameTypeUtil.GAME_TYPE_ENDLESS;

    public HatchEggActiveIcon(@NonNull Context context,int type) {
        super(context);
        // Clipping is turned off so child views may draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        gameType = type;
    }

    /**
     * 初始化倒计时
     */
    private void initCountdownTask(@NonNull EggInfo hatchingEgg) {
        // One task is reused; each call restarts it with the new egg's open time.
        if (mHatchEggCountdownTask == null) {
            mHatchEggCountdownTask = new HatchEggCountdownTask(true, false);
        }
        // openTime is converted from milliseconds to seconds before being handed to the timer.
        mHatchEggCountdownTask.startTimer(HatchEggConfigHelper.convertTimeMillis2Second(hatchingEgg.openTime),
                new HatchEggCountdownTask.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(String remain) {
                updatePopViewTips("孵化中倒计时" + remain);
            }

            @Override
            public void onTimeOver() {
                updatePopViewTips("孵化完成，快来开启奖励吧");
            }

            @Override
            public void onTimeStart() {
                // The banner appears only once the timer starts, and the tick callbacks then fill
                // in its text.
                showBannerPopView();
            }
        });
    }

    /**
     * True only when the activity is open, it is within active time, at least one egg exists and
     * the dialog tag is not yet set.
     */
    public boolean checkToShowHatchEggDialogDirect() {
        if (HatchEggManager.getConfig().isActivityOpen() && HatchEggManager.getConfig().isActiveTime()) {
            int count = HatchEggConfigHelper.getInstance().getAllEggInfo().size();
            if (count > 0 && !HatchEggManager.getInstance().getOpenHatchEggDialogTag()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected boolean enableEventBus() {
        // Turning this on registers the icon so onChangeTips receives events.
        return true;
    }

    @Override
    public boolean needShowPopView() {
        // Always true here; refreshPopView decides whether the banner actually shows.
        return true;
    }

    @Override
    protected void refreshPopView() {

        List<EggInfo> eggList = HatchEggConfigHelper.getInstance().getAllEggInfo();
        // With no eggs at all, the banner is hidden.
        if (eggList.size() == 0) {
            hideBannerPopView();
            return;
        }

        // 是否有能够领取的彩蛋
        boolean freeHatch = false;
        // 是否有正在孵化的彩蛋
        EggInfo hatchingEgg = null;
        // 是否有待孵化的彩蛋
        boolean noHatch = false;

        // All eggs are scanned. If several are hatching, the last one in the list drives the
        // countdown.
        for (EggInfo eggInfo : eggList) {
            if (eggInfo.isNoHatch()) {
                //有可以孵化的彩蛋
                noHatch = true;
            }

            if (eggInfo.isHatching()) {
                //有正在孵化的彩蛋
                hatchingEgg = eggInfo;

            }

            if (eggInfo.isCanCollect()) {
                //有可以领取的彩蛋
                freeHatch = true;
            }

        }

        // Priority example: one collectable egg plus one hatching egg shows the collect text and
        // starts no countdown. If no egg matches any state, the banner is left as it was.
        if (freeHatch) {//有可以领取的彩蛋
            showBannerPopView();
            updatePopViewTips("孵化完成，快来开启奖励吧");
        } else if (hatchingEgg != null) {//有正在孵化的彩蛋
            initCountdownTask(hatchingEgg);
        } else if (noHatch) {//有可以孵化的彩蛋
            showBannerPopView();
            updatePopViewTips("有彩蛋可以孵化");
        }
    }

    @Override
    public boolean canShow() {
        // Both the manager's entrance check and endless mode are required.
        return HatchEggManager.getInstance().canDisplayEntrance()&&gameType == GameTypeUtil.GAME_TYPE_ENDLESS;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it no longer updates the tip after the view is gone.
        if (mHatchEggCountdownTask != null) {
            mHatchEggCountdownTask.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTips(HatchEggTipsEvent event) {
        if (event == null) {
            return;
        }
        // A close request stops any countdown before hiding, so a later tick cannot reopen the
        // text.
        if (event.isNeedCloseTips()) {
            if (mHatchEggCountdownTask != null) {
                mHatchEggCountdownTask.destroy();
            }
            hideBannerPopView();
            return;
        }

        // Starts a countdown for the egg with that id; an unknown id is ignored.
        if (event.isNeedCountdown()) {//开始孵化蛋
            int eggId = event.getEggId();
            EggInfo eggInfo = HatchEggConfigHelper.getInstance().getEggInfoById(eggId);
            if (eggInfo != null) {
                initCountdownTask(eggInfo);
            }
        } else {

            // The countdown is stopped first so its ticks cannot overwrite the explicit text.
            if (mHatchEggCountdownTask != null) {
                mHatchEggCountdownTask.destroy();
            }

            // An empty tip hides the banner instead of showing blank text.
            if (!TextUtils.isEmpty(event.getTips())) {
                showBannerPopView();
                updatePopViewTips(event.getTips());
            } else {
                hideBannerPopView();
            }
        }
    }


}
