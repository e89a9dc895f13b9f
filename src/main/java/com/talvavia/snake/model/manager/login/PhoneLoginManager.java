/*
 * Static helpers over LoginApi. The verify-code type depends on whether a phone is already bound,
 * so the same updatePhone call binds a first phone or changes the bound one.
 */
package com.talvavia.snake.model.manager.login;

import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.List;

/**
 * Phone binding outside the login path: which verify-code type to ask for and the update call.
 */
public class PhoneLoginManager {

    /** 验证码类型：1 绑定手机号，2 更换手机号，3 登录 */
    public static final int CODE_TYPE_BIND = 1;
    public static final int CODE_TYPE_CHANGE = 2;
    /**
     * getCodeType never returns CODE_TYPE_LOGIN. It reaches the server only through the codeType
     * argument of getPhoneVerifyCode.
     */
    public static final int CODE_TYPE_LOGIN = 3;

    public static int getCodeType() {
        return LoginHelper.hasBindPhone() ? CODE_TYPE_CHANGE : CODE_TYPE_BIND;
    }

    public static void getPhoneVerifyCode(String phone, int codeType, BaseHandler.CallbackWithCode<String> callback) {
        LoginApi.getPhoneVirifyCode(phone, codeType, callback);
    }

    public static void updatePhone(String phone, String code, BaseHandler.Callback<List<RewardInfo>> callback) {
        // The code type is read again here from the current bind state, not passed in by the
        // caller.
        LoginApi.bindPhone(phone, code, getCodeType(), callback);
    }
}
