/*
 * Receives Douyin SDK callbacks. onCreate hands the launching intent to the SDK, which then calls
 * onResp, onReq or onErrorIntent. The handler and finish flag are static, set by DouYinClient
 * before each request and shared by every instance. onResponse invokes the handler at most once,
 * clears it, and finishes the activity when needFinish is set.
 */
package com.talvavia.snake.third.share.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.talvavia.snake.call.action.Action;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    private DouYinOpenApi douYinOpenApi;

    /**
     * Static because it is set before the request is sent, while the reply arrives in a separate
     * activity instance.
     */
    private static Action<BaseResp> eventHandler;
    private static boolean needFinish;

    /**
     * The handler is cleared after one use, so a repeated response without a new setEventHandler
     * reaches nobody.
     */
    private void onResponse(BaseResp resp) {
        if (eventHandler != null) eventHandler.onAction(resp);

        eventHandler = null;

        if (needFinish) finish();
    }

    public static void setEventHandler(boolean needFinish, Action<BaseResp> eventHandler) {
        DouYinEntryActivity.needFinish = needFinish;
        DouYinEntryActivity.eventHandler = eventHandler;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        douYinOpenApi = DouYinOpenApiFactory.create(this);

        douYinOpenApi.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onErrorIntent(Intent intent) {
        // An intent the SDK cannot parse is logged and closes the activity without invoking or
        // clearing the handler.
        Log.d("DouYinEntryActivity", "intent出错啦");
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 2: authorization response
        if (baseResp.getType() == 2) {
            Authorization.Response resp = (Authorization.Response) baseResp;
            if (resp.isSuccess()) {
                Log.d("DouYinEntryActivity", "授权成功，获得权限：" + resp.grantedPermissions);
            } else {
                Log.d("DouYinEntryActivity", "授权失败 errorMsg = " + resp.errorMsg + " errorCode = " + resp.errorCode);
                needFinish = true;
            }
            onResponse(baseResp);
        // 4: share response
        } else if (baseResp.getType() == 4) {
            Share.Response resp = (Share.Response) baseResp;
            if (resp.isSuccess()) {
                Log.d("DouYinEntryActivity", "分享成功");
            } else {
                Log.d("DouYinEntryActivity", "分享失败 errorMsg = " + resp.errorMsg + " errorCode = " + resp.errorCode);
            }
            onResponse(baseResp);
        }

    }
}
