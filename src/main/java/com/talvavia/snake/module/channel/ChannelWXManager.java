/*
 * Routes the result that comes back to the WX entry activity to the login flow or to the share
 * flow. initWXEntryActivity puts a static callback on WXEntryBaseActivity, so it must run before
 * that activity receives a response. handleWXResp gives the same intent to WXManager for login and
 * to WeShareUtil for sharing. The login callback reports refusals and cancels, or passes on the
 * token. UnityPlatformUtil.inUnityLogin decides whether the result goes to UnityPlatformUtil or to
 * LoginUtilDefault.
 */
package com.talvavia.snake.module.channel;

import android.app.Activity;
import android.content.Intent;

import com.daltetec.share.WeShareUtil;
import com.daltetec.share.weshare.WXFinishCallback;
import com.talvavia.snake.WXEntryBaseActivity;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.login.IWXCallback;
import com.talvavia.snake.module.login.LoginEventTracker;
import com.talvavia.snake.module.login.LoginFailedReason;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.talvavia.snake.module.login.TrackerLoginType;
import com.talvavia.snake.module.login.UnityPlatformUtil;
import com.talvavia.snake.module.login.WXCode;
import com.talvavia.snake.module.login.WXManager;

/**
 * 微信登录(授权)相关的管理类
 */
public class ChannelWXManager {


    public static void initWXEntryActivity() {
        // This replaces any earlier callback, so only the most recent registration handles
        // responses.
        WXEntryBaseActivity.wxEntryCallback = activity -> handleWXResp(activity);
    }

    private static void handleWXResp(final Activity wxEntryActivity) {
        Intent intent = wxEntryActivity.getIntent();
        // The login handler is given the app id from ShareUtil.WECHAT_ID along with the activity's
        // intent.
        WXManager.getInstance().handleWXResp(wxEntryActivity, ShareUtil.WECHAT_ID, intent, new IWXCallback() {
            @Override
            public void onResult(int code, String token) {
                // Refusal and cancel are both reported to LoginEventTracker first, each with its
                // own failure reason, and then sent to the current login path.
                if (code == WXCode.LOGIN_REFUSE) {//用户拒绝授权
                    LoginEventTracker.reportLoginFailed(TrackerLoginType.WECHAT, new LoginFailedReason.LoginSdkFailed("refuse"));
                    if (UnityPlatformUtil.inUnityLogin) {
                        UnityPlatformUtil.onSdkLogin(false, null, "登录失败");
                        UnityPlatformUtil.reportLoginFailed("Wechat", "");
                    }else {
                        LoginUtilDefault.invokeLoginFail("");
                    }
                } else if (code == WXCode.LOGIN_CANCEL) {//用户取消授权
                    LoginEventTracker.reportLoginFailed(TrackerLoginType.WECHAT, new LoginFailedReason.LoginCancel());
                    if (UnityPlatformUtil.inUnityLogin) {
                        UnityPlatformUtil.onSdkLogin(false, null, "登录取消");
                        UnityPlatformUtil.reportLoginFailed("Wechat", "取消登录");
                    }else {
                        LoginUtilDefault.invokeLoginFail("取消登录");
                    }
                } else if (code == WXCode.LOGIN_SUCCESS) {//用户授权成功
                    if (UnityPlatformUtil.inUnityLogin) {
                        UnityPlatformUtil.doWXAuthSuccess(token);
                    }else {
                        LoginUtilDefault.doWXAuthSuccess(token);
                    }
                }

                // The activity is finished whatever the code is, so it never stays on screen after
                // a result.
                wxEntryActivity.finish();
            }
        });
        // The same intent is also given to the share handler, and its finish callback closes the
        // entry activity too.
        WeShareUtil.handleWXResp(wxEntryActivity, intent, new WXFinishCallback() {
            @Override
            public void onFinish() {
                LogUtils.i("WXEntryActivity", "---->aaaaaa WeShareUtil onFinish");
                wxEntryActivity.finish();
            }
        });
    }
}
