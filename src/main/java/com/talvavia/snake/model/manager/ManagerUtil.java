/*
 * Resets per-user state held by many managers and drops the channel login; separately clears
 * belong info from the repository of every registered config type.
 */
package com.talvavia.snake.model.manager;

import com.talvavia.highlight.HighlightManager;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.model.converter.type.TypeInfo;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.chat.ConversationManager;
import com.talvavia.snake.model.manager.social.friend.FansManager;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.manager.social.rank.LifeWorldRankManager;
import com.talvavia.snake.module.activitycenter.ActivityCenterManager;
import com.talvavia.snake.module.activitycenter.signinv2.SignInABManager;
import com.talvavia.snake.module.cardbag.DrawCardManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.online.main.GameStatus;

public class ManagerUtil {

    public static void clear() {
        // Does nothing until the config is marked inited, so a call made before then leaves every
        // manager's state as it was.
        if (!ConfigManager.getInstance().getmConfig().isInited) {
            return;
        }
        //登录相关Manager
        FriendManager.clear();
        FriendRankManage.clear();
        LifeWorldRankManager.getInstance().clear();
        FansManager.clear();
        OnlineBetaManager.clear();
        SignInABManager.clear();
        BannerManager.clear();
        // Game status is reset together with the manager caches, and the channel user is cleared
        // last.
        GameStatus.reset();
        ConversationManager.getInstance().clear();
        ActivityCenterManager.getInstance().clear();
        DrawCardManager.getInstance().clear();
        HighlightManager.getInstance().clear();
        //清掉渠道登陆
        DefaultChannelPlugin.sChannelPlugin.clearUser();
    }

    /**
     * 清空所有config中的belong信息
     */
    public static void clearBelongInfo() {
        // Walks every TypeInfo registered with TypeTokenManager.
        for (TypeInfo typeInfo : TypeTokenManager.getInstance().getTypeInfos().values()) {
            try {
                // Each failure, including Errors, is caught and printed, so one broken repository
                // does not stop the rest from being cleared.
                typeInfo.getRepo().clearBelongInfo();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
