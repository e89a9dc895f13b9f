/*
 * Initializes the main process. onInit records channel preferences and sets up storage, the WX
 * entry activity, clip service, app management, updates, the GL engine and Lottie's executor. It
 * also adds the miit, platform, push and share tasks to the shared AppServer.taskGraph and
 * registers lazily built repositories with FetcherRegistry. Finally it applies SDK settings
 * through reflection, notifies the channel plugin, and starts the accessibility report and
 * touch-emulation detection.
 */
package com.talvavia.snake.app;

import android.app.Application;

import com.app.boot.main.EarlyMainInit;
import com.airbnb.lottie.LottieTask;
import com.talvavia.lib.clip.service.ClipLibUtil;
import com.talvavia.libgl.factory.GLEngineFactory;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.app.init.MiitUtilInitTask;
import com.talvavia.snake.app.init.PlatformUtilInitTask;
import com.talvavia.snake.app.init.PushServiceUtilInitTask;
import com.talvavia.snake.app.init.ShareUtilInitTask;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.arithmetic.dag.task.TaskGraph;
import com.talvavia.snake.cache.PreloadViewCache;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.fetcher.internal.SingletonFetcher;
import com.talvavia.snake.helper.security.SecurityDetectionHelper;
import com.talvavia.snake.hook.ReflectUtils;
import com.talvavia.snake.lib.clip.SnakeClipService;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.lib.update.AppUpdateUtil;
import com.talvavia.snake.lib.update.service.AppUpdateInfoServiceImpl;
import com.talvavia.snake.lib.update.service.DownloadPathServiceImpl;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.db.baseStore.DBModule;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.advertisement.AdPolicyHelper;
import com.talvavia.snake.module.channel.ChannelWXManager;
import com.talvavia.snake.module.olgame.resource.OGameResRedDotRepo;
import com.talvavia.snake.module.olgame.resource.skin.OGameCommonlyUsedSkinRepo;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.sp.SKPrefUtil;
import com.talvavia.snake.store.model.repo.StoreVipInfoRepo;
import com.talvavia.snake.system.app.AppServer;
import com.talvavia.snake.system.app.IApp;

import java.util.HashMap;
import java.util.Map;

public class SkMainApp extends IApp {

    /**
     * Applies three settings through ReflectUtils to a class resolved by name, so this code needs
     * no compile-time reference to it. Each map holds a single key set to false. All three calls
     * share one try block: if the class is absent or an earlier call throws, the later calls are
     * skipped.
     */
    private void disableCollectAppInstallStatus() {
        try {
            // Turns install status collection off. The Object array must line up with the Class
            // array used for the reflective method lookup.
            ReflectUtils.invoke("com.qq.e.comm.managers.setting.GlobalSetting", "setEnableCollectAppInstallStatus", new Class[]{boolean.class}, new Object[]{false});
            Map<String,Boolean> map = new HashMap<>();
            map.put("netop",false);
            ReflectUtils.invoke("com.qq.e.comm.managers.setting.GlobalSetting","setAgreeReadPrivacyInfo",new Class[]{Map.class},new Object[]{map});

            Map<String,Boolean> map2 = new HashMap<>();
            map2.put("hieib",false);
            ReflectUtils.invoke("com.qq.e.comm.managers.setting.GlobalSetting","setConvOptimizeInfo",new Class[]{Map.class},new Object[]{map2});
        } catch (Exception e) {
            // The exception is only logged as a warning, so startup continues without whichever
            // settings were not applied.
            LogUtils.w(e);
        }
    }


    /**
     * The "check_so" preference stores the channel plugin's checkSo result on every main-process
     * start. LottieTask.EXECUTOR, Lottie's static executor for background loading, is pointed at
     * the app's shared sMiddleIOExecutor, so Lottie work runs on that pool.
     */
    @Override
    public void onInit(Application application) {
        // 记录渠道是否检查so
        SKPrefUtil.setBoolean("check_so", DefaultChannelPlugin.sChannelPlugin.checkSo());


        // Runs before the store and everything else that follows.
        EarlyMainInit.run();

        // Reset to false on every main-process start, so a value left over from an earlier run is
        // not read as current.
        SKPrefUtil.setBoolean("is_home", false);

        SKStore.init(new DBModule());//初始化Store模块

        // 微信相关，wxEntryActivity
        ChannelWXManager.initWXEntryActivity();

        // clip 剪裁服务注册
        ClipLibUtil.registerIClipService(new SnakeClipService());

        // UtilConfig模块
        UtilConfig.setImageBasePath(FileContracts.IMG_BASE_FOLDER);

        // 任务图
        TaskGraph taskGraph = AppServer.taskGraph;

        // miit init
        taskGraph.addTask(new MiitUtilInitTask());

        // AppManager初始化
        AppManager.getInstance().init(getApplication());

        // AppUpdate初始化
        AppUpdateUtil.initUpdateUtil(getApplication(), new DownloadPathServiceImpl(), new AppUpdateInfoServiceImpl());

        // LibGL
        GLEngineFactory.init(getApplication());

        // Lottie
        LottieTask.EXECUTOR = RxSchedulers.sMiddleIOExecutor;

        // 平台相关
        taskGraph.addTask(new PlatformUtilInitTask());

        // Push
        taskGraph.addTask(new PushServiceUtilInitTask());

        // Share
        taskGraph.addTask(new ShareUtilInitTask());

        // Repositories are registered after the graph tasks are added and before the reflective
        // SDK settings are applied.
        registerFetcher();

        disableCollectAppInstallStatus();
        // The channel plugin is notified only after the reflective settings have been attempted.
        DefaultChannelPlugin.sChannelPlugin.onMainProcessInit();

        // 无障碍检测
        RxSchedulers.runIO(SecurityDetectionHelper::reportA11yOnStartup);

        // 广告-模拟点击检测初始化
        AdPolicyHelper.initEmulateTouchDetection(application);
    }

    /**
     * Registers four repositories with FetcherRegistry, each keyed by its own class. Each
     * createFetcher builds a new instance, and any reuse of that instance is left to
     * SingletonFetcher.
     */
    private void registerFetcher() {
        FetcherRegistry.registerFetcher(PreloadViewCache.class, new SingletonFetcher<PreloadViewCache>() {
            @Override
            public PreloadViewCache createFetcher() {
                return new PreloadViewCache();
            }
        });
        FetcherRegistry.registerFetcher(OGameResRedDotRepo.class, new SingletonFetcher<OGameResRedDotRepo>() {
            @Override
            public OGameResRedDotRepo createFetcher() {
                return new OGameResRedDotRepo();
            }
        });

        FetcherRegistry.registerFetcher(OGameCommonlyUsedSkinRepo.class, new SingletonFetcher<OGameCommonlyUsedSkinRepo>() {
            @Override
            public OGameCommonlyUsedSkinRepo createFetcher() {
                return new OGameCommonlyUsedSkinRepo();
            }
        });

        FetcherRegistry.registerFetcher(StoreVipInfoRepo.class, new SingletonFetcher<StoreVipInfoRepo>() {
            @Override
            public StoreVipInfoRepo createFetcher() {
                return new StoreVipInfoRepo();
            }
        });
    }
}
