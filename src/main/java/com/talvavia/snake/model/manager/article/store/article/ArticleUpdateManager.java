/*
 * Pulls configuration from the server. refreshConfig asks for the Android config only when the
 * channel is a resigned one or the build key string equals the signature digest; in any other case
 * the callback is never called. updateServerSkinConfig chains its requests in a fixed order and
 * emits true after all of them succeed.
 */
package com.talvavia.snake.model.manager.article.store.article;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.module.user.show.data.repo.SkinRelativeConfigRepo;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.api.SkinApi;
import com.talvavia.snake.net.http.handler.config.ConfigHandler;

import io.reactivex.rxjava3.core.Single;

public final class ArticleUpdateManager {

    public static void refreshConfig(ConfigHandler.ConfigCallback callback) {
        //改签渠道，或两者一致时才拉取配置
        if (!DefaultChannelPlugin.sChannelPlugin.isResignChannel()
                && !ConfigManager.buildKeyString().equals(ConfigManager.getSignatureDigest())) {
            return;
        }
        HttpUtil.getConfigAndroid(callback);
    }

    public static Single<Boolean> updateServerSkinConfig() {
        // Each flatMap waits for the step before it: the store config is processed, then the skin
        // relative config is reset, then the user store is requested. An error at any step ends
        // the Single with that error and skips the steps after it. The reset's own result is
        // dropped and the store data is passed along, although the last step doesn't use it.
        return NetAssemblyExt.getApi(SkinApi.class)
                .getSkinList(HttpRqBody.create().build())
                .flatMap(
                        // 处理服务器下发的商城配置
                        resp -> StoreConfigManager.getInstance()
                                .processServerStoreConfig(resp.getData())
                )
                .flatMap(
                        // 刷新皮肤关联配置
                        data -> SkinRelativeConfigRepo.resetResolveConfig().map((r) -> (data))
                ).flatMap(
                        // 获取用户商店信息
                        data -> StorePayHelper.reqGetUserStore()
                ).map(resp -> true);
    }

}
