/*
 * Matches the clipboard against configured patterns. On a match it sends the text to the server
 * and shows the returned page in a web view before continuing. checkRecall reads the clipboard
 * only when at least one configured entry is within its time window. Each path runs nextAction, if
 * given, once: directly when nothing applies, on request failure, or when the shown page's close
 * listener fires.
 */
package com.talvavia.snake.module.recall;

import android.text.TextUtils;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.app.config.share.ShareConfig;
import com.talvavia.snake.lib.keyboard.ClipboardUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.http.api.ShareApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 新的剪切板管理逻辑
 */
public class NewRecallManager {

    /**
     * 检查唤回
     */
    public static void checkRecall(Runnable nextAction) {
        ShareConfig shareConfig = ConfigManager.getInstance().getmConfig().shareConfig;
        if (shareConfig == null) {
            if (nextAction != null) nextAction.run();
            return;
        }

        List<ShareConfig.ClipBoardInfo> clipBoardInfos = shareConfig.clipBoardInfos;
        if (clipBoardInfos == null || clipBoardInfos.size() < 1) {
            if (nextAction != null) nextAction.run();
            return;
        }

        // The clipboard is not read unless some entry is in time, so a config holding only
        // out-of-time entries never touches it.
        boolean canRead = false;
        for (ShareConfig.ClipBoardInfo clipBoardInfo : clipBoardInfos) {
            if (clipBoardInfo != null && clipBoardInfo.inTime()) {
                canRead = true;
                break;
            }
        }

        if (!canRead) {
            if (nextAction != null) nextAction.run();
            return;
        }
        LogUtils.i("NewRecallManager","读取剪切板");
        String clipboard = ClipboardUtil.getText().toString();
        if (TextUtils.isEmpty(clipboard)) {
            if (nextAction != null) nextAction.run();
            return;
        }
        // Entries are tried in list order and the first match wins. Pattern.matches requires reg
        // to match the whole clipboard text, not just a part of it.
        for (ShareConfig.ClipBoardInfo clipBoardInfo : clipBoardInfos) {
            if (clipBoardInfo == null || !clipBoardInfo.inTime()) continue;
            if (Pattern.matches(clipBoardInfo.reg, clipboard)) {
                // Cleared before the request, so a later check will not find and match the same
                // text again.
                ClipboardUtil.clear();
                ShareApi.checkWold(clipboard, new BaseHandler.Callback<String>() {
                    @Override
                    public void onSuccess(String o, String msg) {
                        // The response string o is passed to WebViewActivity.show, and nextAction
                        // waits until that view's close listener runs.
                        WebViewActivity.show(HomeActivity.homeActivity, o, new CloseListener() {
                            @Override
                            public void onClose() {
                                if (nextAction != null) nextAction.run();
                            }
                        });
                    }

                    @Override
                    public void onFail(String error) {
                        if (nextAction != null) nextAction.run();
                    }
                });
                // Returns so that nextAction is left to the callbacks and does not also run below.
                return;
            }
        }

        // Reached when no in-time entry's pattern matched.
        if (nextAction != null) nextAction.run();
    }
}
