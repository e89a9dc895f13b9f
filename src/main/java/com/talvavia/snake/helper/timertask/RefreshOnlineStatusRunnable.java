/*
 * Sends an online-status upload while the app is in the foreground; in the background it keeps
 * rechecking every 30 seconds.
 */
package com.talvavia.snake.helper.timertask;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.net.http.SkHttpClient;

import java.util.Random;

public class RefreshOnlineStatusRunnable implements Runnable {

    @Override
    public void run() {
        // In the foreground it posts one upload and does not repost itself; in the background it
        // removes itself and posts itself again in 30 seconds.
        if (!AppManager.isAppBackGround) {
            // 随机延迟0~59秒上报，分摊同一时刻的请求
            MainHandlerUtil.postDelay(() -> {
                SkHttpClient.post(UrlConfig.UPLOAD_ONLINE_STATUS, null, null);
            }, new Random().nextInt(60) * 1000);
        } else {
            MainHandlerUtil.remove(this);
            MainHandlerUtil.postDelay(this, 30000L);
        }
    }
}
