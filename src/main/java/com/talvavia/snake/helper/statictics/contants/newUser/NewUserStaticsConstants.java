/*
 * Event names for newcomer analytics: guide start, steps, skip and completion, the first rename,
 * the post-guide skin claim, newcomer banner views, login failure and the newcomer task button.
 */
package com.talvavia.snake.helper.statictics.contants.newUser;

/**
 * Each constant is the text sent as the event name, and StepGuide carries the text GuideStep, so
 * match reports by value rather than by field name.
 */
public interface NewUserStaticsConstants {
    /**
     * 引导开始
     */
    public static final String StartGuide = "StartGuide";

    /**
     * 引导步数
     */
    public static String StepGuide = "GuideStep";

    /**
     * 跳过引导
     */
    public static final String SkipGuide = "SkipGuide";

    /**
     * 完成命名
     */
    public static final String ChangeNameSuccess = "ChangeNameSuccess";

    /**
     * 领取首个皮肤
     */
    public static final String ClaimSkinAfterGuide = "ClaimSkinAfterGuide";
    /**
     * 完成引导
     */
    public static final String CompleteGuide = "CompleteGuide";

    /**
     * 展示新手上号banner
     */
    public static final String NewbieLoginBannerView = "NewbieLoginBannerView";
    /**
     * 登录失败
     */
    public static final String LoginFailed = "LoginFailed";

    /**
     * 展示新手改名banner
     */
    public static final String NewbieChangeNameBannerView = "NewbieChangeNameBannerView";
    /**
     * 用户点击新手任务按钮
     */
    public static final String NewbieTaskButtonClick = "NewbieTaskButtonClick";
}
