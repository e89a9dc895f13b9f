/*
 * Wraps a room's leave click so a player in a group of more than one, in rank or normal race mode,
 * must confirm before leaving. On confirmation it exits the group, resets GameStatus and then
 * forwards the click; declining forwards nothing. In every other case the click is forwarded
 * directly.
 */
package com.talvavia.snake.module.olgame.over.rankview;

import android.app.Activity;
import android.view.View;

import com.talvavia.snake.module.olgame.makeTeam.newUI.LeaveTeamGroupDialog;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.lang.ref.WeakReference;

/**
 * 房间界面的 离开点击事件
 */

public class OTeamCheckLeaveSingleClickListener extends SingleClickListener {

    /**
     * Held weakly so the listener does not keep the activity alive.
     */
    private final WeakReference<Activity> activityRef;
    private final View.OnClickListener clickListener;

    public OTeamCheckLeaveSingleClickListener(Activity activity, View.OnClickListener clickListener) {
        this.activityRef = new WeakReference<>(activity);
        this.clickListener = clickListener;
    }

    @Override
    public void onClicked(View v) {
        Activity activity = activityRef.get();
        // If the activity has been collected, no dialog can be shown, so the click is forwarded
        // straight away.
        if (activity == null) {
            doClick(v);
            return;
        }

        // 组队中且队伍多于一人时 先确认是否离开队伍
        if ((GameStatus.gameInfo.isGameModeRank() || GameStatus.gameInfo.isGameRaceNormal()) && GameStatus.isInGroup() && GameStatus.groupInfo.getCount() > 1) {
            LeaveTeamGroupDialog.startShow(activity, isTrue -> {
                if (isTrue) {
                    GroupApi.exitGroup(GameStatus.groupInfo.getGroup_id(), null);
                    // Local group state is reset right after the exit request is sent, before the
                    // wrapped click runs.
                    GameStatus.reset();
                    doClick(v);
                }
            });
        } else {
            doClick(v);
        }
    }

    private void doClick(View v) {
        // With a null listener the click is simply dropped.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
