/*
 * Builds a platform configuration whose map holds one entry, keyed "TapTap", with the platform and
 * login module classes loaded by name through ReflectionHelper. The platform is created first from
 * the context and a no-argument PlatformConfig and put in the map. Its login module is then
 * created from the same context, the platform and the platform's config, and registered on the
 * platform under LoginModuleBase.class.
 */
package com.talvavia.snake.platformconfig;

import android.content.Context;

import com.talvavia.channel.base.platform.PlatformsConfigBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.snake.lib.util.other.ReflectionHelper;

import java.util.HashMap;

public class TapTapConfig extends PlatformsConfigBase {
    public static PlatformsConfigBase getDefault(Context context) {
        HashMap<String, PlatformBase> platforms = new HashMap<>();
        PlatformsConfigBase m = new PlatformsConfigBase();
        // The map is attached before it is filled, so anything put before an exception stays
        // visible through m.platforms.
        m.platforms = platforms;

        try {
            // On any exception the trace is printed and the config is still returned. A failure
            // before the put leaves the map empty; a failure after it leaves a platform with no
            // login module registered.
            Class cl = ReflectionHelper.getClass("com.talvavia.channel.taptap.login.TapTapPlatform");
            PlatformBase b = (PlatformBase) ReflectionHelper.newInstance(cl, context, new PlatformConfig());
            platforms.put("TapTap", b);
            Class cl2 = ReflectionHelper.getClass("com.talvavia.channel.taptap.login.TapTapLoginModule");
            LoginModuleBase loginModule = (LoginModuleBase) ReflectionHelper.newInstance(cl2, context, b, b.getConfig());
            b.register(LoginModuleBase.class, loginModule);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }
}
