/*
 * Creates the 233 mini-game platform, keyed "M233xyx", with the id and key that SkConfig returns
 * for "233", and registers its login module. Classes are resolved by name from the m233xyx.login
 * package at run time.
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
 * 233小游戏的渠道
 *
 */
public class M233xyxConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {
            // The SkConfig name here is "233", which differs from both the map key and the package
            // name.
            PlatformConfig platformConfig = new PlatformConfig(SkConfig.getId("233"), SkConfig.getKey("233"));
            PlatformBase platform= (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.m233xyx.login.M233Platform"),
                    context,platformConfig);
            // Added before the login module exists, so a later exception leaves this entry without
            // one.
            platforms.put("M233xyx", platform);

            // Login
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.m233xyx.login.M233LoginModule"),
                    context,platform,platform.getConfig());


            platform.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            // Printed and swallowed; the caller gets the config as far as setup got.
            e.printStackTrace();
        }

        return platformsConfigBase;
    }
}
