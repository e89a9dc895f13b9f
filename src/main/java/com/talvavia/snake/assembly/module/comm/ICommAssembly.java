/*
 * Shared app services reached through AssemblyServer: item previews, reward display and saving,
 * jumps to in-app or web targets with IJumpListener outcomes, activity and process state, audio,
 * and Unity bridging. Many parameters are raw List or Object, so their types are not checked at
 * compile time. If no implementation is registered, the stub returns null for getTopActivity,
 * getAppActivities and the layout from showGeneralReward, and false for every boolean query.
 */
package com.talvavia.snake.assembly.module.comm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.assembly.internal.IAssembly;

import java.util.List;

public interface ICommAssembly extends IAssembly {

    /**
     * Interface constants, implicitly public static final, that name reward data entries by string
     * key.
     */
    String KeyRewardData = "reward_list";
    String KeyRewardToast = "reward_toast";
    String KeyIsLuck = "reward_is_lucky";
    String KeyShowStart = "reward_show_start";
    String KeySaveShow = "reward_save_show";

    void showNewPreView(Context context, int resType, int resId, Runnable onShow, Runnable onExit);

    void unityShowNewPreView(Context context, int resType, int resId);

    void callUnitySaveReward(Object goodInfos);

    void doJump(Context context, String jumpUrl, int jumpWay, IJumpListener listener);

    List<Activity> getAppActivities();

    void playVoice(int audioCode);

    boolean useNewRandomSessionId();

    void onLoadUserData(JsonObject jsonObject);

    boolean isAppResume();

    @Nullable
    Activity getTopActivity();

    /**
     * goodInfos is a raw List and dismissListener a plain Object, so element and listener types are
     * not checked here. Callers that only show the reward ignore the returned layout.
     */
    ViewGroup showGeneralReward(Context context,List goodInfos, boolean autoClose, Object dismissListener);

    void setClickAudioEnabled(boolean enabled, View view);

    /**
     * Takes the same arguments as showNewPreView: a type, an id and two Runnables.
     */
    void showPreView(Context act, int itemType, int itemId, Runnable onShow, Runnable onExit);

    void showSkinDetailView(Context context, int skinId);

    /**
     * Overload with no return value that adds flags for popping, saving and raffle;
     * savePromotionReward takes the same raffle flag.
     */
    void showGeneralReward(Context context,List goodInfos, boolean isNeedPop, boolean isSave, Object dismissListener, boolean isRaffle);

    void savePromotionReward(List goodInfos, boolean isRaffle);

    void saveShow(List goodInfos);

    /**
     * Overload that reads reward data from a Bundle instead of a List and takes a single Runnable
     * for exit.
     */
    void showGeneralReward(Context context, Bundle rewardData, Runnable onExit);

    boolean isMinorFeaturesLimit();

    boolean decorProfileAnimRetry();

    void showValuableWholeView(Context act, int itemType, int itemId, int num, String toast, String onShow, int seatMode, boolean withSeat, Object onExit, int source);

    boolean canPlayOnlineGame();

    boolean isMainProcess();

    boolean isPassPolicy();

    boolean checkIsWebBanner(String bannerId);

    void doJump2WebByUrl(Context context, String url, int jumpWay, IJumpListener listener);

    boolean checkChipOwned(Object id);

    String initSystemManifest();
}
