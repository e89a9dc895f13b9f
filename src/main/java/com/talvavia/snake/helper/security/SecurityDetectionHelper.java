/*
 * Reports every accessibility service that A11yServiceReport finds as its own "A11yServiceReport"
 * event, tagged with the scene that triggered it. The startup report runs on the caller's thread
 * and is sent only when PolicyUtils.isPassPolicy() passes. The ad-show and login reports are
 * posted to the IO scheduler and skip that policy check. A failure on one service is logged and
 * the loop moves on to the next. A failure while fetching the list is logged once, together with
 * the scene.
 */
package com.talvavia.snake.helper.security;

import androidx.annotation.NonNull;

import com.talvavia.policy.a11y.A11yServiceInfo;
import com.talvavia.policy.a11y.A11yServiceReport;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.List;

/**
 * 安全检测组件入口
 * <p>
 * 基于策略组件 a11y 模块实现无障碍服务报告。
 */
public class SecurityDetectionHelper {

    private static final String TAG = "SecurityDetection";

    /**
     * Written into each returned A11yServiceInfo before its event is built, so every event carries
     * game_type 0.
     */
    private static final int GAME_TYPE_SNAKE = 0;

    @NonNull
    private static EventBuilder getEventBuilder(String scene, A11yServiceInfo a11yInfo) {
        EventBuilder builder = new EventBuilder("A11yServiceReport");
        builder.addParam("name", scene);
        builder.addParam("game_type", a11yInfo.gameType);
        builder.addParam("a11y_id", a11yInfo.a11yId);
        builder.addParam("a11y_label", a11yInfo.a11yLabel);
        builder.addParam("a11y_desc", a11yInfo.a11yDesc);
        builder.addParam("a11y_pkg_names", a11yInfo.a11yPkgNames);
        builder.addParam("a11y_capabilities", a11yInfo.a11yCapabilities);
        builder.addParam("a11y_flags", a11yInfo.a11yFlags);
        builder.addParam("a11y_event_types", a11yInfo.a11yEventTypes);
        return builder;
    }

    /**
     * 启动阶段单次上报
     */
    public static void reportA11yOnStartup() {
        // When the policy check fails, nothing is fetched or sent. This check exists only on the
        // startup path.
        if (!PolicyUtils.isPassPolicy()) return;
        reportA11yService("启动");
    }

    /**
     * 上报无障碍服务信息
     *
     * @param scene 触发场景（如"启动"、"广告展示"）
     */
    private static void reportA11yService(String scene) {
        try {
            // The list is fetched fresh on each call, using the application context. A null or
            // empty list sends nothing.
            List<A11yServiceInfo> a11yServiceList = new A11yServiceReport().getA11yServiceList(UtilConfig.getApplication());
            if (a11yServiceList != null && !a11yServiceList.isEmpty()) {
                for (A11yServiceInfo a11yInfo : a11yServiceList) {
                    try {
                        // This changes the info object returned by the report, not a copy, before
                        // it is mapped to parameters.
                        a11yInfo.gameType = GAME_TYPE_SNAKE;
                        EventBuilder builder = getEventBuilder(scene, a11yInfo);
                        builder.execute(4);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "Failed to report single service: " + a11yInfo.a11yId, e);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "Failed to report a11y service, scene: " + scene, e);
        }
    }

    /**
     * 广告展示时上报
     */
    public static void reportA11OnAdShow() {
        RxSchedulers.runIO(() -> reportA11yService("广告展示"));
    }

    /**
     * 用户登录后上报
     */
    public static void reportA11yOnLogin() {
        RxSchedulers.runIO(() -> reportA11yService("登录"));
    }
}
