/*
 * Shows a short text popup above a player's view at most once per game. The game in which it was
 * last shown is remembered by that game's start time in a static field. A later game, with a
 * larger start time, allows the tip again. The popup takes no focus or touches, is dismissed after
 * 1500 ms, and any error while checking or showing it is swallowed.
 */
package com.talvavia.snake.module.olgame.over.rankview;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.ui.dialog.BasePopupWindow;

public class FollowTipsViewController {

    /**
     * Start time of the game for which the tip was last shown. It stays 0 until the first show, so
     * any game with a positive start time qualifies.
     */
    private static long lastFollowTipsGameTime;

    /**
     * 检查并显示关注tip
     */
    public static void checkToShowFollowTip(View userView, boolean isLeftPop) {
        try {
            if (canShowFollowTip() && userView.getVisibility() == View.VISIBLE) {
                // The game is marked before the tip is shown, so a failure inside showFollowTip
                // still uses up this game's tip.
                markShowFollowTip();
                showFollowTip(userView, isLeftPop);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void markShowFollowTip() {
        GameStatus.GameInfo lastGameInfo = GameStatus.lastGameInfo;
        if (lastGameInfo == null) {
            return;
        }

        lastFollowTipsGameTime = lastGameInfo.start_time;
    }

    private static void showFollowTip(View userView, boolean isLeftPop) {
        View followTipsView = LayoutInflater.from(userView.getContext()).inflate(R.layout.ol_game_score_dianzan_tips_view, null);
        TextView tipsTv = followTipsView.findViewById(R.id.text_view);
        tipsTv.setText("关注大神，一起组队玩游戏");

        int width = ScreenUtil.dip2px(192);
        int height = ScreenUtil.dip2px(40);
        BasePopupWindow popupWindow = new BasePopupWindow(
                followTipsView,
                width,
                height);
        int[] loc = new int[2];
        userView.getLocationInWindow(loc);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(false);
        popupWindow.setOutsideTouchable(false);

        // Sets how far the popup's left edge sits left of the target's horizontal centre: half the
        // width for the left-style background, or the width minus 35 dp for the right-style one.
        // At 192 dp wide that is 96 dp or 157 dp. Vertically, the popup's bottom sits 10 dp above
        // the top of the view.
        int toLeftWidth;
        if (isLeftPop) {
            followTipsView.setBackgroundResource(R.drawable.team_over_pop_bg);
            toLeftWidth = width / 2;
        } else {
            followTipsView.setBackgroundResource(R.drawable.team_over_right_pop_bg);
            toLeftWidth = width - ScreenUtil.dip2px(35);
        }

        // 在目标view上方弹出提示
        popupWindow.showAtLocation(
                userView,
                Gravity.NO_GRAVITY,
                loc[0] + userView.getWidth() / 2 - toLeftWidth,
                loc[1] - height - ScreenUtil.dip2px(10));
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    popupWindow.dismiss();
                } catch (Throwable ignored) {
                }
            }
        }, 1500);
    }

    private static boolean canShowFollowTip() {
        GameStatus.GameInfo lastGameInfo = GameStatus.lastGameInfo;
        // A strictly later start time is required, so the same game never shows the tip twice.
        return lastGameInfo != null && lastFollowTipsGameTime < lastGameInfo.start_time;
    }
}
