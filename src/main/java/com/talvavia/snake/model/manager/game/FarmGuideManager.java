/*
 * Decides whether to show the farm beginner guide and triggers it through a Unity IPC message.
 * checkFarmGuide runs local checks first, the active actId, other guides in progress, the guide
 * switch, a per-activity shown flag and the owned skin count, and only then asks the server for
 * the beginner state. nextAction receives true when the guide is shown and false otherwise,
 * synchronously or on the main thread after the server reply. showGuide sets inGuide and the
 * per-activity shown flag in user preferences.
 */
package com.talvavia.snake.model.manager.game;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.FarmConfigV2;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.guide.TeamBattleGuideHelper;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.snake.net.oknet.api.SKServerApi;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 农场新手引导
 */
public class FarmGuideManager {
    /**
     * Once showGuide has set this, checkFarmGuide re-shows the guide and reports true without any
     * other check.
     */
    public boolean inGuide = false;

    private static class InstanceHolder {
        private static final FarmGuideManager singleInstance = new FarmGuideManager();
    }

    public static FarmGuideManager getInstance() {
        return InstanceHolder.singleInstance;
    }

    public void checkFarmGuide(final Action<Boolean> nextAction) {
        if (inGuide) {
            showGuide();
            if (nextAction != null) {
                nextAction.onAction(true);
            }
            return;
        }

        // An empty actId or another guide in progress ends the check with false before any
        // preference or network access.
        if (TextUtils.isEmpty(getConfig().actId)
                || TeamBattleGuideHelper.getInstance().getIsInHomeGuide()
                || NewbieCheckinManager.getInstance().getIsInNewbieGuide()) {
            if (nextAction != null) {
                nextAction.onAction(false);
            }
            return;
        }

        boolean isGuideOpen = getConfig().isGuideOpen();
        // The flag key includes actId, so a new activity id starts unseen again.
        boolean isShownBefore = UserPrefUtil.getInstance().getBoolean("KEY_SHOWN_FARM_GUIDE_" + getConfig().actId, false);
        int unlockNeedSkinNum = getConfig().unlock_need_skin_num;
        // Only forever skins count, e.g. unlock_need_skin_num 3 with 2 such skins gives false.
        boolean hasXSkin = MySkinManager.getInstance().getMineAllForeverList().size() >= unlockNeedSkinNum;
        if (!isGuideOpen || isShownBefore || !hasXSkin) {
            if (nextAction != null) {
                nextAction.onAction(false);
            }
            return;
        }

        // 检测用户是否已经看过新手引导
        NetAssemblyExt.getApi(SKServerApi.class).getBeginnerState(HttpRqBody.create().build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<HttpResult<JsonObject>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (nextAction != null) {
                            nextAction.onAction(false);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResult<JsonObject> jsonObjectHttpResult) {
                        super.onSuccess(jsonObjectHttpResult);
                        // 是否有存在服务器的新手引导
                        JsonObject game = jsonObjectHttpResult.getData();
                        JsonParsing game_p = new JsonParsing(game);
                        // Only a present state equal to 0 shows the guide; a missing or non-zero
                        // state marks it as shown locally, so later checks for this actId stop
                        // before the network call.
                        if (game_p.has("state") && game_p.get("state", 0) == 0) {
                            showGuide();

                            if (nextAction != null) {
                                nextAction.onAction(true);
                            }

                        } else {
                            UserPrefUtil.getInstance().setBoolean("KEY_SHOWN_FARM_GUIDE_" + getConfig().actId, true);
                            if (nextAction != null) {
                                nextAction.onAction(false);
                            }
                        }
                    }
                });
    }

    public void showGuide() {
        inGuide = true;
        new UnityIPCMsg("ShowGuide").sendReqData("6");
        // The shown flag is stored as soon as the guide is sent, so it is not offered again for
        // this actId even if the guide is not finished.
        UserPrefUtil.getInstance().setBoolean("KEY_SHOWN_FARM_GUIDE_" + getConfig().actId, true);
    }

    public FarmConfigV2 getConfig() {
        // The config chain is dereferenced without null checks, so this needs the main config with
        // activityConfig already loaded.
        return ConfigManager.getInstance().getmConfig().activityConfig.farmConfigV2;
    }
}
