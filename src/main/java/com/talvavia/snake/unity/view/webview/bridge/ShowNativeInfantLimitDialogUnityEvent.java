/*
 * Shows the native anti-addiction notice requested by a web page by opening InfantLimitActivity
 * with the title and content from the request. The request is checked on the calling thread. The
 * rest runs through the main handler, where the top fragment context and its activity are
 * resolved. No reply is sent to the message on any path.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.health.InfantLimitActivity;
import com.talvavia.snake.module.health.InfantLimitFragment;
import com.talvavia.snake.ui.activity.ActivityTaskManager;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

/**
 * 展示"防沉迷"提示框
 */
public class ShowNativeInfantLimitDialogUnityEvent implements IOnUnityIPCEvent {
    @Override
    public void onUnityIPCEvent(UnityIPCMsg msg) {
        JsonObject reqData = msg.getReqData();
        if (reqData == null) {
            return;
        }
        MainHandlerUtil.post(() -> {
            showInfantLimitDialog(reqData);
        });
    }

    private void showInfantLimitDialog(JsonObject reqData) {
        BaseActivityWithFragmentWrapper topContext = AppManager.getInstance().getTopFragmentContext();
        if (topContext == null)
            return;

        Activity topActivity = ContextUtil.scanActivity(topContext);
        if (topActivity == null)
            return;

        // Nothing is opened if an InfantLimitFragment is already in the top activity's layout or
        // an InfantLimitActivity is held by the task manager, so repeated requests do not stack
        // notices.
        boolean isFragmentFlag = FragmentUtil.checkFragmentLayout(topActivity, InfantLimitFragment.class);
        boolean isActivityFlag = ActivityTaskManager.getInstance().containsActivity(InfantLimitActivity.class);

        if (isFragmentFlag || isActivityFlag) {
            return;
        }

        // A missing title or content falls back to an empty string.
        String title = reqData.has("title") ? reqData.get("title").getAsString() : "";
        String content = reqData.has("content") ? reqData.get("content").getAsString() : "";

        InfantLimitActivity.start(topActivity, title, content, false);
    }

}
