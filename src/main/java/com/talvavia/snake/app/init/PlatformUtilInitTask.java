/*
 * Once the privacy policy passes, sets up PlatformUtil with the application and the platform from
 * PlatformFactory. It then calls initAfterPolicy on the default channel plugin, and reports true
 * from isMainThread.
 */
package com.talvavia.snake.app.init;

import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.arithmetic.dag.task.TaskNode;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.platformconfig.PlatformFactory;

public class PlatformUtilInitTask extends TaskNode {
    @Override
    public void exec() {
        if (PolicyUtils.isPassPolicy()) {
            PlatformUtil.init(UtilConfig.getApplication(), PlatformFactory.getPlatform(UtilConfig.getApplication()));
            DefaultChannelPlugin.sChannelPlugin.initAfterPolicy();
        }
    }

    @Override
    public boolean isMainThread() {
        return true;
    }
}
