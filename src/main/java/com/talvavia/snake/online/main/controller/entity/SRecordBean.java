/*
 * Gson record of one snake's interactions with other snakes, serialized with the keys uid, team_id
 * and stat. fillData takes the uid and team from the given snake. Then, for each uid key in its
 * eatMap, it searches oSnakeInfos linearly and adds an SRecordState holding the matching snake's
 * death count and team, with the eatMap value as the score.
 */
package com.talvavia.snake.online.main.controller.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.util.ArrayList;
import java.util.List;

public class SRecordBean {
    @SerializedName("uid")
    public String uid;
    @SerializedName("team_id")
    public int team_id;
    @SerializedName("stat")
    public List<SRecordState> states = new ArrayList<>();

    /**
     * states is never cleared here, so a second call appends a second set of entries.
     */
    public void fillData(OSnakeInfo snakeInfo, OSnakeInfo[] oSnakeInfos){
        uid = snakeInfo.uid;
        team_id = snakeInfo.team_id;
        for (String subUid : snakeInfo.eatMap.keySet()) {
            OSnakeInfo bUser = null;
            for (OSnakeInfo oSnakeInfo : oSnakeInfos) {
                if(TextUtils.equals(subUid, oSnakeInfo.uid)){
                    bUser = oSnakeInfo;
                    break;
                }
            }

            // eatMap keys with no snake of that uid in oSnakeInfos produce no entry, so states can
            // be shorter than eatMap.
            if(bUser == null){
                continue;
            }

            SRecordState insert = new SRecordState();
            insert.uid = subUid;
            insert.death = bUser.deathCount;
            insert.score = snakeInfo.eatMap.get(subUid).intValue();
            insert.team_id = bUser.team_id;
            states.add(insert);
        }
    }
}
