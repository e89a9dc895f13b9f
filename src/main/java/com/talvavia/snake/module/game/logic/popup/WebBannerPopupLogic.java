/*
 * First-queue step that opens a web banner sent with the score info. When the banner has a URL and
 * an activity can be found, it reports the banner id to the endless API. It then jumps to the URL
 * and ends the queue when the jump fails or returns. A missing banner, URL or activity passes
 * control to the next first-queue logic.
 */
package com.talvavia.snake.module.game.logic.popup;

import android.app.Activity;
import android.text.TextUtils;

import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.net.http.api.EndlessApi;

public class WebBannerPopupLogic extends OffGameOverPopupLogic<OffGameOverQueue1Data> {
    public static final String PRIORITY = "webBanner";

    @Override
    public void onEnter(PopupLogicData<OffGameOverQueue1Data> logicData) {
        OffGameScoreInfo gameScoreInfo = logicData.extra.gameScoreInfo;
        if (gameScoreInfo == null || gameScoreInfo.webBanner == null) {
            doNextLogic(pollQueue1Logic(), logicData);
            return;
        }
        OffGameScoreInfo.WebBanner webBanner = gameScoreInfo.webBanner;
        if (!TextUtils.isEmpty(webBanner.url)) {
            Activity activity = ContextUtil.scanActivity(m_context);
            if (activity != null) {
                // The report is fired without callbacks, and the jump below does not wait for it.
                AssemblyServer.get(INetAssembly.class).getApi(EndlessApi.class)
                        .reqPopBanner(HttpRqBody.create()
                                .put("id", String.valueOf(webBanner.id))
                                .build()
                        ).subscribe();
                // Both callbacks run nextTask, the queue's finish callback, so the remaining
                // first-queue logics are skipped whether the jump succeeds or fails.
                JumpManager.doJumpByUrl(activity, webBanner.url, 1,
                        new IJumpChain.IJumpCallback() {
                            @Override
                            public void onJumpFailed() {
                                // 如果失败, 也需要继续执行下一个
                                logicData.nextTask.run();
                            }

                            @Override
                            public void onJumpBack() {
                                logicData.nextTask.run();
                            }
                        });
            } else {
                doNextLogic(pollQueue1Logic(), logicData);
            }
        } else {
            doNextLogic(pollQueue1Logic(), logicData);
        }
    }
}
