/*
 * Sets up the Qihoo 360 platform, keyed "Qihoo", with a no-argument PlatformConfig, and registers
 * a login module built from the context, the platform and platform.getConfig(). Classes are loaded
 * by name through ReflectionHelper.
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
 * 奇虎360的渠道
 *
 */
public class QihooConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {

            PlatformConfig platformConfig = new PlatformConfig();
            PlatformBase platform= (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.qihoo.QihooPlatform"),
                    context,platformConfig);
            // Entered in the map before its login module, so a failure below leaves it there
            // without one.
            platforms.put("Qihoo", platform);

            // Login
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.qihoo.QihooLoginModule"),
                    context,platform,platform.getConfig());

            // Keyed by the base type LoginModuleBase.class, not the Qihoo class.
            platform.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            // Printed only; the config is returned either way.
            e.printStackTrace();
        }

        return platformsConfigBase;
    }
}
