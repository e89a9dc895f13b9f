/*
 * Builds the Honor platform under key "Honor" with a login module. Its config is a
 * HonorPlatformConfig created by name and cast to PlatformConfig; appId from SkConfig under
 * "honor" and isDebug from PackageHelper are handed to it by field name through ReflectUtils
 * before the platform is built from it.
 */
package com.talvavia.snake.platformconfig;

import android.content.Context;

import com.talvavia.channel.base.platform.PlatformsConfigBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.snake.config.SkConfig;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.hook.ReflectUtils;
import com.talvavia.snake.lib.util.other.ReflectionHelper;

import java.util.HashMap;

/**
 * 荣耀的渠道
 *
 */
public class HonorConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {


            PlatformConfig platformConfig = (PlatformConfig) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.honor.login.HonorPlatformConfig"));
            // Field names are plain strings here, so renaming appId or isDebug in the config class
            // is not checked by the compiler.
            ReflectUtils.invokeField(platformConfig, "appId", SkConfig.getId("honor"));
            ReflectUtils.invokeField(platformConfig, "isDebug", PackageHelper.isDebugEnv());
            // Created only after both fields are handled, so the platform receives the config in
            // that state.
            PlatformBase platform = (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.honor.login.HonorPlatform"),
                    context, platformConfig);


            platforms.put("Honor", platform);


            // Login
            LoginModuleBase loginModule  = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.honor.login.HonorLoginModule"),
                    context, platform, platform.getConfig());

            platform.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            // Exceptions from any step end setup; the map keeps whatever was added before.
            e.printStackTrace();
        }
        return platformsConfigBase;
    }
}
