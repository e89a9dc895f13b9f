/*
 * Tracks the team-mode overtime phase by turn number sn, comparing it against turn-count
 * thresholds in OGameConfig. Every predicate returns false while OGameConfig.switchNewTeam() is
 * off. refreshOvertimeStatus takes the current turn and drives the UI from these checks: a
 * pre-overtime alert on one exact turn, faster background music and a voice cue when overtime
 * starts, then a countdown. The last countdown text is kept in a static field shared across calls.
 */
package com.talvavia.snake.online.main.controller;

import android.text.TextUtils;

import com.talvavia.snake.helper.other.sound.OGameVoiceUtil;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.callback.GameCenter;

public class OvertimeHelper {

    private static String countDownTime = "";

    public static boolean afterOvertimeEndAlert1(int sn) {
        if (!OGameConfig.switchNewTeam()) {
            return false;
        }
        return sn >= OGameConfig.ol_team_overtime_alert_end_turn_count1;
    }

    public static boolean afterOvertimeEndAlert2(int sn) {
        if (!OGameConfig.switchNewTeam()) {
            return false;
        }
        return sn >= OGameConfig.ol_team_overtime_alert_end_turn_count2;
    }

    public static boolean enterOvertimeAlert(int sn) {
        if (!OGameConfig.switchNewTeam()) {
            return false;
        }
        // Exact match, so the alert fires only on that one turn.
        return sn == OGameConfig.ol_team_regular_alert_end_turn_count;
    }

    /**
     * Unlike the predicates this ignores switchNewTeam. Turns left until the overtime end times
     * turn_time, floored at 0; e.g. end at turn 1200, sn 1150 and turn_time 100 give 5000 ms.
     */
    public static int getOvertimeRemainMS(int sn) {
        int distance = OGameConfig.ol_team_overtime_turn_count - sn;
        if (distance < 0) {
            return 0;
        } else {
            return distance * GameStatus.gameInfo.turn_time;
        }
    }

    public static boolean inOvertime(int sn) {
        if (!OGameConfig.switchNewTeam()) {
            return false;
        }
        return sn >= OGameConfig.ol_team_regular_turn_count;
    }

    public static boolean isOvertimeEnd(int sn) {
        if (!OGameConfig.switchNewTeam()) {
            return false;
        }
        // A non-positive overtime turn count means overtime never ends.
        return OGameConfig.ol_team_overtime_turn_count > 0 && sn >= OGameConfig.ol_team_overtime_turn_count;
    }

    public static boolean isOvertimeEndAlert1(int sn) {
        if (!OGameConfig.switchNewTeam()) {
            return false;
        }
        return sn == OGameConfig.ol_team_overtime_alert_end_turn_count1;
    }

    public static boolean isOvertimeEndAlert2(int sn) {
        if (!OGameConfig.switchNewTeam()) {
            return false;
        }
        return sn == OGameConfig.ol_team_overtime_alert_end_turn_count2;
    }

    public static boolean isOvertimeTurn(int sn) {
        if (!OGameConfig.switchNewTeam()) {
            return false;
        }
        return sn == OGameConfig.ol_team_regular_turn_count;
    }

    private static void refreshDebugGameTime(int sn) {
        if (!GameLogic.showExtraInfo) {
            return;
        }
        // Runs before the switchNewTeam check in refreshOvertimeStatus, so the debug clock updates
        // in every mode; elapsed seconds are sn times turn_time in ms, divided by 1000.
        String timeText = GameTypeUtil.getTimeString(sn * GameStatus.gameInfo.turn_time / 1000);
        GameCenter.refreshDebugGameTime(timeText);
    }

    public static void refreshOvertimeStatus(int sn) {
        refreshDebugGameTime(sn);
        if (!OGameConfig.switchNewTeam()) {
            return;
        }
        if (OvertimeHelper.enterOvertimeAlert(sn)) {
            GameCenter.showOvertimePreView(covertPreOvertimeAlert());
        }

        if (OvertimeHelper.isOvertimeTurn(sn)) {
            GameCenter.playBackgroundFast();
            OGameVoiceUtil.getInstance().play(139);
        }

        if (OvertimeHelper.inOvertime(sn)) {
            String timeText = GameTypeUtil.getTimeString(OvertimeHelper.getOvertimeRemainMS(sn) / 1000);
            // Several turns map to the same whole second, so the UI is only called when the text
            // changes.
            if (!TextUtils.equals(countDownTime, timeText)) {
                countDownTime = timeText;
                GameCenter.doRefreshTime(timeText, OvertimeHelper.afterOvertimeEndAlert2(sn));
            }
        } else {
            // Cleared outside overtime so that the next time overtime is entered its first text is
            // always pushed.
            countDownTime = "";
        }
    }

    private static int covertPreOvertimeAlert() {
        // Seconds between the alert turn and overtime start, truncated; e.g. regular 1000, alert
        // 900 and turn_time 100 give 100 turns * 100 ms / 1000 = 10.
        return (OGameConfig.ol_team_regular_turn_count - OGameConfig.ol_team_regular_alert_end_turn_count) * GameStatus.gameInfo.turn_time / 1000;
    }
}
