/* Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), as the WeChat app on this device answers: it is installed and answers each request through the app's WXEntryActivity (a sign-in with a code that names its user, a share done), and the user cancels the next page when a test, acting the user, says so; only the members the app calls. */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
    /** The id of the WeChat user signed in on this device (one a process); a sign-in's code is this id, a dot and a nonce. */
    private static final String USER = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    /** The answer's extras, as the stand-in writes and reads them. */
    private static final String ERR_CODE = "standin_wx_err_code", TRANSACTION = "standin_wx_transaction",
            AUTH_CODE = "standin_wx_auth_code", AUTH_STATE = "standin_wx_auth_state", IS_AUTH = "standin_wx_is_auth";
    private static volatile boolean cancelNext;

    /** The user presses cancel on WeChat's next page (a sign-in or a share) instead of confirming it; a test acts the user so. */
    public static void cancelOnNextPage() {
        cancelNext = true;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                ComponentName entry = entryActivity(context);
                if (entry == null) {
                    return false;
                }
                int errCode = cancelNext ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
                cancelNext = false;
                Intent answer = new Intent().setComponent(entry).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(ERR_CODE, errCode).putExtra(TRANSACTION, req.transaction)
                        .putExtra(IS_AUTH, req instanceof SendAuth.Req);
                if (req instanceof SendAuth.Req) {
                    answer.putExtra(AUTH_STATE, ((SendAuth.Req) req).state);
                    if (errCode == BaseResp.ErrCode.ERR_OK) {
                        answer.putExtra(AUTH_CODE, USER + "." + UUID.randomUUID());
                    }
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getBooleanExtra(IS_AUTH, false)) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(AUTH_CODE);
                    auth.state = intent.getStringExtra(AUTH_STATE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** The app's WeChat entry activity: the first wxapi.WXEntryActivity its manifest lists, or null. */
    private static ComponentName entryActivity(Context context) {
        try {
            for (ActivityInfo a : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.endsWith(".wxapi.WXEntryActivity")) {
                    return new ComponentName(context.getPackageName(), a.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no such package: nothing to answer
        }
        return null;
    }
}
