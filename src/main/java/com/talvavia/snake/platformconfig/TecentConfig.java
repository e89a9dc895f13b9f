/*
 * Builds a platform configuration whose map holds one entry, keyed "Tecent", backed by the
 * yingyongbao platform and login module classes, which are loaded by name through
 * ReflectionHelper. The platform is built from the context and a no-argument PlatformConfig and
 * stored. Its login module is then built from the context, that platform and its config, and
 * registered on it as the LoginModuleBase.
 */
package com.talvavia.snake.platformconfig;

import android.content.Context;

import com.talvavia.channel.base.platform.PlatformsConfigBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.snake.lib.util.other.ReflectionHelper;

import java.util.HashMap;

public class TecentConfig extends PlatformsConfigBase {
    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();
        PlatformsConfigBase m = new PlatformsConfigBase();
        m.platforms = platforms;

        try {
            // Exceptions are printed, not thrown. The caller can get an empty map if the failure
            // comes before the put, or a platform with no login module if it comes after.
            Class cl = ReflectionHelper.getClass("com.talvavia.channel.yingyongbao.YingyongbaoPlatform");
            PlatformBase b = (PlatformBase) ReflectionHelper.newInstance(cl, context, new PlatformConfig());
            platforms.put("Tecent", b);
            Class cl2 = ReflectionHelper.getClass("com.talvavia.channel.yingyongbao.YingyongbaoLoginModule");
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(cl2, context, b, b.getConfig());
            b.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }
}
