package com.talvavia.snake.app.config.mentor;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 站位奖励，不需要显示到界面，直接绑定关系时候用
 * */
public class MentorFinishReward {

    /**
     *   师徒  建立关系后，徒弟发的 奖励
     * */
    @SerializedName("prentice_reward")
    public List<RewardInfo> prentice_reward = new ArrayList<>();


    /**
     *   师徒  建立关系后，大师发的 奖励
     * */
    @SerializedName("master_reward")
    public List<RewardInfo> master_reward = new ArrayList<>();
}
