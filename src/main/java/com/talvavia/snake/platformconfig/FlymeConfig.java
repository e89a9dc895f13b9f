/*
 * Builds the Flyme platform, keyed "Meizu" rather than by its class name, with id and key from
 * SkConfig under "flyme", and registers its login module on it. All types are loaded by name, and
 * exceptions are caught and printed, so the method returns normally after any of them.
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
 * 魅族的渠道
 *
 */
public class FlymeConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {

            PlatformConfig platformConfig = new PlatformConfig(SkConfig.getId("flyme"), SkConfig.getKey("flyme"));
            PlatformBase platform =(PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.flyme.FlymePlatform"),
                    context,platformConfig);

            // Callers find this platform as "Meizu"; the key differs from the "flyme" name used
            // for SkConfig above.
            platforms.put("Meizu", platform);

            // Login
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.flyme.FlymeLoginModule"),
                    context,platform,platform.getConfig());

            platform.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            // Printed only; the map may be empty or hold the platform without its login module.
            e.printStackTrace();
        }

        return platformsConfigBase;
    }
}
