/*
 * Sets up the BiliBili platform under key "BiliBili", using SkConfig's id and key for "bilibili",
 * and registers a login module built from the same context, the platform and the platform's
 * config. Both classes sit in a login subpackage and are loaded by name.
 */
package com.talvavia.snake.platformconfig;

import android.content.Context;

import com.talvavia.channel.base.platform.PlatformsConfigBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.snake.config.SkConfig;
import com.talvavia.snake.lib.util.other.ReflectionHelper;

import java.util.HashMap;

public class BiliBiliConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {

            PlatformConfig platformConfig = new PlatformConfig(SkConfig.getId("bilibili"), SkConfig.getKey("bilibili"));
            PlatformBase platform= (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.bilibili.login.BiliBiliPlatform"),
                    context,platformConfig);

            platforms.put("BiliBili", platform);


            // Login
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.bilibili.login.BiliBiliLoginModule"),
                    context,platform,platform.getConfig());

            // The module is registered under the base type LoginModuleBase.class rather than its
            // own class.
            platform.register(LoginModuleBase.class, loginModule);


        } catch (Exception e) {
            // Errors are only printed; the returned config keeps whatever was added before the
            // failure.
            e.printStackTrace();
        }

        return platformsConfigBase;
    }
}
