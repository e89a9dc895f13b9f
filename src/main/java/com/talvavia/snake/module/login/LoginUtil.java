package com.talvavia.snake.module.login;

import android.app.Activity;

import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.login.thirdApi.ThirdApiFactory;

public class LoginUtil extends LoginUtilDefault {

    /**
     * Attempts in a row that threw; reset when an attempt starts without throwing or the failure
     * is reported.
     */
    private static int sThirdLoginRetryCount = 0;

    /**
     * 切换账号登录
     */
    public static void doSwitchLogin(Activity activity, LoginCallback callback) {
        // The login type is always "AliGame" here, whatever API ThirdApiFactory returns.
        loginType = "AliGame";
        ThirdApiFactory.getApi().doSwitchLogin(activity, callback);
    }

    /**
     * 第三方授权，失败时延迟重试
     */
    public static void doThirdLogin(final Activity activity, final LoginCallback callback) {
        loginType = "AliGame";
        // The statics are set before the call so they are in place even if it throws. AliLoginApi
        // then replaces mLoginCallback with its own wrapper.
        loginActivity = activity;
        mLoginCallback = callback;
        try {
            ThirdApiFactory.getApi().doThirdLogin(activity, callback);
            sThirdLoginRetryCount = 0;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // A throwable schedules another full attempt after 300 ms, at most three in a row;
            // then the login fails through the pending callback.
            if (sThirdLoginRetryCount++ < 3) {
                MainHandlerUtil.postDelay(() -> LoginUtil.doThirdLogin(activity, callback), 300);
            } else {
                sThirdLoginRetryCount = 0;
                invokeLoginFail(throwable.getMessage());
            }
        }
    }

    /**
     * 能否使用登录中心
     */
    public static boolean UseOfficialLogin() {
        // 有未完成的绑定手机任务
        return LoginHelper.onlyBindPhone() || LoginHelper.onlyBindPhoneIng();
    }
}
