package com.talvavia.snake.model.manager.login;

import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.model.manager.article.giftManager.GiftAnimResManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.manager.configManager.SubConfigManager;
import com.talvavia.snake.model.manager.social.clan.ClanAllDataManager;

import java.util.List;

/**
 * Start-up steps that depend on the config: validity check and the preloads run by
 * PreloadDataTask.
 */
public class StartAppManager {

    /** The config is usable only when the store holds skins. */
    public static boolean isValidConfigData() {
        List<?> skins = ShopSkinManager.getInstance().getRepo().getAllDataList();
        return skins != null && !skins.isEmpty();
    }

    /**
     * After the config is parsed: the sub config (secretary, anti-addiction texts), cached file
     * first, then downloaded when its URL changed. Runs off the main thread (PreloadDataTask).
     */
    public static void preloadAfterParseConfig() {
        SubConfigManager.getInstance().getSubConfig();
    }

    /** After the store config is saved: resources of owned articles. */
    public static void preloadAfterStoreConfigSuccess() {
        MyEndlessBgManager.getInstance().preloadRes();
        GiftAnimResManager.getInstance().preloadBuffAnim();
    }

    /** After login: user-bound managers and the charge reward config. */
    public static void loadAfterLogin() {
        ClanAllDataManager.initAllClanManager();
        RewardConfigManager.getInstance().getServerConfig();
        RewardConfigManager.getInstance().getTrialSkinMsg();
    }
}
