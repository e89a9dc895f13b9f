/*
 * Holds one player's team-kill ranking row on top of Person. It adds a factory that fills identity
 * from the logged-in user and a field-by-field copy. Score, averages and record score are kept as
 * strings, as they arrive.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.login.LoginHelper;

public class RankTeamKillEntity extends Person {

    /**
     * 排名
     */
    @SerializedName("index")
    public int index;
    /**
     * 积分
     */
    @SerializedName("score")
    public String score;


    /**
     * 总胜利场数
     */
    @SerializedName("win")
    public int win;
    /**
     * 最有价值(MVP)
     */
    @SerializedName("mvp")
    public int mvp;
    /**
     * 总失败场数
     */
    @SerializedName("loss")
    public int loss;

    /**
     * 平均产生助攻
     */
    @SerializedName("ppg")
    public String ppg;

    /**
     * 平均击杀
     */
    @SerializedName("kpg")
    public String kpg;

    /**
     * 历史最高积分
     */
    @SerializedName("record_score")
    public String record_score;

    /**
     * Copies uid, avatar, frame, gender and nickname from the login person. Stats stay at their
     * defaults (0 and null), and bigAvatar is not set. Assumes a logged-in person is available.
     */
    public static RankTeamKillEntity createForMe() {
        RankTeamKillEntity entity = new RankTeamKillEntity();
        Person me = LoginHelper.getLoginPerson();
        entity.uid = me.uid;
        entity.avatar = me.avatar;
        entity.box_id = me.box_id;
        entity.gender = me.gender;
        entity.nickname = me.nickname;
        return entity;
    }

    /**
     * Copies the stat fields and the Person fields listed here into a new instance; any other
     * Person field keeps its default. String references are shared, which is harmless because
     * strings are immutable.
     */
    public RankTeamKillEntity copy() {
        RankTeamKillEntity entity = new RankTeamKillEntity();
        entity.index = this.index;
        entity.score = this.score;
        entity.win = this.win;
        entity.mvp = this.mvp;
        entity.loss = this.loss;
        entity.ppg = this.ppg;
        entity.kpg = this.kpg;
        entity.record_score = this.record_score;
        entity.uid = this.uid;
        entity.avatar = this.avatar;
        entity.bigAvatar = this.bigAvatar;
        entity.box_id = this.box_id;
        entity.gender = this.gender;
        entity.nickname = this.nickname;
        return entity;
    }
}
