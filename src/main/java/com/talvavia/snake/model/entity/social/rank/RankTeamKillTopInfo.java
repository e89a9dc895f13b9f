/*
 * Holds the team-kill leaderboards and the viewer's own row. checkEmpty must run after decoding
 * and before the lists or selfEntity are used: it replaces null lists with empty ones and
 * refreshes the own row from the login person. copy relies on both of these.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.ArrayList;

public class RankTeamKillTopInfo {

    @SerializedName("self_info")
    public RankTeamKillEntity selfEntity;

    @SerializedName("record_score_list")
    public ArrayList<RankTeamKillEntity> recordScoreList;

    @SerializedName("avg_score_list")
    public ArrayList<RankTeamKillEntity> avgScoreList;

    @SerializedName("avg_kill_score_list")
    public ArrayList<RankTeamKillEntity> avgKillScoreList;


    /**
     * When the server sent a self row, its displayed score is replaced by record_score and its
     * identity is overwritten from the login person. Otherwise a fresh row is built for the
     * current user.
     */
    public void checkEmpty() {
        if (this.recordScoreList == null) {
            this.recordScoreList = new ArrayList<>();
        }

        if (this.avgScoreList == null) {
            this.avgScoreList = new ArrayList<>();
        }

        if (this.avgKillScoreList == null) {
            this.avgKillScoreList = new ArrayList<>();
        }

        if (this.selfEntity == null) {
            this.selfEntity = RankTeamKillEntity.createForMe();
        } else {
            Person me = LoginHelper.getLoginPerson();
            this.selfEntity.score = this.selfEntity.record_score;
            this.selfEntity.uid = me.uid;
            this.selfEntity.avatar = me.avatar;
            this.selfEntity.nickname = me.nickname;
            this.selfEntity.gender = me.gender;
            this.selfEntity.box_id = me.box_id;
        }
    }

    public RankTeamKillTopInfo copy() {
        RankTeamKillTopInfo info = new RankTeamKillTopInfo();
        // Gives the new object empty lists and a self row so that addAll has targets. The self row
        // is replaced below.
        info.checkEmpty();

        // The source lists must not be null, so checkEmpty must have run on this object first.
        // Entries are shared, not copied.
        info.recordScoreList.addAll(this.recordScoreList);
        info.avgScoreList.addAll(this.avgScoreList);
        info.avgKillScoreList.addAll(this.avgKillScoreList);
        // The self row is copied field by field, so edits to it do not reach the source.
        info.selfEntity = this.selfEntity.copy();
        return info;
    }
}
