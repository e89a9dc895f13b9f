package com.talvavia.snake.module.startApp.task;

import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.login.UnityPlatformUtil;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.login.handler.LoginHandler;
import com.talvavia.snake.module.login.unity.UnityLoginEvent;
import com.talvavia.snake.unity.UnityBindPublisher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Joins two events that can arrive in either order: exec running after LoadConfigTask, and a Unity
 * login event passed to notifyLoginTask. Whichever comes second calls loadUserData, which logs in
 * through LoginHandler and completes on login success or failure. The channel plugin decides
 * whether exec runs on the main thread.
 */
public class LoginTask extends StartWaitCompleteTask<HomeUnityFragment> {

    /**
     * Set when exec runs; until then notifyLoginTask stores the event in loginEvent.
     */
    private AtomicBoolean configLoaded = new AtomicBoolean(false);
    private volatile UnityLoginEvent loginEvent = null;

    public LoginTask(HomeUnityFragment obj) {
        super(obj);
        addDepends(LoadConfigTask.class);
    }

    @Override
    public void exec() {
        configLoaded.set(true);
        UnityLoginEvent event;
        // Taking and clearing the stored event under the lock pairs with the check in
        // notifyLoginTask, so an event stored just before configLoaded becomes true is still
        // picked up here.
        synchronized (this) {
            event = loginEvent;
            loginEvent = null;
        }
        if (event != null) {
            loadUserData(event);
        }
    }

    public void notifyLoginTask(UnityLoginEvent loginEvent) {
        synchronized (this) {
            // A newer event replaces any stored one, so only the latest is kept.
            this.loginEvent = null;
            if (!configLoaded.get()) {
                this.loginEvent = loginEvent;
                return;
            }
        }
        loadUserData(loginEvent);
    }

    private void loadUserData(UnityLoginEvent event) {
        // An unsuccessful event is passed on with its info and returns without calling
        // completeTask.
        if (!event.success) {
            UnityPlatformUtil.onUnityUserLogin(null, event.info);
            return;
        }
        new LoginHandler(new UserLoginCallback() {
            @Override
            public void onFail(String s) {
                //用户登录失败
                UnityPlatformUtil.onUnityUserLogin(null, s);
                completeTask();
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                //用户登录成功
                UnityPlatformUtil.onUnityUserLogin(userInfo, null);
                completeTask();
            }
        }).onUnityLogin(event.info, success -> UnityBindPublisher.sendMessageWithStatus(event.dataModel, success));
    }


    @Override
    public boolean isMainThread() {
        return DefaultChannelPlugin.sChannelPlugin.loginInMainThread();
    }

    /**
     * Lets outside callers set the state to 3 without completing.
     */
    public void notifyTaskFail() {
        taskState.set(3);
    }
}
