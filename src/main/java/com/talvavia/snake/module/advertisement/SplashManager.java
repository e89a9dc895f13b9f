/*
 * Limits splash ads per day. A play count and a day stamp are kept in preferences, and
 * getSplashConfig combines them with the server switch to decide whether a splash ad is shown.
 */
package com.talvavia.snake.module.advertisement;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.ad.SplashInfo;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.storage.PrefUtil;

public class SplashManager {
    private static final String AD_COUNT = "splash_count";
    private static final String AD_DAY = "splash_day";

    public interface SplashCallback {
        void onSplashSwitchCall(boolean show, SplashInfo data);
    }

    // 每次播放一次广告，次数加1
    public static void addAdCount() {
        int count = getDayAdCount();
        PrefUtil.getInstance().setInt(AD_COUNT, count + 1);
    }

    public static int getDayAdCount() {
        long lastDay = PrefUtil.getInstance().getLong(AD_DAY, 0);
        long currentTime = System.currentTimeMillis();

        String last = TimeUtil.formatTimeDay(lastDay);
        String now = TimeUtil.formatTimeDay(currentTime);
        // Days are compared as formatted strings. A different day, including the first run with a
        // stamp of 0, resets the count to 0 and stamps the current time.
        if (TextUtils.equals(last, now)) {
            return PrefUtil.getInstance().getInt(AD_COUNT, 0);
        } else {
            PrefUtil.getInstance().setInt(AD_COUNT, 0);
            PrefUtil.getInstance().setLong(AD_DAY, currentTime);
            return 0;
        }
    }

    public static void getSplashConfig(final SplashCallback callback) {
        HttpUtil.getSplashConfig(new BaseHandler.Callback<SplashInfo>() {
            @Override
            public void onSuccess(SplashInfo data, String msg) {
                // A splash ad is shown only when the server opens ads and today's count is below
                // ad_limit; for example, a limit of 2 after two plays gives false.
                boolean show = data.isAdOpen() && getDayAdCount() < data.ad_limit;
                if (callback != null) {
                    callback.onSplashSwitchCall(show, data);
                }
            }

            @Override
            public void onFail(String ex) {
                if (callback != null) {
                    // A failure reports no splash ad and passes an empty SplashInfo rather than
                    // null.
                    callback.onSplashSwitchCall(false, new SplashInfo());
                }
            }
        });
    }

}
