/*
 * Decides whether to offer the player a prop before a game, and handles getting and using that
 * prop. checkShowGetPropView checks a static switch, the remote config, the daily free allowance
 * or the ad-show allowance, and whether an endless prop is already held. If all pass, useNewADBuff
 * fetches a prop from the server and shows OffGamePropView. closeAction receives true when nothing
 * is shown and false once the view closes. Free uses are counted in user preferences under a day
 * stamp. A non-countable prop id is kept in a static field until getGamePropId hands it out;
 * countable ids go to OffPropManager.
 */
package com.talvavia.snake.module.game.logic;

import android.app.Activity;
import android.content.Context;

import com.talvavia.ad.WeVideoManager;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.app.config.game.OffGamePropConfig;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.prop.OffPropManager;
import com.talvavia.snake.module.game.ui.gameover.OffGamePropView;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsAction;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.api.PropApi;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;

public class OffGamePropHelper {

    private static final String TAG = "OffGamePropHelper";

    /**
     * Preference keys: the number of free uses spent, and the server-corrected time of the last
     * use or daily reset.
     */
    private static final String PropUseFreeCount = "game_prop_free_count";
    private static final String PropTimeTag = "game_prop_time_tag";

    /**
     * Private and never reassigned in this class, so in practice only the config's isAvailable
     * flag turns the feature off.
     */
    private static boolean isFeatureOpen =  true;

    //非计数道具的id，取用后清零
    private static int gamePropId;

    /**
     * Every path that shows nothing calls closeAction with true. The Activity is needed only for
     * the ad allowance check. A null closeAction is tolerated on every path.
     */
    public static void checkShowGetPropView(Context context, Action<Boolean> closeAction) {

        OffGamePropConfig config = OfflineGameConfig.getGamePropConfig();
        boolean isOpen = config.isAvailable();
        Activity activity = ContextUtil.scanActivity(context);

        if (isFeatureOpen && isOpen) {
            // Drops any non-countable prop id left over from an earlier offer, so getGamePropId
            // cannot return a stale one.
            gamePropId = 0;

            // Either a remaining free use or permission to show the ad buff is enough. An endless
            // prop already held by OffPropManager suppresses the offer regardless.
            if ((hasFreeTimes() || OffGameUserAdHelper.getInstance().canStartBuffShow(activity)) && isOpen && !OffPropManager.getInstance().hasEndlessProp()) {
                useNewADBuff(context, closeAction);
            } else if (closeAction != null) {
                closeAction.onAction(true);
            }
        } else if (closeAction != null) {
            closeAction.onAction(true);
        }
    }

    /**
     * 免费次数
     */
    public static void useFreeTimes() {
        // The time is stamped before the counter is bumped, so hasFreeTimes sees the count as
        // belonging to today. For example, a stored count of 1 becomes 2.
        UserPrefUtil.getInstance().setLong(PropTimeTag, ServerTimeHelper.getCorrectTime());
        int useFreeCount = UserPrefUtil.getInstance().getInt(PropUseFreeCount, 0);
        UserPrefUtil.getInstance().setInt(PropUseFreeCount, ++useFreeCount);
        LogUtils.i(TAG, "useFreeTimes = " + useFreeCount);
    }

    /**
     * This check has a side effect: when the stored stamp is not from today, it restamps and
     * zeroes the counter before comparing. With free_times 3, counts 0 to 2 return true and 3
     * returns false. A config value of 0 means there are never free uses.
     */
    public static boolean hasFreeTimes() {
        long time = UserPrefUtil.getInstance().getLong(PropTimeTag, 0);
        if (!TimeUtil.IsToday(time)) { //跨天的话免费次数刷新
            UserPrefUtil.getInstance().setLong(PropTimeTag, ServerTimeHelper.getCorrectTime());
            UserPrefUtil.getInstance().setInt(PropUseFreeCount, 0);
        }
        int useFreeCount = UserPrefUtil.getInstance().getInt(PropUseFreeCount, 0);
        int freeCount = OfflineGameConfig.getGamePropConfig().free_times;
        LogUtils.i(TAG, "hasFreeTimes useFreeCount = " + useFreeCount + " config free count" + freeCount);
        return freeCount > useFreeCount;
    }

    /**
     * Checks for price.num of currency price.type under pay scene 59, then asks the server for
     * propId. Only the first returned reward reaches nextCall.onSuccess. A failure from
     * BuyGoodsHelper goes to nextCall.onFail.
     */
    public static void exchangeProp(Context context, int propId, final OffGamePropConfig.PropPrice price, final BaseHandler.Callback<RewardInfo> nextCall) {
        BuyGoodsHelper.check2BuyGoodsByType(context, price.num, price.type, new PaySence().setSence(59), false,
                new BuyGoodsAction() {
                    @Override
                    protected void doBuyGoodsApi(final CommonHandler.CommonCallback commonCallback) {
                        PropApi.getEndlessGameProp(propId, false, new BaseHandler.Callback<ArrayList<RewardInfo>>() {
                            @Override
                            public void onSuccess(ArrayList<RewardInfo> rewardInfos, String desc) {
                                // The purchase is reported as successful before the reward list is
                                // examined. An empty list still counts as a completed purchase,
                                // but nextCall gets a failure.
                                if (commonCallback != null) {
                                    commonCallback.onSuccess();
                                }
                                if (rewardInfos != null && rewardInfos.size() > 0) {
                                    RewardInfo reward = rewardInfos.get(0);
                                    if (nextCall != null) {
                                        nextCall.onSuccess(reward, desc);
                                    }
                                } else {
                                    if (nextCall != null) {
                                        nextCall.onFail("数据异常");
                                    }
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                if (commonCallback != null) {
                                    commonCallback.onFail(msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String msg) {
                        if (nextCall != null) {
                            nextCall.onFail(msg);
                        }
                    }
                });
    }

    /**
     * A held non-countable id is returned exactly once: it is cleared and queued for reporting.
     * Later calls fall through to OffPropManager.useEndlessBuff. For example, with held id 5, the
     * first call returns 5 and the second asks the manager.
     */
    public static int getGamePropId() {
        if (gamePropId != 0 && !OffPropManager.getInstance().isCountableProp(gamePropId)) {
            int backId = gamePropId;
            gamePropId = 0;
            OffPropManager.getInstance().addEndlessBuffToReport(backId);
            return backId;
        } else {
            return OffPropManager.getInstance().useEndlessBuff();
        }
    }

    /**
     * Only one non-countable id is kept, and a new one overwrites an unconsumed one. Countable ids
     * are added to OffPropManager instead. The server report is sent only when the id was actually
     * stored, so a false result from addEndlessBuff skips it.
     */
    public static void setGamePropId(int gamePropId) {
        boolean ret;
        if (!OffPropManager.getInstance().isCountableProp(gamePropId)) {
            OffGamePropHelper.gamePropId = gamePropId;
            ret = true;
        } else {
            ret = OffPropManager.getInstance().addEndlessBuff(gamePropId);
        }
        if (ret) {
            PropApi.reportEndlessGamePropGot(gamePropId, GameTypeUtil.getGameType());
        }
    }

    /**
     * Requests a prop with id 0 and the flag set to true. An empty list or a request failure
     * closes with true.
     */
    public static void useNewADBuff(final Context context, final Action<Boolean> closeAction) {
        PropApi.getEndlessGameProp(0, true, new BaseHandler.Callback<ArrayList<RewardInfo>>() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfos, String desc) {
                if (rewardInfos != null && rewardInfos.size() > 0) {
                    RewardInfo reward = rewardInfos.get(0);

                    //展示广告试炼
                    OffGameUserAdHelper.getInstance().addStartBuffShowTimes();
                    // The show counter is raised before the view opens, and canStartBuffShow
                    // consults it on later checks. The false passed on close tells the caller the
                    // prop view was shown.
                    OffGamePropView.show(context, reward, () -> {
                        if (closeAction != null) {
                            closeAction.onAction(false);
                        }
                    });
                } else {
                    if (closeAction != null) {
                        closeAction.onAction(true);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (closeAction != null) {
                    closeAction.onAction(true);
                }
            }
        });
    }

    /**
     * When no video is loaded, only a toast appears and runnable never runs. After playback,
     * runnable runs only once the server verifies the token as reward type 30.
     */
    public static void showVideo(Context context, final Runnable runnable) {
        final Activity activity = ContextUtil.scanActivity(context);
        if (isAdReady(activity)) {
            ADHelper.showVideo(activity, 38, 30, new IAdShowCallback() {
                @Override
                public void onSuccess(String token) {
                    verifyReward(30, token, runnable);
                }

                @Override
                public void onFail(String code, String msg) {
                    ToastUtil.show(msg);
                }
            }, true);
        } else {
            ToastUtil.show("视频正在准备中");
        }
    }

    /**
     * The returned reward_count is ignored. On verification failure the result is only logged,
     * with no toast, and runnable is not run.
     */
    private static void verifyReward(int adType, String token, final Runnable runnable) {
        ADShowApi.verifyRewardAD(adType, token, new VerifyRewardHandler.Callback() {
            @Override
            public void onSuccess(int reward_count) {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                LogUtils.d(TAG, "看视屏得buf上报失败");
            }
        });
    }

    private static boolean isAdReady(Activity activity) {
        return WeVideoManager.getInstance().checkAdReady(activity);
    }
}
