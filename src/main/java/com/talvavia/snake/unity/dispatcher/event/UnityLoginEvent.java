/*
 * Starts a login from Unity on the main thread using the top activity, translating Unity's
 * login_type into the type number LoginPresenter takes. The return is always "", and the login
 * result is not reported here.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.app.Activity;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.login.loginUI.LoginPresenter;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

public class UnityLoginEvent implements IOnUnityEvent {
    public interface LoginType {
        int Phone = 0;
        int QQ = 1;
        int WeChat = 2;
        int Apple = 3;
        int Third = 4;
    }

    private void processUnityEvent(JsonParsing data) {
        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        LoginPresenter presenter = new LoginPresenter(activity);

        // 注意服务端的type跟客户端关系不一样
        int type = data.get("login_type", 0);
        // Example: Unity's 2 (WeChat) stays 2, 0 gives 4, 1 gives 3 and 4 gives 5. Apple (3) has
        // no case and, like any unknown value, falls to the default 4.
        switch (type) {
            case LoginType.Phone:
                type = 4;
                break;
            case LoginType.QQ:
                type = 3;
                break;
            case LoginType.WeChat:
                type = 2;
                break;
            case LoginType.Third:
                type = 5;
                break;
            default:
                type = 4;
                break;
        }

        presenter.login(type);
    }

    @Override
    public String onUnityEvent(int i, JsonParsing data) {
        try {
            // Only the posting is guarded; an exception inside processUnityEvent happens later on
            // the main thread, outside this try.
            MainHandlerUtil.post(() -> processUnityEvent(data));

        } catch (Throwable ignored) {
        }

        return "";
    }
}
