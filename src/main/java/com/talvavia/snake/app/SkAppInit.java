/*
 * Wires up the app's startup. The static block registers each process-specific IApp with
 * AppServer, and init performs shared setup from the Application before any per-process
 * initialization. Registration runs once, when the class is first initialized, which happens on
 * the first call to init.
 */
package com.talvavia.snake.app;

import android.app.Application;

import com.talvavia.snake.app.assembly.AssemblyApp;
import com.talvavia.snake.app.platform.PlatformApp;
import com.talvavia.snake.battlepass.assembly.BattlePassAssemblyApp;
import com.talvavia.snake.endless.assembly.UnityGameAssemblyApp;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.system.app.AppServer;
import com.talvavia.snake.utils.AppUtils;

/**
 * Application Init Impl.
 */
public final class SkAppInit {

    /*
     * 静态块加入 AppServer 管理
     */
    static {
        // The entries are registered in the order listed, from AssemblyApp to
        // BattlePassAssemblyApp.
        AppServer.register(new AssemblyApp()); // 框架
        AppServer.register(new UnityGameAssemblyApp()); // 残局框架
        AppServer.register(new SkAllProcessApp()); // 全进程
        AppServer.register(new SkSnakeApp()); // snakeio进程
        AppServer.register(new SkMainApp()); // 主进程
        AppServer.register(new SkCocosApp()); // cocos引擎进程
        AppServer.register(new SkUnityApp()); // unity进程
        AppServer.register(new PlatformApp()); // 平台
        AppServer.register(new BattlePassAssemblyApp()); // 通行证框架
    }

    /**
     * 必须在Application中调用
     */
    public static void init(Application application) {

        // 各模块依赖配置
        UtilConfig.initUtilConfig(application, false);

        // 初始化AppUtils
        AppUtils.initApp();

        // 日志调试
        boolean extraInfoOpen = DebugPreUtil.getBoolean("ol_extra_info_v2", false);
        // Extra log output is on only when the debug preference "ol_extra_info_v2" is set. The
        // value defaults to false when the key is absent.
        LogUtils.setDebugMode(extraInfoOpen);

        // 点击aop
        AspectOnClick.init();
    }
}
