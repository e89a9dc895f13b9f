/*
 * Collects the details of the latest kill in static fields and hands them out as an
 * OGameKillView.GameKillInfo. setSoundType keeps only the highest-priority type, where a smaller
 * number wins.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.snake.online.main.ui.OGameKillView;

public class SoundUtil {
    public static String killerName = "";
    public static String dieName = "";
    public static int mType = SoundUtil.TYPE_DEFAULT;
    public static int die_team_id = 0;
    public static int killer_team_id = 0;
    public static int killer_broadcast_id = 0;

    public static final int TYPE_DEFAULT = 100;
    public static final int TYPE_SHUT_DOWN = 3;
    public static final int TYPE_REVENGE = 4;
    public static final int TYPE_PENTA_KILL = 5;
    public static final int TYPE_QUATARY_KILL = 6;
    public static final int TYPE_TRIPLE_KILL = 7;
    public static final int TYPE_DOUBLE_KILL = 8;
    public static final int TYPE_LEGENDARY = 9;
    public static final int TYPE_GOD_LIKE = 10;
    public static final int TYPE_MONSTER_KILL = 11;
    public static final int TYPE_RAMPAGE = 12;
    public static final int TYPE_KILLING_SPREE = 13;
    public static final int TYPE_FIRST_BLOOD = 1;
    public static final int TYPE_GAME_OVER = 20;


    /**
     * Keeps the smallest type seen: starting from TYPE_DEFAULT (100), setSoundType(8) then
     * setSoundType(5) leaves 5, and a later setSoundType(13) is ignored.
     */
    public static void setSoundType(int type) {
        if (type < mType) {
            mType = type;
        }
    }

    public static OGameKillView.GameKillInfo getKillInfo() {
        // Copies the current static values into a new object, so later changes to the statics do
        // not alter an info object already returned.
        OGameKillView.GameKillInfo killInfo = new OGameKillView.GameKillInfo();
        killInfo.killerName = killerName;
        killInfo.dieName = dieName;
        killInfo.type = mType;
        killInfo.killerTeamId = killer_team_id;
        killInfo.dieTeamId = die_team_id;
        killInfo.teamBroadcastId = killer_broadcast_id;
        return killInfo;
    }
}
