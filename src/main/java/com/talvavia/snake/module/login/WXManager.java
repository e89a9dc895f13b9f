/*
 * Wraps the WeChat open SDK for login and share results: doWXLogin sends a SendAuth request, and
 * handleWXResp turns the SDK's response intent into one WXCode value plus an optional string for
 * an IWXCallback. A single instance is created by the holder class on the first getInstance call.
 * The state value sent with each auth request is checked again on the response, so only a
 * successful response carrying the same state yields LOGIN_SUCCESS with the authorization code.
 */
package com.talvavia.snake.module.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信相关处理类
 */
public class WXManager {

    private static final String LOGIN_STATE = "wx_login";

    private WXManager(){
    }

    private static class Holder{
        public static final WXManager INSTANCE = new WXManager();
    }

    public static WXManager getInstance() {
        return Holder.INSTANCE;
    }

    public void doWXLogin(Context context, String wxAppId) {
        doWXLogin(context, wxAppId, null);
    }

    /**
     * When WeChat is not installed, a toast is shown and the optional runnable runs instead of
     * sending any request; otherwise the request asks for the snsapi_userinfo scope.
     */
    public void doWXLogin(Context context, String wxAppId, Runnable runnable) {

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = LOGIN_STATE;

        wxapi.sendReq(req);
    }

    /**
     * A null callback returns before the intent is handled. Auth error code -4 maps to
     * LOGIN_REFUSE and -2 to LOGIN_CANCEL; any other auth result that is not code 0 with a
     * matching state triggers no callback.
     */
    public void handleWXResp(Context context, String wxAppId, Intent intent, IWXCallback callback) {
        if (callback == null) return;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);

        wxapi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                if (baseResp == null) {
                    callback.onResult(WXCode.WX_SHARE_FINISH, null);
                    return;
                }

                if (baseResp instanceof SendAuth.Resp) {

                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                    if (authResp.errCode == -4) {
                        callback.onResult(WXCode.LOGIN_REFUSE, "用户拒绝授权");
                    }else if (authResp.errCode == -2){
                        callback.onResult(WXCode.LOGIN_CANCEL, "用户取消授权");
                    }else if (authResp.errCode == 0
                            && !TextUtils.isEmpty(LOGIN_STATE)
                            && LOGIN_STATE.equals(authResp.state)) {

                        String code = authResp.code;
                        callback.onResult(WXCode.LOGIN_SUCCESS, code);
                    }

                }else if (baseResp instanceof SendMessageToWX.Resp) {
                    SendMessageToWX.Resp shareResp = (SendMessageToWX.Resp) baseResp;

                    // Share responses map ERR_OK to SHARE_SUCCESS, user cancel to SHARE_CANCEL and
                    // any other code to SHARE_FAIL; a null or other response type gives
                    // WX_SHARE_FINISH.
                    switch (shareResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK: {
                            callback.onResult(WXCode.SHARE_SUCCESS, null);
                            break;
                        }
                        case BaseResp.ErrCode.ERR_USER_CANCEL: {
                            callback.onResult(WXCode.SHARE_CANCEL, null);
                            break;
                        }

                        default:
                            callback.onResult(WXCode.SHARE_FAIL, null);
                    }
                }else {
                    callback.onResult(WXCode.WX_SHARE_FINISH, null);
                }

            }
        });
    }



}
