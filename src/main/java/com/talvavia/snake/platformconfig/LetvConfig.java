/*
 * Builds the Letv platform under key "Leshi", with id and key from SkConfig under "letv", and
 * registers a login module created from the same context and the platform's own config. Both
 * classes come from the letvlogin package by name.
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

/**
 * 乐视的渠道
 *
 */
public class LetvConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {
            PlatformConfig platformConfig = new PlatformConfig(SkConfig.getId("letv"), SkConfig.getKey("letv"));
            PlatformBase platform = (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.letvlogin.LetvPlatform"),
                    context, platformConfig);

            // The map key is "Leshi", not "Letv"; lookups must use this string.
            platforms.put("Leshi", platform);

            // Login
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.letvlogin.LetvLoginModule"),
                    context, platform, platform.getConfig());

            // Last step; once it runs, the platform in the map has its login module.
            platform.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            // On failure nothing is retried and the partial config is returned.
            e.printStackTrace();
        }

        return platformsConfigBase;
    }
}
