/*
 * Lookup tables for up to three teams, keyed by team index 0 to 2: attack-button direction
 * signals, button and kill-name drawables, colors and names, plus a fixed list of six quick chat
 * messages. The static methods translate between a team index, a team bid (through
 * GameStatus.gameInfo) and a signal id. They read the tables without bounds checks, so an index
 * outside 0..2 throws. smallMapStar stays empty until refreshSrc decodes the current theme's icons
 * into it.
 */
package com.talvavia.snake.online.main.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.ui.team.ShotMsgInfo;

import java.util.ArrayList;

/**
 * Description :组队 util
 */

public class TeamUtil {

    /**
     * Filled by refreshSrc with one bitmap per team index; each entry is null before the first
     * call.
     */
    public static Bitmap[] smallMapStar = new Bitmap[3];      // 小地图 星星图标


    /**
     * getTeamIndexBySignalId reverses this table: signal 20 gives index 1.
     */
    public static int[] team_attack_signal_array = {22, 20, 21};//攻击按钮使用的方向指令，按队伍下标排列
    /**
     * Indexed by team index like team_attack_signal_array, so all three tables must keep the same
     * team order.
     */
    public static int[] team_attack_show_res = {
            R.drawable.shape_292448_broder27c1b6_corners14,
            R.drawable.shape_292448_broderff5758_corners14,
            R.drawable.shape_292448_broderffb302_corners14,
    };
    public static int[] kill_name_bg_res = {
            R.drawable.game_kill_name_bg_green,
            R.drawable.game_kill_name_bg_red,
            R.drawable.game_kill_name_bg_yellow,
    };
    /**
     * Filled once by the static block below with ids 101 to 106 in order; index 0 doubles as the
     * fallback entry.
     */
    public static ArrayList<ShotMsgInfo> shotMsgInfos = new ArrayList<>();

    static {
        shotMsgInfos.add(new ShotMsgInfo(101, "抢BOSS", "集合，抢BOSS"));
        shotMsgInfos.add(new ShotMsgInfo(102, "保护首领", "保护首领"));
        shotMsgInfos.add(new ShotMsgInfo(103, "分散发育", "分散发育，别浪"));
        shotMsgInfos.add(new ShotMsgInfo(104, "稳住能赢", "稳住，我们能赢"));
        shotMsgInfos.add(new ShotMsgInfo(105, "干的漂亮", "干的漂亮"));
        shotMsgInfos.add(new ShotMsgInfo(106, "我的失误", "对不起，我的失误"));
    }

    /**
     * 通过 id 获取信息，找不到时返回第一条
     */
    public static ShotMsgInfo getShotMsgBySignalId(int signal_id) {
        // Linear scan over the list; an unknown id such as 999 falls back to the id 101 entry, so
        // the result is never null while the list is non-empty.
        for (int i = 0, shotMsgInfosize = shotMsgInfos.size(); i < shotMsgInfosize; i++) {
            ShotMsgInfo shotMsgInfo = shotMsgInfos.get(i);
            if (shotMsgInfo.signal_id == signal_id) {
                return shotMsgInfo;
            }
        }
        return shotMsgInfos.get(0);
    }

    /**
     * 获取队伍颜色
     */
    public static int getTeamColor(int teamBid) {
        // The bid is first turned into a team index, so the order of ol_game_team_fore_color must
        // match the team order used by gameInfo.
        int teamIndex = GameStatus.gameInfo.getTeamIndexByBid(teamBid);
        return OGameConfig.ol_game_team_fore_color.get(teamIndex);
    }

    /***
     * 通过指令 ID 获取队伍下标，找不到时返回 0
     * */
    public static int getTeamIndexBySignalId(int signal_id) {
        for (int i = 0; i < team_attack_signal_array.length; i++) {
            if (team_attack_signal_array[i] == signal_id) {
                return i;
            }
        }
        // Signal 22 and any unknown id both give 0, so callers cannot tell them apart.
        return 0;
    }


    public static void refreshSrc() {
        // tagIds must hold at least three ids, one per slot; call again after OTheme.theme changes
        // so the icons match the theme.
        int[] tagIds = OTheme.getTeamSmallMapTagId(OTheme.theme);
        for (int i = 0; i < smallMapStar.length; i++) {
            int res = tagIds[i];
            // Each pass replaces the bitmap in that slot with a freshly decoded one.
            smallMapStar[i] = BitmapFactory.decodeResource(SkApplication.getInstance().getResources(), res);
        }
    }


    /*
    根据队伍下标，获取攻击按钮状态图
     */
    public static int getAttackBtResByTeamIndex(int teamIndex) {
        // Read from OTheme rather than from this class's own arrays.
        return OTheme.teamAttackBtResIds[teamIndex];
    }

    /*
    根据队伍下标，获取攻击按钮显示效果切图
     */
    public static int getAttackShowResByTeamIndex(int teamIndex) {
        return team_attack_show_res[teamIndex];
    }

    /*
    根据队伍下标，获取攻击按钮使用的方向指令 ID
     */
    public static int getAttackSignalIdByTeamIndex(int teamIndex) {
        return team_attack_signal_array[teamIndex];
    }

    /*
    根据队伍下标，获取队伍颜色
     */
    public static int getColorByTeamIndex(int teamIndex) {
        return OGameConfig.ol_game_team_fore_color.get(teamIndex);
    }

    /*
    根据队伍下标，获取击杀玩法的 切图
     */
    public static int getKillNameBgRes(int teamIndex) {
        return kill_name_bg_res[teamIndex];
    }

    /*
    根据队伍下标，获取队伍名称
     */
    public static String getNameByTeamIndex(int teamIndex) {
        return OGameConfig.ol_team_game_name_list.get(teamIndex);
    }
}
