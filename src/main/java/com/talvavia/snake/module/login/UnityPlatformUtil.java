/*
 * Bridges Unity requests for login, payment, real-name verification and a Tencent login query to
 * the platform SDKs, and sends results back to Unity as JSON on a UnityIPCMsg named CheckAction,
 * with a type field naming the request. login, doPay, doVerify and getTencentUserLoginRet start
 * the work, and the SDK callbacks lead into onSdkLogin, onSdkPayFailed, onSdkPaySuccess and
 * onVerified, which build the messages. Shared state lives in static fields: inUnityLogin marks an
 * SDK login in progress, firstLogin picks first or switch login for the third-party API, and
 * sApiLoginCallback holds the QQ or WeChat tracking callback that onUnityUserLogin later calls and
 * clears.
 */
package com.talvavia.snake.module.login;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.responseBase.Response;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.unity.UnityPayParams;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.manager.ManagerUtil;
import com.talvavia.snake.module.login.unity.ITencentThirdSdkApi;
import com.talvavia.snake.module.login.unity.IUnityThirdPayApi;
import com.talvavia.snake.module.login.unity.IUnityVerifyApi;
import com.talvavia.snake.module.login.unity.SdkLoginCallback;
import com.talvavia.snake.module.login.unity.SdkPayCallback;
import com.talvavia.snake.module.login.unity.UnityThirdApiFactory;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.Map;

public class UnityPlatformUtil {
    /**
     * Set only after a QQ or WeChat token has been sent to Unity as a successful Login message;
     * onUnityUserLogin calls it once with the final result and then sets it back to null.
     */
    public static UserLoginCallback sApiLoginCallback = null;
    /**
     * Chooses between doThirdLogin and doSwitchLogin for the third-party API; it becomes false
     * after the first third-party success, and nothing in this class sets it back to true.
     */
    public static boolean firstLogin = true;
    /**
     * True from the moment login finds a top activity until onSdkLogin sends the Login result to
     * Unity.
     */
    public static boolean inUnityLogin = false;

    /**
     * The work runs in a Runnable posted to the main thread, so the call returns at once; without
     * a top activity the request is dropped and Unity receives no Login message.
     */
    public static void login(final int type) { // 唤起登录
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {

                final Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                if (activity == null) {
                    return;
                }

                inUnityLogin = true;

                // Only the QQ branch shows this dialog, and each QQ callback hides it before
                // reporting.
                final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();

                switch (type) {
                    case UnityLoginType.QQ:
                        // qq
                        progressDialogUtil.showLoading(activity, "正在进行授权", false);

                        CallbackBase callback = new CallbackBase() {
                            // The SDK's result map carries the openid and access token that
                            // onQQLoginComplete turns into the Login payload.
                            public void onCompleted(PlatformBase pb, ModuleBase mb, Response response) {
                                progressDialogUtil.hideLoading();
                                UnityPlatformUtil.onQQLoginComplete(response.result);
                            }

                            public void onFailed(PlatformBase pb, ModuleBase mb, Response response, Throwable e) {
                                LoginEventTracker.reportLoginFailed(TrackerLoginType.QQ, new LoginFailedReason.LoginSdkFailed(response == null ? "" : response.getFailedMsg()));
                                progressDialogUtil.hideLoading();
                                // With a null throwable the failure is not reported to the sensor,
                                // but Unity still gets its failed Login message.
                                if (e != null) {
                                    UnityPlatformUtil.reportLoginFailed("QQ", response != null ? response.getFailedMsg() : "登录失败");
                                }
                                // The fallback text is used whenever the response is null, both
                                // for the sensor report and for Unity.
                                onSdkLogin(false, null, response != null ? response.getFailedMsg() : "登录失败");
                            }

                            public void onCancel(PlatformBase pb, ModuleBase mb) {
                                LoginEventTracker.reportLoginFailed(TrackerLoginType.QQ, new LoginFailedReason.LoginCancel());
                                progressDialogUtil.hideLoading();
                                // A cancel is tracked as LoginCancel but not sent as a sensor
                                // event; Unity gets a failed Login with the cancel text.
                                onSdkLogin(false, null, "取消登录");
                            }
                        };
                        LoginEventTracker.reportStartLogin(TrackerLoginType.QQ);
                        PlatformUtil
                        .on("QQ")
                        .useLogin().login(activity, callback);
                        break;

                    case UnityLoginType.WeChat:
                        // 微信
                        LoginEventTracker.reportStartLogin(TrackerLoginType.WECHAT);
                        // The runnable runs only when WeChat is not installed, sending a failed
                        // Login with an empty message; on the normal path nothing reaches Unity
                        // from here, and doWXAuthSuccess builds the Login result once it is given
                        // an authorization code.
                        WXManager.getInstance().doWXLogin(activity,
                                ShareUtil.WECHAT_ID, new Runnable() {
                            @Override
                            public void run() {
                                UnityPlatformUtil.onSdkLogin(false, null, "");
                            }
                        });

                        break;

                    case UnityLoginType.Third:
                        // 第三方登陆
                        final UnityThirdApiFactory.UnityThirdLoginApi api = UnityThirdApiFactory.getApi();
                        if (api != null) {
                            SdkLoginCallback callback1 = new SdkLoginCallback() {
                                @Override
                                public void onLoginSuccess(JsonObject userInfo) {
                                    // Cleared before reporting, so the next third-party login call
                                    // goes through doSwitchLogin instead of doThirdLogin.
                                    firstLogin = false;
                                    UnityPlatformUtil.onSdkLogin(true, userInfo, "");
                                }

                                @Override
                                public void onFail(String msg) {
                                    UnityPlatformUtil.onSdkLogin(false, null, msg);
                                }
                            };
                            if (firstLogin) {
                                api.doThirdLogin(activity, callback1);
                            } else {
                                api.doSwitchLogin(activity, callback1);
                            }
                        }

                        break;
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike login. A missing activity, an empty parameter string, a
     * missing pay API or a null parse result each end in a Pay message with code 501 and a reason.
     */
    public static void doPay(String payParams) {
        final Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        IUnityThirdPayApi api = UnityThirdApiFactory.getPayApi();
        if (activity == null || TextUtils.isEmpty(payParams) || api == null) {
            onSdkPayFailed("Pay error.");
            return;
        }

        UnityPayParams params = GsonExt.parse(payParams, TypeToken.get(UnityPayParams.class));
        if (params == null) {
            onSdkPayFailed("Pay params is empty.");
            return;
        }

        // The pay API's result object is forwarded as msg of a code 200 Pay message; a failure
        // message goes out with code 501.
        api.doPay(activity, params, new SdkPayCallback() {
            @Override
            public void onPaySuccess(JsonObject result) {
                onSdkPaySuccess(result);
            }

            @Override
            public void onFail(String msg) {
                onSdkPayFailed(msg);
            }
        });
    }

    /**
     * Exchanges a WeChat authorization code for an access token and open id through
     * LoginApi.getWXTokenByCode; a loading dialog is shown only when a top activity exists, and
     * both outcomes hide it if it was created.
     */
    public static void doWXAuthSuccess(String code) {
        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        final ProgressDialogUtil progressDialogUtil;
        if (activity != null) {
            progressDialogUtil = new ProgressDialogUtil();
            progressDialogUtil.showLoading(activity, null, false);
        }else {
            progressDialogUtil = null;
        }
        LoginApi.getWXTokenByCode(code, new WXTokenHandler.WXTokenCallback() {
            @Override
            public void onSuccess(String accessToken, String openId) {
                if (progressDialogUtil != null) {
                    progressDialogUtil.hideLoading();
                }
                // Example: token "t" and open id "o" become data {access_token: "t", openid: "o",
                // login_platform: "wechat"} in a successful Login message.
                JsonObject object = new JsonObject();
                object.addProperty("access_token", accessToken);
                object.addProperty("openid", openId);
                object.addProperty("login_platform", "wechat");
                onSdkLogin(true, object, "");
                // Installed only after Unity has been sent the token, so the later
                // onUnityUserLogin outcome is tracked as a WeChat success or API failure.
                sApiLoginCallback = new UserLoginCallback() {
                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {
                        LoginEventTracker.reportLoginSuccess(TrackerLoginType.WECHAT);
                    }

                    @Override
                    public void onFail(String msg) {
                        LoginEventTracker.reportLoginFailed(TrackerLoginType.WECHAT, new LoginFailedReason.LoginApiFailed(msg));
                    }
                };
            }
            // Failure is reported four ways: event tracker, toast, a failed Login to Unity and the
            // sensor LoginFailed event.
            @Override
            public void onFail(String msg) {
                LoginEventTracker.reportLoginFailed(TrackerLoginType.WECHAT, new LoginFailedReason.LoginApiFailed(msg));
                ToastUtil.show(msg);
                onSdkLogin(false, null, msg);
                UnityPlatformUtil.reportLoginFailed("Wechat", msg);
                if (progressDialogUtil != null) {
                    progressDialogUtil.hideLoading();
                }
            }
        });

    }

    /**
     * The uid and sid are stored synchronously before the main-thread work is posted, so they are
     * set even when no activity or verify API is found.
     */
    public static void doVerify(String uid, String sid) { // 登录成功后实名验证

        LoginHelper.resetUid(uid);
        LoginHelper.resetSid(sid);

        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                if (activity == null) {
                    return;
                }

                IUnityVerifyApi api = UnityThirdApiFactory.getVerifyApi();
                if (api == null) {
                    ToastUtil.show("未找到第三方实名认证");
                    return;
                }

                // On failure the error code is dropped; Unity gets only the message, with age 0.
                api.doVerify(activity, new IUnityVerifyApi.UnityVerifyCallback() {
                    @Override
                    public void onSuccess(int verifyAge) {
                        UnityPlatformUtil.onVerified(true, verifyAge, "");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        UnityPlatformUtil.onVerified(false, 0, msg);
                    }
                });
            }
        });
    }

    /**
     * Answers Unity with code 200 and the Tencent SDK's login result as msg, or with code 501 when
     * no Tencent API is available; it runs on the caller's thread.
     */
    public static void getTencentUserLoginRet() {
        ITencentThirdSdkApi thirdSdkApi = UnityThirdApiFactory.getTencentThirdSdkApi();
        JsonBuilder json = new JsonBuilder();
        if (thirdSdkApi != null) {
            json.put("code", 200);
            json.put("msg", thirdSdkApi.getTencentUserLoginRet());

        } else {
            json.put("code", 501);
            json.put("msg", "thirdSdkApi not found.");
        }
        json.put("type", "GetTencentUserLoginRet");
        new UnityIPCMsg("CheckAction").sendReqData(json.toJson());
    }

    /**
     * A null map or a non-String value throws inside the try, which sends a failed Login with the
     * exception message and tracks a parse error. Example: {openid: "a", access_token: "b"} gives
     * Login data {qq_uid: "a", access_token: "b", login_platform: "qq"}.
     */
    private static void onQQLoginComplete(Map<String, Object> map) {
        try {
            String openid = (String) map.get("openid");
            String access_token = (String) map.get("access_token");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("qq_uid", openid);
            jsonObject.addProperty("access_token", access_token);
            jsonObject.addProperty("login_platform", "qq");
            onSdkLogin(true, jsonObject, "");
            sApiLoginCallback = new UserLoginCallback() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    LoginEventTracker.reportLoginSuccess(TrackerLoginType.QQ);

                }

                @Override
                public void onFail(String msg) {
                    LoginEventTracker.reportLoginFailed(TrackerLoginType.QQ, new LoginFailedReason.LoginApiFailed(msg));
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            onSdkLogin(false, null, e.getMessage());
            LoginEventTracker.reportLoginFailed(TrackerLoginType.QQ, new LoginFailedReason.LoginSdkFailed("params parse error"));
        }
    }

    /**
     * The data key is left out when data is null, so onSdkLogin(false, null, "x") produces only
     * success false, msg x and type Login.
     */
    public static void onSdkLogin(boolean success, JsonObject data, String msg) {
        JsonBuilder json = new JsonBuilder();
        json.put("success", success);
        json.put("msg", msg);
        json.put("type", "Login");
        if (data != null) {
            json.put("data", data);
        }
        inUnityLogin = false;
        new UnityIPCMsg("CheckAction").sendReqData(json.toJson());
    }

    /**
     * Pay results use numeric codes instead of a success flag: 501 here and 200 in
     * onSdkPaySuccess, each with type Pay.
     */
    private static void onSdkPayFailed(String msg) {
        JsonBuilder json = new JsonBuilder();
        json.put("code", 501);
        json.put("msg", msg);
        json.put("type", "Pay");
        new UnityIPCMsg("CheckAction").sendReqData(json.toJson());
    }

    private static void onSdkPaySuccess(JsonObject object) {
        JsonBuilder json = new JsonBuilder();
        json.put("code", 200);
        json.put("msg", object);
        json.put("type", "Pay");
        new UnityIPCMsg("CheckAction").sendReqData(json.toJson());
    }

    /**
     * Unity receives the verified age as data on success; failures from doVerify pass 0.
     */
    public static void onVerified(boolean success, int verifyAge, String msg) { // 实名认证回调
        JsonBuilder json = new JsonBuilder();
        json.put("success", success);
        json.put("msg", msg);
        json.put("type", "Verify");
        json.put("data", verifyAge);
        new UnityIPCMsg("CheckAction").sendReqData(json.toJson());
    }

    /**
     * Posted to the main thread. A null userInfo counts as failure and passes msg to the pending
     * callback; otherwise the managers are cleared and a user change is signalled before the
     * callback's success.
     */
    public static void onUnityUserLogin(UserInfo userInfo, String msg) { // unity登录逻辑回调
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (userInfo == null) {
                    if (sApiLoginCallback != null) {
                        sApiLoginCallback.onFail(msg);
                    }
                    // Cleared whether or not a callback was set, so each tracked login result is
                    // delivered at most once.
                    sApiLoginCallback = null;
                } else {
                    ManagerUtil.clear();
                    LoginUtilDefault.doUserChange(false);
                    if (sApiLoginCallback != null) {
                        sApiLoginCallback.onLoginSuccess(userInfo);
                        sApiLoginCallback = null;
                    }
                }
            }
        });



    }

    //登录失败，埋点上报
    public static void reportLoginFailed(String types, String msg) {
        // The login type string, such as QQ or Wechat, is mapped through
        // LoginUtilDefault.getLoginTypeForStatics before being sent as a LoginFailed sensor event.
        new AppStaticsUtil.EventBuilder()
                .eventId("LoginFailed").addParam("login_type", LoginUtilDefault.getLoginTypeForStatics(types))
                .addParam("login_failed_message", msg)
                .sendToSensor();
    }

    /**
     * Integer codes passed to login; only QQ, WeChat and Third have a branch there.
     */
    public interface UnityLoginType {
        int QQ = 1;
        int WeChat = 2;
        int Third = 5;
        int Apple = 3;
        int AliPay = 4;
    }
}
