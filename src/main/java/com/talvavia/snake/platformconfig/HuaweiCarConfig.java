/*
 * Same setup as the Huawei channel but with classes from the huawei.car.login package: a platform
 * keyed "Huawei", built with a default PlatformConfig, plus its login module.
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
 * 华为联运车机的渠道
 *
 */
public class HuaweiCarConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        try {

            PlatformConfig platformConfig = new PlatformConfig();
            PlatformBase platform= (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.huawei.car.login.HuaweiPlatform"),
                    context,platformConfig);
            // The key matches HuaWeiConfig's, so either config yields an entry named "Huawei";
            // which classes it holds depends on which getDefault was called.
            platforms.put("Huawei", platform);

            // Login
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.huawei.car.login.HuaweiLoginModule"),
                    context,platform,platform.getConfig());

            platform.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            // Exceptions are swallowed after printing, so the caller must inspect the map rather
            // than rely on an error.
            e.printStackTrace();
        }

        return platformsConfigBase;
    }
}
