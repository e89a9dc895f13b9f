/*
 * Initializes processes matching ":cocos": it starts the Cocos engine with a CocosGroupView,
 * initializes ads and platform utilities, and then notifies the channel plugin.
 */
package com.talvavia.snake.app;

import android.app.Application;

import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.skcocos.CocosContext;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.cocos.CocosGroupView;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.platformconfig.PlatformFactory;
import com.talvavia.snake.system.app.IApp;

public class SkCocosApp extends IApp {

    @Override
    public String launchProcess(Application application) {
        return ":cocos";
    }

    @Override
    public void onInit(Application application) {
        // cocos engine init on cocos app process
        CocosContext.initCocos(new CocosGroupView());

        // 广告初始化
        ADManager.getInstance().initApplication();

        // 初始化平台相关
        PlatformUtil.init(application, PlatformFactory.getPlatform(application));

        // The channel hook runs last, after the engine, ads and platform setup.
        DefaultChannelPlugin.sChannelPlugin.onCocosProcessInit();
    }
}
