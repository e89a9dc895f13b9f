/*
 * Static helpers for a user's game faces. Equipping and unequipping go straight to GameFaceApi
 * using the model's id, and buying goes through GoodsApi.buyShopPack. After a purchase succeeds,
 * the face is added to MyGameFaceManager's owned collection, the caller's callback is told, and a
 * reward dialog is posted to the main thread. Every public method accepts a null callback.
 */
package com.talvavia.snake.model.manager.article;

import android.content.Context;

import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.GameFaceModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MyGameFaceManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.GameFaceApi;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.ArrayList;

public final class ArticleHelper {

    /**
     * A null model fails at once with a fixed "equip failed" message and sends no request. With a
     * model, the callback goes unchanged to the API call, so the outcome comes from there.
     */
    public static void installGameFace(GameFaceModel gameFaceModel, CommonHandler.CommonCallback callback) {
        if (gameFaceModel != null) {
            GameFaceApi.installGameFace(gameFaceModel.getId(), callback);
        } else {
            if (callback != null) {
                callback.onFail("装备失败");
            }
        }
    }

    /**
     * Same pattern as installGameFace, but a null model fails at once with an "unequip failed"
     * message.
     */
    public static void uninstallGameFace(GameFaceModel gameFaceModel, CommonHandler.CommonCallback callback) {
        if (gameFaceModel != null) {
            GameFaceApi.uninstallGameFace(gameFaceModel.getId(), callback);
        } else {
            if (callback != null) {
                callback.onFail("卸下失败");
            }
        }
    }

    /**
     * The model is read for its id before any request is made, so it must not be null. count is
     * passed on as the pack quantity.
     */
    public static void buyGameFace(final Context context, final GameFaceModel gameFaceModel, int count, final CommonHandler.CommonCallback callback) {
        // 35 and 1 are fixed arguments to buyShopPack and are passed as they stand for every
        // game-face purchase.
        GoodsApi.buyShopPack(gameFaceModel.getId(), count, 35, 1, new BaseHandler.Callback<ArrayList<RewardInfo>>() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfoList, String msg) {
                //添加到我的游戏形象仓库
                MyGameFaceManager.getInstance().add2MineAppearanceArticle(gameFaceModel, true);
                // Ownership is recorded locally before the callback runs, so a caller that
                // refreshes its list in onSuccess already sees the new face. The reward dialog is
                // UI work, so it is posted to the main thread afterwards.
                if (callback != null) {
                    callback.onSuccess();
                }

                //显示购买成功弹框
                MainHandlerUtil.post(() -> GeneralRewardView.show(context, rewardInfoList));
            }

            @Override
            public void onFail(String msg) {
                // On failure nothing is stored locally, and the server message is passed through
                // as is.
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    //卸载游戏形象
    private static void silentUnInstallGameFace(GameFaceModel gameFaceModel) {
        if (gameFaceModel != null) {
            GameFaceApi.silentUnInstallGameFace(gameFaceModel.getId());
        }
    }
}
