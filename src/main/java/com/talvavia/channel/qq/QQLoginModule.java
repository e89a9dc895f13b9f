package com.talvavia.channel.qq;

import android.app.Activity;
import android.content.Context;

import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.channel.base.platform.responseBase.Response;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Login module for the QQ open SDK: the player signs in in the QQ app, and its answer goes to the
 * callback as "openid" and "access_token" (QQLogin and UnityPlatformUtil read those keys).
 */
public class QQLoginModule extends LoginModuleBase<QQPlatform, PlatformConfig> {

    public QQLoginModule(Context context, QQPlatform platform, PlatformConfig config) {
        super(context, platform, config);
    }

    @Override
    public void login(Activity activity, final CallbackBase callback) {
        Tencent.createInstance(getConfig().appId, activity).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject answer = (JSONObject) response;
                HashMap<String, Object> result = new HashMap<>();
                result.put("openid", answer.optString("openid"));
                result.put("access_token", answer.optString("access_token"));
                callback.onCompleted(getPlatform(), QQLoginModule.this, new Response(result));
            }

            @Override
            public void onError(UiError e) {
                // The callers send their sensor failure event only when it comes with a throwable.
                callback.onFailed(getPlatform(), QQLoginModule.this, new Response(e.errorMessage), new Exception(e.errorMessage));
            }

            @Override
            public void onCancel() {
                callback.onCancel(getPlatform(), QQLoginModule.this);
            }

            @Override
            public void onWarning(int code) {
            }
        });
    }
}
