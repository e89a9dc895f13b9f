package com.talvavia.snake.model.manager.login;

import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Login-time state shared by the login flow and the new-player guide: where the login was
 * started from, the guide reward the server handed out and whether the guide is showing.
 */
public class LoginRewardManager {

    /** 登录入口，随登录请求上报 */
    public String loginSource = "";
    /** 新手引导奖励 */
    public List<RewardInfo> guideReward = new ArrayList<>();
    /** 新手引导是否展示中 */
    public boolean isGuideShown;
    /** 绑定时是否继承游客数据 */
    public boolean isBindFromVisitor;

    private static class SingleHolder {
        static final LoginRewardManager INSTANCE = new LoginRewardManager();
    }

    public static LoginRewardManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public boolean hasGuideReward() {
        return guideReward != null && !guideReward.isEmpty();
    }

    /** The guide reward has been handed to the user. */
    public void resetGuideReward() {
        guideReward = new ArrayList<>();
    }

    /**
     * A new login response: the guide reward of an earlier login does not stay. (isBindFromVisitor
     * is set by BindHandler right before this runs, so it is left alone.)
     */
    public void resetReward() {
        guideReward = new ArrayList<>();
    }
}
