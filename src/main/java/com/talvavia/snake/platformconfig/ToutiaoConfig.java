/*
 * Builds a platform configuration whose map holds one entry, keyed "Toutiao". Its PlatformConfig
 * carries the id and key that SkConfig returns for "toutiao", plus an extra app key set from a
 * fixed literal. The platform class is loaded and instantiated by name with that config. A login
 * module built from the context, the platform and the platform's own config is then registered on
 * it under LoginModuleBase.class.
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

public class ToutiaoConfig extends PlatformsConfigBase {
    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();
        PlatformsConfigBase m = new PlatformsConfigBase();
        m.platforms = platforms;

        try {
            // The SkConfig lookups are inside the try, so a failure there is printed and the
            // returned map stays empty.
            String snakeAppId = SkConfig.getId("toutiao");
            String snakeAppKey = SkConfig.getKey("toutiao");
            Class cl = ReflectionHelper.getClass("com.talvavia.channel.toutiao.ToutiaoPlatform");
            PlatformConfig platformConfig = new PlatformConfig(snakeAppId, snakeAppKey);
            platformConfig.setAppKeyExtra("YOUR_TOUTIAO_APP_KEY_EXTRA");
            PlatformBase b = (PlatformBase) ReflectionHelper.newInstance(cl, context, platformConfig);
            // The platform is stored before its login module exists. If the second reflective step
            // fails, the map keeps a platform with nothing registered.
            platforms.put("Toutiao", b);
            Class cl2 = ReflectionHelper.getClass("com.talvavia.channel.toutiao.ToutiaoLoginModule");
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(cl2, context, b, b.getConfig());
            b.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }
}
