/*
 * Assembles the official channel's platforms: QQ is always tried, with its id from ManifestConfig,
 * and TapTap only when PacketUtil reports the channel "taptap". Each gets a login module
 * registered on it. The two are set up in separate try blocks, so a failure with QQ does not stop
 * TapTap. PlatformFactory merges these platforms into the Ali set.
 */
package com.talvavia.snake.platformconfig;

import android.content.Context;

import com.talvavia.channel.base.platform.PlatformsConfigBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.snake.config.ManifestConfig;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.other.ReflectionHelper;

import java.util.HashMap;

/**
 * 官方的渠道
 *
 */
public class OfficialConfig extends PlatformsConfigBase {

    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();

        PlatformsConfigBase platformsConfigBase = new PlatformsConfigBase();
        platformsConfigBase.platforms = platforms;


        // QQ
        try {
            // Only an id is passed, taken from the manifest config rather than SkConfig.
            PlatformConfig platformConfig = new PlatformConfig(ManifestConfig.getQQId());
            PlatformBase platform= (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.qq.QQPlatform"),
                    context,platformConfig);
            platforms.put("QQ", platform);


            // QQLogin
            LoginModuleBase qqLoginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.qq.QQLoginModule"),
                    context,platform,platform.getConfig());

            platform.register(LoginModuleBase.class, qqLoginModule);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // taptap
        if ("taptap".equalsIgnoreCase(PacketUtil.getChannel())) {
            try {
                // TapTap gets a no-argument PlatformConfig.
                PlatformConfig platformConfig = new PlatformConfig();
                PlatformBase platform = (PlatformBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.taptap.login.TapTapPlatform"),
                        context, platformConfig);
                platforms.put("TapTap", platform);

                LoginModuleBase taptapLoginModule = (LoginModuleBase) ReflectionHelper.newInstance(ReflectionHelper.getClass("com.talvavia.channel.taptap.login.TapTapLoginModule"),
                        context, platform, platform.getConfig());

                platform.register(LoginModuleBase.class, taptapLoginModule);

            } catch (Exception e) {
                // A TapTap failure is printed and does not remove the QQ entry added above.
                e.printStackTrace();
            }
        }

        return platformsConfigBase;
    }
}
