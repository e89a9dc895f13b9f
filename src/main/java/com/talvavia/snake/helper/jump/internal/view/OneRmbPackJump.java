/*
 * Decides whether to show the one-RMB recharge pack for the RMBCharge host and reports
 * onJumpFailed or onJumpBack through the callback. When from is 19 it makes sure the pack config
 * is loaded, fetching it first if needed, then checks the current pack and a popup limit kept as a
 * count and a timestamp in UserPrefUtil. Other from values leave the decision to
 * OneRmbPackFragment.checkToShow. checkIsRMB tests a URL against the same host.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.article.reward.ReChargePackV2Info;
import com.talvavia.snake.model.manager.article.ReChargePackConfigManager;
import com.talvavia.snake.module.homev2.module.rmbpack.OneRmbPackFragment;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.api.GetChargeRewardConfigApi;
import com.talvavia.snake.net.http.handler.GetChargeRewardConfigHandler;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.utils.TimeUtil;

import java.util.Date;

/**
 * 1RMB礼包 URL直接显示
 */
@InjectJump(Host = OneRmbPackJump.Host)
public class OneRmbPackJump extends IJumpChain {

    public static final String Host = "RMBCharge";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable final IJumpCallback callback) {
        if (context == null || uri == null) {
            onJumpFailed(callback);
            return;
        }

        if (from == 19) {
            // Runs either at once or after the config request succeeds, so the pack info is read
            // only once loading has finished.
            final Runnable showRechargePack = () -> {
                ReChargePackV2Info packInfo = ReChargePackConfigManager.getInstance().getInTimeReChargePackV2Info();//获取类型信息
                if (packInfo == null) {
                    onJumpFailed(callback);
                    return;
                }
                if (packInfo.isBought()) {//已购买
                    onJumpFailed(callback);
                    return;
                }
                UserPrefUtil pref = UserPrefUtil.getInstance();
                int count = pref.getInt("OneRmbPackPopCount", 0);//当前显示次数
                // With no stored time the default is the current server time, so a first run
                // counts as today and this week, with count 0.
                long lastTime = UserPrefUtil.getInstance().getLong("OneRmbPackPopTime", ServerTimeHelper.getCorrectTime());//上次显示时间

                int maxCount = packInfo.popupLimit;//最大允许显示次数
                int limitType = packInfo.popupLimitation;//弹出限制 0从不，1每局，2每天，3每周
                // Worked case for limit type 2 with popupLimit 2: a stored count of 2 with a time
                // from today fails, while a count of 2 with a time from yesterday resets count to
                // 1 and shows. Type 3 does the same per week, and type 1 checks the count with no
                // time window.
                switch (limitType) {
                    case 0://0从不，1每局，2每天，3每周
                        onJumpFailed(callback);
                        return;
                    case 1://每局
                        //判断下显示限制
                        if (count >= maxCount) {//已经显示次数达到上限
                            onJumpFailed(callback);
                            return;
                        }
                        count++;
                        break;
                    case 2://每天
                        if (TimeUtil.isToday(new Date(lastTime))) {//是今天，则判断次数
                            //判断下显示限制
                            if (count >= maxCount) {//已经显示次数达到上限
                                onJumpFailed(callback);
                                return;
                            }
                            count++;
                        } else {//不是今天，说明从前一天打开，从0计算一次
                            count = 1;
                        }
                        break;
                    case 3://每周
                        if (TimeUtil.isThisWeek(new Date(lastTime))) {
                            //判断下显示限制
                            if (count >= maxCount) {
                                onJumpFailed(callback);
                                return;
                            }
                            count++;
                        } else {
                            count = 1;//不是同一周，从0计算一次
                        }
                        break;
                    default://未知限制类型，直接显示并清零次数
                        count = 0;
                        break;
                }

                //弹出
                OneRmbPackFragment.show(context, packInfo, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onJumpBack();
                        }
                    }
                });

                //记录次数
                UserPrefUtil.getInstance().setInt("OneRmbPackPopCount", count);
                //记录时间
                UserPrefUtil.getInstance().setLong("OneRmbPackPopTime", ServerTimeHelper.getCorrectTime());
            };

            //数据加载完成，显示
            if (ReChargePackConfigManager.getInstance().isDataLoad()) {
                showRechargePack.run();
            } else {
                //拉取配置信息
                GetChargeRewardConfigApi.getChargeRewardConfig(new GetChargeRewardConfigHandler.Callback() {
                    @Override
                    public void onSuccess() {
                        showRechargePack.run();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        onJumpFailed(callback);
                    }
                });
            }

        } else {
            // The first Runnable maps to onJumpFailed and the second to onJumpBack, so checkToShow
            // alone decides which one follows.
            OneRmbPackFragment.checkToShow(context, () -> {
                onJumpFailed(callback);
            }, () -> {
                if (callback != null) {
                    callback.onJumpBack();
                }
            });
        }
    }

    /**
     * Null-safe wrapper so every failure exit above reports the same way.
     */
    private void onJumpFailed(IJumpCallback callback) {
        if (callback != null) {
            callback.onJumpFailed();
        }
    }

    @Override
    public String getHost() {
        return Host;
    }

    /**
     * 判断当前是否是匹配url
     */
    public static boolean checkIsRMB(String url) {
        // The host comparison ignores letter case, so rmbcharge matches as well.
        String urlHost = JumpManager.getSnakeUrlHost(url);
        return OneRmbPackJump.Host.equalsIgnoreCase(urlHost);
    }

}
