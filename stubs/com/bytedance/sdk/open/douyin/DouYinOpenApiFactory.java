// Stand-in for the Douyin (TikTok China) open SDK (com.bytedance.sdk.open). Douyin is never
// installed here: authorize and share do nothing and report false.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public final class DouYinOpenApiFactory {

    private static DouYinOpenConfig sConfig;

    private DouYinOpenApiFactory() {
    }

    public static boolean init(DouYinOpenConfig config) {
        sConfig = config;
        return config != null;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean isAppInstalled() {
                // This stub always answers false, even with Douyin installed, unlike the real SDK,
                // which checks whether the Douyin app is on the device.
                return false;
            }

            @Override
            public boolean isShareSupportFileProvider() {
                return false;
            }

            @Override
            public boolean authorize(Authorization.Request request) {
                return false;
            }

            @Override
            public boolean share(Share.Request request) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler eventHandler) {
                if (eventHandler != null) {
                    eventHandler.onErrorIntent(intent);
                }
                return false;
            }
        };
    }
}
