/*
 * Registers the DouYin platform, keyed "DouYin", with a login module attached. Unlike the channels
 * that read SkConfig, it passes a PlatformConfig made with the no-argument constructor.
 */
package com.talvavia.snake.platformconfig;

import android.content.Context;

import com.talvavia.channel.base.platform.PlatformsConfigBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.snake.lib.util.other.ReflectionHelper;

import java.util.HashMap;

/**
 * 抖音的渠道
 *
 */
public class DouYinConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {

            // The login module later receives platform.getConfig(), not this local object, so it
            // sees whatever config the platform holds.
            PlatformConfig platformConfig = new PlatformConfig();
            PlatformBase platform= (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.douyin.DouYinPlatform"),
                    context,platformConfig);
            // Listed before login setup, so if the login module fails the map still holds this
            // platform without it.
            platforms.put("DouYin", platform);

            // Login
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.douyin.DouYinLoginModule"),
                    context,platform,platform.getConfig());

            platform.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return platformsConfigBase;
    }
}
