/*
 * Online game-over version of the pass icon that can put a confirmation in front of the click. In
 * ranked or normal race mode, while in a group of more than one member, it first shows
 * LeaveTeamGroupDialog. On confirmation it calls GroupApi.exitGroup with the current group id,
 * resets GameStatus and then runs the parent's click handling. In every other case, including when
 * no Activity is found from the context, the click goes straight to the parent.
 */
package com.talvavia.snake.module.passcheck.icon;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.module.olgame.makeTeam.newUI.LeaveTeamGroupDialog;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.main.GameStatus;

public class OGameOverPassIcon extends GameOverPassIcon {

    public OGameOverPassIcon(@NonNull Context context) {
        super(context);
    }

    public OGameOverPassIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void notifyClicked(View view) {
        Activity activity = ContextUtil.scanActivity(getContext());
        if (activity != null
                && (GameStatus.gameInfo.isGameModeRank() || GameStatus.gameInfo.isGameRaceNormal())
                && GameStatus.isInGroup()
                && GameStatus.groupInfo.getCount() > 1
        ) {
            // 需先确认退出队伍
            LeaveTeamGroupDialog.startShow(activity, value -> {
                if (value) {
                    // The group is left and the local state reset before the parent click runs. A
                    // declined dialog does nothing.
                    GroupApi.exitGroup(GameStatus.groupInfo.getGroup_id(), null);
                    GameStatus.reset();
                    OGameOverPassIcon.super.notifyClicked(view);
                }
            });
        } else {
            super.notifyClicked(view);
        }
    }
}
