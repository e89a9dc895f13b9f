/*
 * Fetches endless-mode notice texts from the server and rotates them one at a time on the main
 * thread. loadHomeEndlessNotice throttles requests by a configured interval, replaces the stored
 * list and hands it to the callback. startTimer feeds a list to the single NoticeSwitchTimer,
 * which calls the listener every switchDuration until stopTimer.
 */
package com.talvavia.snake.model.manager.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.http.api.ActivityApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 按照规则下发服务端的无尽本提示语，
 * 并实现首页气泡提示语的定时轮播
 */
public class EndlessNoticeManager {
    /**
     * Holds the last server result; each success clears and refills it, and the load callback
     * receives this same list.
     */
    private List<String> noticeList = new ArrayList<>();
    private NoticeSwitchTimer noticeSwitchTimer = new NoticeSwitchTimer();
    // 首页请求提示语接口时间限制
    private long lastRequestTime;

    public void doJump(Context context) {
        String link = getEndlessBubbleConfig().link;
        if (!TextUtils.isEmpty(link)) {
            JumpManager.doJumpByUrl(context, link, 14);
        }
    }

    /**
     * 从服务器获取无尽本提示语
     */
    public void loadHomeEndlessNotice(final NoticeLoadCallback callback) {
        long nowTime = System.currentTimeMillis();
        // 限制接口的请求次数
        long timeLimit = ConfigManager.getInstance().getmConfig().apiExpireConfig.top_list_v2.get_endless_notice * 1000;
        // A call inside the window returns without invoking the callback at all; lastRequestTime
        // starts at 0, so the first call goes through.
        if ((nowTime - lastRequestTime) <= timeLimit) {
            return;
        }
        // Set before the request, so a failed request also blocks retries until the window passes.
        lastRequestTime = nowTime;

        ActivityApi.getEndlessNotice(new BaseHandler.Callback<List<String>>() {
            @Override
            public void onFail(String failMsg) {
                Log.e("EndlessNoticeManager", "loadEndlessNotice onFail: " + failMsg);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(List<String> noticeList, String successMsg) {
                EndlessNoticeManager.this.noticeList.clear();
                // A null body is treated as an empty list, so onSuccess still fires, with an empty
                // list.
                if (noticeList == null) {
                    noticeList = new ArrayList<>();
                }
                EndlessNoticeManager.this.noticeList.addAll(noticeList);
                if (callback != null) {
                    callback.onSuccess(EndlessNoticeManager.this.noticeList);
                }
            }
        });
    }

    public void startTimer(List<String> noticeList, long switchDuration, INoticeSwitchListener listener) {
        noticeSwitchTimer.setSwitchDuration(switchDuration);
        noticeSwitchTimer.setNoticeSwitchListener(listener);
        noticeSwitchTimer.startTimer(noticeList);
    }


    /**
     * 单例
     */
    private EndlessNoticeManager() {
    }

    public static EndlessNoticeManager getInstance() {
        return Holder.sInstance;
    }

    public OfflineGameConfig.EndlessBubbleConfig getEndlessBubbleConfig() {
        return OfflineGameConfig.getOfflineGameConfig().endlessBubbleConfig;
    }

    /**
     * 是否在活动时间内
     */
    public boolean inActiveTime() {
        OfflineGameConfig.EndlessBubbleConfig endlessBubbleConfig = getEndlessBubbleConfig();
        return endlessBubbleConfig.isActiveTime();
    }

    public void stopTimer() {
        noticeSwitchTimer.stopTimer();
    }

    public interface NoticeLoadCallback {
        /**
         * 接口请求成功回调
         */
        void onSuccess(List<String> noticeList);

        /**
         * 接口请求失败回调
         */
        void onFailure();
    }

    public interface INoticeSwitchListener {
        void onSwitch(String notice);
    }

    private static class Holder {
        private static final EndlessNoticeManager sInstance = new EndlessNoticeManager();
    }

    /**
     * A Runnable that reposts itself on a main-looper Handler; each run advances to the next
     * notice and schedules the following one.
     */
    public static class NoticeSwitchTimer implements Runnable {
        private Handler handler;
        private List<String> noticeList = new ArrayList<>();
        private int noticeIndex;
        private long switchDuration;
        private INoticeSwitchListener noticeSwitchListener;

        public NoticeSwitchTimer() {
            handler = new Handler(Looper.getMainLooper());
            switchDuration = 5 * 1000;
            // Starts at -1 so the first run lands on index 0; the default interval is 5000 ms.
            noticeIndex = -1;
        }

        @Override
        public void run() {
            // Wraps around: with three notices the index goes 0, 1, 2, 0. The list must not be
            // empty while the timer runs.
            noticeIndex = (++noticeIndex) % noticeList.size();
            if (noticeSwitchListener != null) {
                noticeSwitchListener.onSwitch(noticeList.get(noticeIndex));
            }
            handler.postDelayed(this, switchDuration);
        }

        public void startTimer(List<String> noticeList) {
            // Null or empty lists are ignored, and any rotation already running keeps going.
            if (noticeList == null || noticeList.size() == 0) {
                return;
            }
            // Kept by reference, so stopTimer later clears the caller's list too.
            this.noticeList = noticeList;
            noticeIndex = -1;
            // 确保移除以前的，保持单例
            handler.removeCallbacks(this);
            // Uses post rather than postDelayed, so the first notice shows without waiting a full
            // interval.
            handler.post(this);
        }

        /**
         * Stops posting, empties the list and drops the listener; a later start needs
         * setNoticeSwitchListener again.
         */
        public void stopTimer() {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
            if (noticeList != null) {
                noticeList.clear();
            }
            if (noticeSwitchListener != null) {
                noticeSwitchListener = null;
            }
            noticeIndex = -1;
        }

        public void setNoticeSwitchListener(INoticeSwitchListener noticeSwitchListener) {
            this.noticeSwitchListener = noticeSwitchListener;
        }

        public void setSwitchDuration(long switchDuration) {
            this.switchDuration = switchDuration;
        }
    }
}
