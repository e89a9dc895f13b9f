/*
 * Handles the "InfiniteTab" host by choosing among three endless-mode entries: the Unity endless
 * scene, the Unity genesis endless scene, or the older GameActivity. jump refuses to start while a
 * Unity game is running, records whether the request came from the back-guide flow, and reports
 * the click. It then decides using the user config flags and the currently worn skin, which
 * isWearingUnitySkin inspects to tell whether that skin requires the Unity endless scene.
 */
package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.user.FlagsConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.ChestDataManager;
import com.talvavia.snake.module.back.BackGuideManager;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;

@InjectJump(Host = EndlessJump.Host)
public class EndlessJump extends IJumpChain {

    public static final String Host = "InfiniteTab";

    /**
     * This from value marks a request coming from the back-guide flow; EndlessUnityJump compares
     * against this same constant.
     */
    public static final int JUMP_FROM_BACK_GUIDE = 100001;
    @Override
    public String getHost() {
        return Host;
    }

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri link, @Nullable IJumpCallback callback) {
        if (UnityBindPublisher.inUnityGame()) {
            ToastUtil.show("正在游戏中，请先退出~");
            return;
        }
        // 记录是否是回归跳转的标志位
        boolean inBackGuide = from == JUMP_FROM_BACK_GUIDE;
        BackGuideManager.getInstance().setInBackGuide(inBackGuide);
        //1. 埋点统计, 创世无尽任务
        ChestDataManager.getInstance().reportClickEndless();
        //2. entry判断无尽模式进入Unity, 还是跳转老无尽模式.
        UserConfig userConfig = ConfigManager.getInstance().getmConfig().userConfig;
        // True only when the config, its flagsConfig and the flag itself are all present and set.
        boolean enableUnityEndless = userConfig != null && userConfig.flagsConfig != null && userConfig.flagsConfig.enableUnityEndless();
        // The genesis scene is chosen only when config and flags exist, the Unity endless flag is
        // off and enableSgEndless is on. A missing config or flags object falls into this first
        // branch.
        if (enableUnityEndless || userConfig == null || userConfig.flagsConfig == null || !userConfig.flagsConfig.enableSgEndless()) {
            // Within the first branch, the Unity endless scene is used if the flag is on or the
            // worn skin asks for it. For example, with no config and an ordinary skin, the old
            // GameActivity opens.
            if (isWearingUnitySkin() || enableUnityEndless) {
                UnityBindPublisher.enterUnityGame(UnityScene.ENDLESS);
            } else {
                AssemblyServer.get(IGameAssembly.class).recordEndlessStart(context, false, false);
                // The revival chance mirrors inBackGuide and is set only on this old-activity
                // path.
                BackGuideManager.getInstance().setHasBackGuideRevivalChance(inBackGuide);
                GameActivity.gotoActivity(context);
            }
        } else { // 创世无尽
            UnityBindPublisher.enterUnityGame(UnityScene.GENESIS_ENDLESS);
        }
    }

    private boolean isWearingUnitySkin() {
        // 判断是否佩戴Unity皮肤
        int inUserSkinId = MySkinManager.getInUserSkinId();
        ArticleBaseModel skinModel = MySkinManager.getInstance().getDataById(inUserSkinId);
        // A skin id with no stored data counts as not wearing a Unity skin.
        if (skinModel == null) {
            return false;
        }
        SkinInfoModel skinInfo = (SkinInfoModel) skinModel.getInfo();
        return skinInfo.EnterUnityEndless();
    }
}
