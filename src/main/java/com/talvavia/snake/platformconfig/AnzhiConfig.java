/*
 * Creates the Anzhi platform, keyed "Anzhi", from the id and key that SkConfig returns for
 * "anzhi", then builds and registers its login module. Classes are named by strings resolved at
 * run time, so the compiler cannot check those names.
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
 * 安智的渠道
 *
 */
public class AnzhiConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {
            PlatformConfig platformConfig = new PlatformConfig(SkConfig.getId("anzhi"), SkConfig.getKey("anzhi"));
            PlatformBase platform= (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.anzhi.AnzhiPlatform"),
                    context,platformConfig);
            // A failure after this put still returns the platform in the map, but without a
            // registered login module.
            platforms.put("Anzhi", platform);

            // Login
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.anzhi.AnzhiLoginModule"),
                    context,platform,platform.getConfig());

            platform.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            // Any exception ends setup here; the method still returns the config, possibly with an
            // empty map.
            e.printStackTrace();
        }

        return platformsConfigBase;
    }
}
