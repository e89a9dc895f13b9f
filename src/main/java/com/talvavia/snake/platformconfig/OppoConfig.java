/*
 * Builds the Oppo platform, keyed "Oppo", and registers its login module on it. The config carries
 * only an id from SkConfig under "oppo", with the key argument given as null. Classes are loaded
 * by name from the oppo.login package.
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
 * oppo的渠道
 *
 */
public class OppoConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {

            // The key argument is null, unlike the channels that pass SkConfig.getKey.
            PlatformConfig platformConfig = new PlatformConfig(SkConfig.getId("oppo"), null);
            PlatformBase platform= (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.oppo.login.OppoPlatform"),
                    context,platformConfig);


            // Stored before login setup, so a failure below leaves it in the map without a login
            // module.
            platforms.put("Oppo", platform);

            // Login
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.oppo.login.OppoLoginModule"),
                    context,platform,platform.getConfig());

            platform.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            // Printed only; the method returns normally after any exception.
            e.printStackTrace();
        }

        return platformsConfigBase;
    }
}
