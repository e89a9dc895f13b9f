/*
 * Chooses and caches the platform set for the app: TecentConfig's set when
 * LoginUtilDefault.YingYongBaoLogin is true, otherwise the Ali set merged with the official
 * channel's platforms.
 */
package com.talvavia.snake.platformconfig;

import android.content.Context;
import android.content.Intent;

import com.talvavia.channel.base.platform.PlatformsConfigBase;
import com.talvavia.snake.module.login.LoginUtilDefault;

public class PlatformFactory {
    /**
     * Written in this file only by getPlatform, which holds the class lock.
     */
    static PlatformsConfigBase platformsConfigBase;

    /**
     * 应用宝登录时使用应用宝渠道配置，否则使用阿里渠道配置，结果只创建一次
     */
    public static synchronized PlatformsConfigBase getPlatform(Context context) {
        // Later calls ignore their context and the YingYongBaoLogin flag, since the cached set is
        // returned first.
        if (platformsConfigBase != null) {
            return platformsConfigBase;
        }


        if (LoginUtilDefault.YingYongBaoLogin) {
            platformsConfigBase = TecentConfig.getDefault(context);
        } else {
            // AliConfig's key "AliGame" differs from OfficialConfig's "QQ" and "TapTap", so the
            // merge below replaces nothing.
            platformsConfigBase = AliConfig.getDefault(context);
            // the official channel's QQ platform (OfficialConfig, built by nothing else) beside the Ali one
            platformsConfigBase.platforms.putAll(OfficialConfig.getDefault(context).platforms);
        }

        return platformsConfigBase;
    }


    public static void onQQActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
