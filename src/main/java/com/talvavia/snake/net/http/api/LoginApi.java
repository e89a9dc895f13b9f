/*
 * Builds form parameters for each login, account-binding and phone-verification request and sends
 * them to the account server, each with a handler that turns the reply into calls on the caller's
 * callback. Most requests go through doLogin, which records the login time and then hands the post
 * to MainHandlerUtil; bindPhone posts directly instead. Every telephonea parameter is produced by
 * encryptPhone, so a phone number is never put in a request in plain text. Login calls that carry
 * a source copy it from the shared LoginRewardManager instance at call time.
 */
package com.talvavia.snake.net.http.api;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.helper.other.SidErrorHelper;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.string.AesUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.login.WXTokenHandler;
import com.talvavia.snake.module.login.handler.BindHandler;
import com.talvavia.snake.module.login.handler.BindPhoneHandler;
import com.talvavia.snake.module.login.handler.LoginHandler;
import com.talvavia.snake.module.login.handler.VisitorLoginHandler;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.HashMap;
import java.util.List;

public class LoginApi {

    // 游客登录
    public static void doVisitorLogin(UserLoginCallback userLoginCallback) {
        // The visitor login sends an empty parameter map; the endpoint and VisitorLoginHandler
        // carry all the meaning.
        HashMap<String, String> params = new HashMap<>();
        doLogin(UrlConfig.LOGIN_API_VISITOR, params, new VisitorLoginHandler(userLoginCallback));
    }

    // 记录登录时间后在主线程发起请求
    private static void doLogin(String url, HashMap<String, String> params, BaseHandler handler) {
        // Runs on the caller's thread before the post is queued, so the login time is set before
        // doLogin returns and ahead of the request.
        SidErrorHelper.updateLoginTime();
        // The post is wrapped in a runnable handed to MainHandlerUtil rather than called directly;
        // url, params and handler are captured for when it runs.
        MainHandlerUtil.post(() -> SkHttpClient.post(url, params, handler));
    }

    // 普通帐号接口===================================================

    // 绑定游客登录的帐号
    public static void bindUser(int inherit, UserLoginCallback userLoginCallback) {
        HashMap<String, String> params = new HashMap<>();
        // inherit is sent as its decimal text, e.g. 1 becomes "1".
        params.put("inherit", inherit + "");
        doLogin(UrlConfig.LOGIN_API_BIND, params, new BindHandler(userLoginCallback));
    }

    // QQ 账号登录
    public static void qqLoginWithToken(String accessToken, String qqUid, UserLoginCallback userLoginCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("qq_uid", qqUid);
        // loginSource is copied from the singleton when this line runs, so a later change to it
        // does not alter a request already built.
        params.put("source", LoginRewardManager.getInstance().loginSource);
        // The YingYongBaoLogin flag picks between the two QQ endpoints; both get the same
        // parameters and LoginHandler.
        String url = LoginUtilDefault.YingYongBaoLogin ? UrlConfig.LOGIN_API_QQ_LOGIN_V2 : UrlConfig.LOGIN_API_QQ_LOGIN;
        doLogin(url, params, new LoginHandler(userLoginCallback));
    }

    // 微信账号登录
    public static void wxLoginWithToken(String accessToken, String openid, UserLoginCallback userLoginCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openid);
        params.put("source", LoginRewardManager.getInstance().loginSource);
        // Same flag and choice as the QQ login, here between the two WeChat URLs.
        String url = LoginUtilDefault.YingYongBaoLogin ? UrlConfig.LOGIN_API_WACHAT_LOGIN_V2 : UrlConfig.LOGIN_API_WACHAT_LOGIN;
        doLogin(url, params, new LoginHandler(userLoginCallback));
    }

    // 通过 code 获取微信 token
    public static void getWXTokenByCode(String code, WXTokenHandler.WXTokenCallback accessTokenCallback) {
        HashMap<String, String> params = new HashMap<>();
        // Exchanges the authorization code for a token using the standard OAuth grant_type value;
        // the reply goes to WXTokenHandler rather than a login handler.
        String url = UrlConfig.WX_TOKEN_URL;
        params.put("appid", ShareUtil.WECHAT_ID);
        params.put("secret", ShareUtil.WECHAT_KEY);
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        // Routed through doLogin, so fetching the token also refreshes the recorded login time.
        doLogin(url, params, new WXTokenHandler(accessTokenCallback));
    }

    /**
     * The phone number as loginWithPhone, getPhoneVirifyCode and bindPhone send it: encrypted with
     * one key and IV ("key:iv"), which the system property "snake.phone.aes" names (a stand-in's),
     * as UrlContracts does for the game API.
     */
    private static String encryptPhone(String phone) {
        // The property is read on every call, so a change takes effect on the next request. The
        // value is split on colons: part 0 is the key and part 1 the IV, any further parts are
        // ignored, and a value without a colon has no part 1.
        String[] aes = System.getProperty("snake.phone.aes", "AES_KEY_PLACEHOLDER:AES_IV_PLACEHOLDER").split(":");
        return AesUtil.encrypt(aes[0], aes[1], phone);
    }

    // 手机号登录
    public static void loginWithPhone(String phone, String phoneCode, UserLoginCallback userLoginCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_code", phoneCode);
        // The encrypted phone goes under telephonea, while phone_code is sent as given.
        params.put("telephonea", encryptPhone(phone));
        params.put("source", LoginRewardManager.getInstance().loginSource);
        doLogin(UrlConfig.LOGIN_API_WITH_PHONE, params, new LoginHandler(userLoginCallback));
    }

    // 获取手机验证码
    public static void getPhoneVirifyCode(String phone, int type, final BaseHandler.CallbackWithCode<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("telephonea", encryptPhone(phone));
        params.put("type", String.valueOf(type));
        // An inline handler adapts BaseHandler's three outcomes to the caller's callback; each
        // branch checks for null, so a null callback still sends the request but drops its
        // outcome.
        doLogin(UrlConfig.LOGIN_API_GET_PHONE_CODE, params, new BaseHandler() {
            @Override
            public void onOk(JsonObject ro) throws Exception {
                if (callback != null) {
                    // The reply body is not read: success is reported with null data and a null
                    // description.
                    callback.onSuccess(null, null);
                }
            }

            @Override
            public void onFail(String errMsg, JsonObject ro) {
                if (callback != null) {
                    callback.onFail(errMsg);
                }
            }

            @Override
            public void onFailWithType(int type, int errCode) {
                if (callback != null) {
                    // Here type is the handler's own failure type, which shadows the outer type
                    // parameter; the request type is not passed on.
                    callback.onFailWithType(type, errCode);
                }
            }
        });
    }

    // 绑定手机号
    public static void bindPhone(String phone, String phoneCode, int type, BaseHandler.Callback<List<RewardInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("telephonea", encryptPhone(phone));
        params.put("phone_code", phoneCode);
        params.put("type", String.valueOf(type));
        // Posts straight to SkHttpClient instead of through doLogin, so binding a phone neither
        // updates the login time nor goes through MainHandlerUtil.
        SkHttpClient.post(UrlConfig.LOGIN_API_UPDATE_PHONE, params, new BindPhoneHandler(callback));
    }

    // 超级登录，以目标用户身份登录
    public static void superLogin(String targetUid, String password, UserLoginCallback userLoginCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", targetUid);
        params.put("password", password);
        // Both values are sent as given, and the reply goes to the same LoginHandler used by the
        // QQ, WeChat and phone logins.
        doLogin(UrlConfig.LOGIN_API_SUPER_LOGIN, params, new LoginHandler(userLoginCallback));
    }

    public static void thirdLogin(Activity activity, final String url, final HashMap<String, String> params, final UserLoginCallback userLoginCallback) {
        // Adds source to the caller's own map, so the map must be non-null, an existing source
        // entry is overwritten, and the caller sees the added entry afterwards.
        params.put("source", LoginRewardManager.getInstance().loginSource);
        // The runnable calls doLogin, which posts once more, so the login time is recorded only
        // when this first runnable runs and the request waits for a second post.
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                doLogin(url, params, new LoginHandler(userLoginCallback));
            }
        });
    }
}
