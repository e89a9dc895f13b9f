/*
 * Shows teammate join and exit notices in two alternating TextView slots that fade in, stay, then
 * fade out. notifyTeamMateChanged picks a slot through getLatestPlayerIndex, and playTipAnim
 * resets that slot, sets its text and starts the fade-in. When the fade-in ends, a 1500 ms task is
 * posted on that slot's own main-looper Handler, and the task starts the fade-out. Shared state:
 * latestPlayerIndex chooses the next slot, isTip1Animating tracks whether slot 0 is busy, and the
 * reset and detached flags stop the chain after detaching or when the user turns the tips off.
 */
package com.talvavia.snake.online.main.ui.team;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.HashMap;
import java.util.Map;

public class OTeamMateTipView extends FrameLayout {

    private final String TAG = "OTeamMateTipView";

    /**
     * Index into tvTipArray of the slot the next notice uses. It is flipped after each notice that
     * plays.
     */
    private volatile int latestPlayerIndex = 0;

    private final TextView[] tvTipArray = new TextView[2];

    /**
     * One Handler per slot, created lazily, so resetting one slot removes only that slot's pending
     * tasks.
     */
    private final Map<TextView, Handler> handlerMap = new HashMap<>();

    /**
     * Marked volatile because animation and handler callbacks read it.
     */
    private volatile boolean detached = false;

    /**
     * Set by reset() and cleared by the next playTipAnim. While it is set, pending fade-in ends
     * and delay tasks stop before scheduling or starting a fade-out.
     */
    private volatile boolean reset = false;

    private void fadeIn(TextView tipTv) {
        if (tipTv == null) {
            return;
        }

        LogUtils.d(TAG, "fade in : " + tipTv);

        // Only slot 0's busy state is tracked. It drives slot choice in getLatestPlayerIndex.
        if (tvTipArray[0] == tipTv) {
            isTip1Animating = true;
        }

        // Starting from alpha 0 makes a reused slot fade in from invisible even if it was partly
        // faded.
        tipTv.setAlpha(0);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        tipTv.animate()
                .alpha(1.0f).setDuration(500)
                .setInterpolator(interpolator)
                .setListener(getAnimatorListener(tipTv, true))
                .start();
    }

    private void fadeOut(TextView tipTv) {
        if (tipTv == null) {
            return;
        }

        LogUtils.d(TAG, "fade out tipTv: " + tipTv);

        tipTv.animate().cancel();
        tipTv.setAlpha(1.0f);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        // Slot 1 gets a null listener so the fade-in listener left on its animator can't post
        // another fade-out. Slot 0 needs an end callback to clear isTip1Animating.
        Animator.AnimatorListener animatorListener = (tvTipArray[0] == tipTv) ? getAnimatorListener(tipTv, false) : null;
        tipTv.animate()
                .alpha(0f).setDuration(500)
                .setListener(animatorListener)
                .setInterpolator(interpolator)
                .start();
    }

    private Handler getHandler(TextView tipTv) {
        Handler handler = handlerMap.get(tipTv);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handlerMap.put(tipTv, handler);
        }

        return handler;
    }


    /**
     * Falls back to slot 0 whenever slot 0 is idle. Trace: the first notice uses slot 0, then the
     * index becomes 1. A second notice while slot 0 is still showing uses slot 1, then the index
     * becomes 0. A third notice while slot 0 is still busy restarts slot 0.
     */
    private int getLatestPlayerIndex() {
        if (latestPlayerIndex < 0 || latestPlayerIndex >= tvTipArray.length) {
            latestPlayerIndex = 0;
        }
        if (!isTip1Animating) {
            latestPlayerIndex = 0;
        }
        return latestPlayerIndex;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.team_mate_update_view, this);
        tvTipArray[0] = findViewById(R.id.tv_tip1);
        tvTipArray[1] = findViewById(R.id.tv_tip2);
    }

    /**
     * Returns true only when a fade-in started. It returns false when the tip setting is off,
     * which also hides the view and resets both slots, or when the slot is null.
     */
    private boolean playTipAnim(TextView tipTv, String nickName, boolean join) {
        UserPrefUtil userPrefUtil = UserPrefUtil.getInstance();
        // Read on every call, default on, so turning it off takes effect on the next notice.
        boolean isOpenJoinTip = userPrefUtil.getBoolean("open_join_tip", true);
        if (!isOpenJoinTip) {
            LogUtils.d(TAG, "Close join tip, reset");
            setVisibility(GONE);
            reset();
            return false;
        }

        setVisibility(VISIBLE);
        // Clearing the flag lets fade-in ends and delay tasks schedule work again after an earlier
        // reset.
        reset = false;
        if (tipTv == null) {
            return false;
        }

        LogUtils.d(TAG, "ready to play : " + tipTv);
        // Drops this slot's pending fade-out and running animation so the new notice gets its full
        // timing.
        reset(tipTv);
        tipTv.setText(Html.fromHtml(ResHelper.getString(join ? R.string.sk_online_team_mate_join
                : R.string.sk_online_team_mate_exit, truncateNick(nickName))));
        fadeIn(tipTv);
        return true;
    }

    private void postDelayTask(TextView tipTv) {
        if (tipTv == null) {
            return;
        }

        LogUtils.d(TAG, "post delay task : " + tipTv);
        // The tip stays fully visible for 1500 ms after its fade-in ends.
        getHandler(tipTv).postDelayed(getDelayTask(tipTv), 1500);
    }

    /**
     * The flag is set before the slots are cleared so that any callback still running sees it and
     * stops.
     */
    private void reset() {
        reset = true;
        latestPlayerIndex = 0;
        if (tvTipArray == null || tvTipArray.length == 0) {
            return;
        }
        for (TextView tipTv : tvTipArray) {
            reset(tipTv);
        }
    }

    private volatile boolean isTip1Animating = false;

    private void reset(TextView tipTv) {
        if (tipTv == null) {
            return;
        }

        if (tvTipArray[0] == tipTv) {
            isTip1Animating = false;
        }

        LogUtils.d(TAG, "reset tipTv : " + tipTv);
        // Passing null removes every callback and message queued on this slot's handler.
        getHandler(tipTv).removeCallbacksAndMessages(null);
        // The listener is cleared before cancel so the cancelled animation reaches no listener
        // that could post a fade-out or change isTip1Animating.
        tipTv.animate().setListener(null);
        tipTv.animate().cancel();
    }

    private void switchPlayerIndex() {
        if (latestPlayerIndex == 0) {
            latestPlayerIndex = 1;
        } else {
            latestPlayerIndex = 0;
        }
        LogUtils.d(TAG, "switch index: " + latestPlayerIndex);
    }

    public OTeamMateTipView(@NonNull Context context) {
        this(context, null);
    }

    public OTeamMateTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Names over 10 characters keep their first 10 plus "...", so a 12-character name becomes 13
     * characters. Null or empty names are returned unchanged.
     */
    private String truncateNick(String nickName) {
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        return nickName;
    }

    public void notifyTeamMateChanged(String nickName, boolean join) {
        LogUtils.d(TAG, "notify new tip nickName: " + nickName + " join: " + join);
        TextView tipTv = tvTipArray[getLatestPlayerIndex()];
        // The slot only flips after a notice actually started, so a refused notice does not skip a
        // slot.
        if (playTipAnim(tipTv, nickName, join)) {
            switchPlayerIndex();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only detached is cleared here. The reset flag stays set until the next notice plays.
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        LogUtils.d(TAG, "DetachedFromWindow");
        // Stops all pending work so no fade task runs on a detached view.
        reset();
    }

    /**
     * Mirrors both slots: gravity, background, and which side gets the larger start or end
     * padding. The cast requires the layout to place the tips in a LinearLayout.
     */
    public void refreshStyle(boolean isLeftAlign) {
        for (TextView tv : tvTipArray) {
            if (tv == null) {
                continue;
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
            lp.gravity = isLeftAlign ? Gravity.START : Gravity.END;
            tv.setLayoutParams(lp);
            tv.setBackgroundResource(isLeftAlign ?
                    R.drawable.bg_online_teamate_update : R.drawable.bg_online_teamate_update_right);
            tv.setPaddingRelative(
                    isLeftAlign ? ResHelper.getDimensionPixelSize(R.dimen.qb_px_50) : ResHelper.getDimensionPixelSize(R.dimen.qb_px_20), 0,
                    isLeftAlign ? ResHelper.getDimensionPixelSize(R.dimen.qb_px_20) : ResHelper.getDimensionPixelSize(R.dimen.qb_px_50), 0);
        }
    }

    private Animator.AnimatorListener getAnimatorListener(TextView tipTv, boolean isFadeIn) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A fade-out end only needs to mark slot 0 as free. It never schedules anything.
                if (!isFadeIn) {
                    if (tvTipArray[0] == tipTv) {
                        isTip1Animating = false;
                    }
                    return;
                }

                // A fade-in that ends after a reset or detach leaves the tip showing without
                // scheduling its fade-out.
                if (detached || reset) {
                    return;
                }

                postDelayTask(tipTv);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    private Runnable getDelayTask(TextView tipTv) {
        return new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "delay task run " + " tipTv: " + tipTv + " detached: " + detached + " reset: " + reset);
                if (tipTv == null) {
                    return;
                }
                Handler handler = getHandler(tipTv);
                handler.removeCallbacks(this);

                // This check repeats the listener's guard because a reset or detach can happen
                // during the 1500 ms wait.
                if (detached || reset) {
                    return;
                }

                fadeOut(tipTv);
            }
        };
    }
}
