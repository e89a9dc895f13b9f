/*
 * Builds the Xiaomi platform, keyed "Xiaomi", with id and key from SkConfig under "xiaomi", and
 * attaches a login module made from the context, the platform and its config. Both classes are
 * loaded by name from the xiaomi package.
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
 * 小米的渠道
 *
 */
public class NewMiConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {
            PlatformConfig platformConfig = new PlatformConfig(SkConfig.getId("xiaomi"), SkConfig.getKey("xiaomi"));
            // The platform must be created first because the login module takes it and its
            // getConfig() as arguments.
            PlatformBase platform= (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.xiaomi.XiaomiPlatform"),
                    context,platformConfig);

            platforms.put("Xiaomi", platform);


            // Login
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.xiaomi.XiaomiLoginModule"),
                    context,platform,platform.getConfig());

            platform.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            // Only printed; if the platform was already put, it stays in the map without its login
            // module.
            e.printStackTrace();
        }

        return platformsConfigBase;
    }
}
