/*
 * Implements the common assembly interface by forwarding each call to app-level managers and
 * helpers. Through it, code that sees only the interface can reach process and activity state,
 * policy and minor-mode checks, promotion rewards, item previews, sounds and URL jumps. It keeps
 * no state of its own. Some methods cast loosely typed arguments (Object, raw List, Bundle) to the
 * app's types, and some choose between two helper calls on a flag or a type check. The reward
 * display methods may save rewards through PromotionManager before showing them, and the jump
 * methods wrap an optional listener in the jump chain's callback.
 */
package com.talvavia.snake.app.assembly;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.user.FlagsConfig;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.comm.IJumpListener;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.jump.internal.view.WebBannerJump;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.consume.article.itemdetail.chip.ChipHelper;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.ResDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.module.setting.SettingConfigHelper;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.unity.ipc.model.SystemModel;
import com.talvavia.snake.unity.ipc.sender.DataSyncApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so its results depend only on the static and singleton helpers it calls, and any
 * instance behaves like any other.
 */
public final class AssemblyComm implements ICommAssembly {

    @Override
    public boolean isMainProcess() {
        return SkApplication.isMainProcess();
    }

    @Override
    public List<Activity> getAppActivities() {
        return AppManager.getInstance().getAppActivities();
    }

    @Override
    public Activity getTopActivity() {
        return AppManager.getInstance().getTopActivity();
    }

    @Override
    public boolean isAppResume() {
        return AppManager.getInstance().isAppResume();
    }

    @Override
    public boolean decorProfileAnimRetry() {
        return SettingConfigHelper.decorAnimRetryEnabled();
    }


    @Override
    public void callUnitySaveReward(Object entity) {
        // The cast throws ClassCastException for anything other than a RewardInfo; a null passes
        // the cast and is handed to both calls below as null.
        RewardInfo rewardInfo = (RewardInfo) entity;
        // Both calls receive the same reward: it is saved to Unity first, and then the user-info
        // red dot is rechecked for it.
        PromotionManager.callUnitySaveRewardInfo(rewardInfo);
        PromotionManager.checkUserInfoViewRedDot(rewardInfo);
    }

    @Override
    public void savePromotionReward(List rewardList, boolean withFilter) {
        // When withFilter is true the list goes through the singleton's converting save; otherwise
        // it goes straight to the static save with no conversion.
        if (withFilter) {
            PromotionManager.getInstance().savePromotionRewardWithConvert(rewardList);
        } else {
            PromotionManager.savePromotionReward(rewardList);
        }
    }

    @Override
    public void saveShow(List rewardList) {
        PromotionManager.saveShow(rewardList);
    }

    @Override
    public boolean isPassPolicy() {
        return PolicyUtils.isPassPolicy();
    }

    @Override
    public void showPreView(Context context, int skinId, int skinType, Runnable off, Runnable dismiss) {
        PreViewHelper.showPreviewWithIdAndType(skinId, skinType, context, off, dismiss);
    }

    @Override
    public void unityShowNewPreView(Context context, int goodId, int goodType) {
        // Unity entry point: it takes no dismiss callbacks and does no type check, unlike
        // showNewPreView below.
        ResDetailView.unityShowPreview(context, goodId, goodType);
    }

    @Override
    public void showNewPreView(Context context, int skinId, int skinNewType, Runnable off, Runnable dismiss) {
        // Types the new detail view supports open there; any other type falls back to the older
        // preview path, which receives the same number as its skinType.
        if (ResDetailView.isTypeSupported(skinNewType)) {
            ResDetailView.showPreview(context, skinId, skinNewType, off, dismiss);
        } else {
            showPreView(context, skinId, skinNewType, off, dismiss);
        }
    }

    @Override
    public boolean useNewRandomSessionId() {
        // getmConfig() is dereferenced without a check, so it must return non-null here.
        UserConfig userConfig = ConfigManager.getInstance().getmConfig().userConfig;
        // A missing userConfig or flagsConfig yields false, so the new session id is used only
        // when the flag is explicitly present and set.
        return userConfig != null && userConfig.flagsConfig != null && userConfig.flagsConfig.useNewRandomSessionId;
    }

    @Override
    public String initSystemManifest() {
        return SystemModel.toJson();
    }

    @Override
    public void showGeneralReward(Context context, Bundle aux, Runnable runnable) {
        // The reward list arrives as a JSON string under reward_list; the anonymous TypeToken
        // subclass keeps the ArrayList<RewardInfo> element type for Gson. aux itself must not be
        // null.
        ArrayList<RewardInfo> items = GsonExt.parse(aux.getString("reward_list"), new TypeToken<ArrayList<RewardInfo>>() {
        });
        // A missing key leaves the title null. The show start falls back to LoginHelper.getShow(),
        // save-show to true and lucky to false.
        String title = aux.getString("reward_toast");
        int showStart = aux.getInt("reward_show_start", LoginHelper.getShow());
        boolean saveShow = aux.getBoolean("reward_save_show", true);
        boolean isLucky = aux.getBoolean("reward_is_lucky", false);
        // The caller's runnable is wrapped so that a null runnable is tolerated when the view
        // calls back; the fourth argument is always null here.
        GeneralRewardView.show(context, items, title, null, showStart, saveShow, isLucky, () -> {
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    @Override
    public ViewGroup showGeneralReward(Context context, List rewardList, boolean saveShow, Object data) {
        // With saveShow set, the rewards are saved before either show call runs. data matters only
        // as a CancelListener; anything else, including null, uses the overload without one. The
        // shown view group is returned.
        if (saveShow) {
            PromotionManager.savePromotionReward(rewardList);
        }
        if (data instanceof CancelListener) {
            return GeneralRewardView.show(context, rewardList, (CancelListener) data);
        } else {
            return GeneralRewardView.show(context, rewardList);
        }
    }

    @Override
    public void showGeneralReward(Context context, List rewardList, boolean saveShow, boolean isLucky, Object data, boolean needFilter) {
        // Here saving is keyed on needFilter, while saveShow is passed on to the view. The title
        // is always an empty string and the show start comes from LoginHelper.getShow().
        if (needFilter) {
            PromotionManager.savePromotionReward(rewardList);
        }
        if (data instanceof CancelListener) {
            GeneralRewardView.show(context, rewardList, "", null, LoginHelper.getShow(), saveShow, isLucky, (CancelListener) data);
        } else {
            GeneralRewardView.show(context, rewardList, "", null, LoginHelper.getShow(), saveShow, isLucky, null);
        }
    }

    @Override
    public void showSkinDetailView(Context context, int skinId) {
        SkinDetailView.show(context, skinId);
    }

    @Override
    public boolean isMinorFeaturesLimit() {
        return VerifyManager.isMinorFeaturesLimit();
    }

    @Override
    public void showValuableWholeView(Context context, int valuableType, int itemId, int duration, String toast, String title, int show, boolean withReport, Object data, int openType) {
        // data is cast without a check, so it must be a CancelListener or null; any other type
        // throws ClassCastException.
        ValuableWholeView.show(context, valuableType, itemId, duration, toast, title, show, withReport,
                (CancelListener) data,
                openType);
    }

    @Override
    public boolean checkChipOwned(Object data) {
        // Input that is not a RewardInfo, including null, counts as not owned.
        if (data instanceof RewardInfo) {
            return ChipHelper.checkOwned((RewardInfo) data);
        } else {
            return false;
        }
    }

    @Override
    public void playVoice(int voice) {
        VoiceUtil.getConstanceVoice().play(voice);
    }

    @Override
    public void setClickAudioEnabled(boolean enabled, View target) {
        // The same target view gets click audio attached when enabled is true and detached when it
        // is false.
        if (enabled) {
            ClickAudioHelper.getInstance().enabledClickAudio(target);
        } else {
            ClickAudioHelper.getInstance().disabledClickAudio(target);
        }
    }

    @Override
    public void onLoadUserData(JsonObject data) {
        DataSyncApi.onLoadUserData(data);
    }

    @Override
    public boolean canPlayOnlineGame() {
        return OnlineBetaManager.getInstance().canPlayOnlineGame();
    }

    @Override
    public boolean checkIsWebBanner(String url) {
       return WebBannerJump.checkIsWebBanner(url);
    }

    @Override
    public void doJump(Context context, final String url, int rank, final IJumpListener listener) {
        // The anonymous callback adapts the jump chain's callback to IJumpListener. A null
        // listener turns both outcomes into no-ops, so a caller may jump without observing the
        // result.
        JumpManager.doJumpByUrl(context, url, rank, new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpBack() {
                if (listener != null) {
                    listener.onJumpBack();
                }
            }

            @Override
            public void onJumpFailed() {
                if (listener != null) {
                    listener.onJumpFailed();
                }
            }
        });
    }

    @Override
    public void doJump2WebByUrl(Context context, String url, int rank, final IJumpListener listener) {
        // Routes through JumpManager's web-specific entry, with the same null-tolerant listener
        // adapter as doJump.
        JumpManager.doJump2WebByUrl(context, url, new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpBack() {
                if (listener != null) {
                    listener.onJumpBack();
                }
            }

            @Override
            public void onJumpFailed() {
                if (listener != null) {
                    listener.onJumpFailed();
                }
            }
        });
    }
}
