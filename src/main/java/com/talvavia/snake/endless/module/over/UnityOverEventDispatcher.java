/*
 * Answers endless-mode requests that come from the Unity side. The constructor registers one
 * shared handler for six event codes. onEvent switches on the code and either returns a reply
 * string (level info, floating progress, limited-mode play count) or causes a side effect; the
 * start record and the skin change are posted to the main thread. Any exception is printed and the
 * caller gets an empty string, the same reply the side-effect cases give.
 */
package com.talvavia.snake.endless.module.over;

import com.google.gson.JsonObject;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.dispatcher.IEventDispatcher;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

/**
 * Unity 无尽模式事件分发器
 */
public final class UnityOverEventDispatcher extends IEventDispatcher {

    private static final int END_LESS_GET_GAME_LEVEL_INFO = 226;
    private static final int END_LESS_BONUS_COIN = 222;
    private static final int END_LESS_WEAR_SKIN = 225;
    private static final int END_LESS_GET_EFFECTS_INFO = 227;
    private static final int END_LESS_SAVE_GAME_RESULT = 229;
    private static final int END_LESS_GET_ENTER_LIMITED_TIMES = 231;

    private static final int SKIN_NEW_PLAYER_REWARD = 1;
    private static final int SKIN_TRIAL = 2;

    /**
     * One lambda instance serves all six registrations and forwards to the static onEvent, so the
     * dispatcher holds no per-instance state.
     */
    public UnityOverEventDispatcher() {
        IOnUnityEvent iOnUnityEvent = (eventType, data) -> onEvent(eventType, data);
        registerEvent(END_LESS_GET_GAME_LEVEL_INFO, iOnUnityEvent);
        registerEvent(END_LESS_BONUS_COIN, iOnUnityEvent);
        registerEvent(END_LESS_WEAR_SKIN, iOnUnityEvent);
        registerEvent(END_LESS_GET_EFFECTS_INFO, iOnUnityEvent);
        registerEvent(END_LESS_SAVE_GAME_RESULT, iOnUnityEvent);
        registerEvent(END_LESS_GET_ENTER_LIMITED_TIMES, iOnUnityEvent);

    }

    /**
     * The return value is the reply for the event; codes the switch does not match fall through to
     * the empty string.
     */
    private static String onEvent(int eventType, JsonParsing data) {
        try {
            switch (eventType) {
                case END_LESS_GET_GAME_LEVEL_INFO:
                    return AssemblyServer.get(IGameAssembly.class).getSgGameInfo();
                case END_LESS_BONUS_COIN:
                    // Posted instead of run inline, so recordEndlessStart runs on the main thread
                    // and onEvent returns without waiting for it.
                    MainHandlerUtil.post(() ->
                            AssemblyServer.get(IGameAssembly.class)
                                    .recordEndlessStart(SKUnityContext.getContext(), false, true));
                    break;
                case END_LESS_WEAR_SKIN: {
                    // The lambda captures data; wearSkin handles a null payload itself.
                    MainHandlerUtil.post(() -> wearSkin(data));
                    break;
                }
                case END_LESS_GET_EFFECTS_INFO:
                    return AssemblyServer.get(IGameAssembly.class).getFloatingProgress();
                case END_LESS_SAVE_GAME_RESULT:
                    // 记录无尽模式结算数据
                    JsonObject extraData = data.get("extraData");
                    // Without an extraData object nothing is recorded, and the reply is still
                    // empty.
                    if (extraData != null) {
                        AssemblyServer.get(IGameAssembly.class).recordEndlessScore(new JsonParsing(extraData));
                    }
                    break;
                case END_LESS_GET_ENTER_LIMITED_TIMES:
                    // The reply is the count as decimal text, for example "3", or "0" when the
                    // preference was never written.
                    int playCount = UserPrefUtil.getInstance().getInt("EndlessLimitModePlayedCount", 0);
                    return String.valueOf(playCount);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shared reply for side-effect events, unmatched codes and caught exceptions.
        return "";
    }


    /**
     * 穿戴皮肤
     */
    private static void wearSkin(JsonParsing data) {
        // A null payload means no skin change.
        if (null == data) {
            return;
        }
        try {
            // Missing fields read as 0. A from of 0, or any other unlisted value, matches no case,
            // so nothing changes.
            int skinId = data.get("skin_id", 0);
            int from = data.get("from", 0);
            int useTime = data.get("use_time", 0);
            switch (from) {
                case SKIN_NEW_PLAYER_REWARD: {
                    // The new-player reward path marks the skin as used through the backpack
                    // manager and stores no expiry time.
                    MySkinManager.getInstance().setAppearanceArticleUsed(0, true, skinId, true);
                    break;
                }
                case SKIN_TRIAL: {
                    MySkinManager.setUserSkinId(skinId, useTime);
                    //设置时间
                    long currentTime = System.currentTimeMillis() / 1000;
                    PrefUtil.getInstance().setLong("trial_skin_expire_time", currentTime + useTime);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
