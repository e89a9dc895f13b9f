/*
 * Builds a platform configuration whose map holds one entry, keyed "Vivo". The platform class is
 * instantiated by reflection with a PlatformConfig that carries the id SkConfig gives for "vivo"
 * and an empty string as the key. A login module built from the context, the platform and the
 * platform's config is then registered on that platform. Any exception is printed and the map is
 * returned as filled so far.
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

public class VivoConfig extends PlatformsConfigBase {
    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();
        PlatformsConfigBase m = new PlatformsConfigBase();
        m.platforms = platforms;

        try {
            String snakeAppId = SkConfig.getId("vivo");
            Class cl = ReflectionHelper.getClass("com.talvavia.channel.vivo.VivoPlatform");
            PlatformBase b = (PlatformBase) ReflectionHelper.newInstance(cl, context, new PlatformConfig(snakeAppId, ""));
            platforms.put("Vivo", b);
            Class cl2 = ReflectionHelper.getClass("com.talvavia.channel.vivo.VivoLoginModule");
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(cl2, context, b, b.getConfig());
            b.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }
}
