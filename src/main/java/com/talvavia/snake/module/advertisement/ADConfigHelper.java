/*
 * Wires the ad SDK into the app. A static block picks an IUnityADSdkApi, and initConfig registers
 * a slot-key provider, an event reporter, a server-config injector and an image loader with
 * WeAdHelper. The injector answers the SDK's config request by loading the app's ad config through
 * ADManager and turning its grade lists into an ADServerConfig. On success or failure it then
 * schedules video initialisation one second later. Local ad lists and the ignore-server flag come
 * from the chosen IUnityADSdkApi. Its filter set removes interstitial slots only in a process
 * whose name contains "cocos".
 */
package com.talvavia.snake.module.advertisement;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.widget.ImageView;

import com.talvavia.ad.WeAdHelper;
import com.talvavia.ad.base.IADReport;
import com.talvavia.ad.base.IAdCondition;
import com.talvavia.ad.base.IServerConfigCallback;
import com.talvavia.ad.base.WeAdInjectServer;
import com.talvavia.ad.entity.ADConfig;
import com.talvavia.ad.entity.ADServerConfig;
import com.talvavia.ad.entity.KeyValueParam;
import com.talvavia.ad.statics.StaticsHelper;
import com.talvavia.ad.utils.imageloader.IImageLoader;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.entity.AdTypeConfig;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.net.http.handler.ad.AdConfigHandler;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ADConfigHelper {
    /**
     * Never null after class initialisation: either the reflective instance or the empty default.
     */
    private static IUnityADSdkApi unityADSdkApi;
    private static AppConfig appConfig = new AppConfig();

    /**
     * Interstitial slot ids to drop in a cocos process; filled once, in the static block.
     */
    private static Set<String> filterList = new HashSet<>();

    static {
        try {
            // The api is created through its public no-argument constructor. Any exception in this
            // block, including one from GetFilterList, replaces it with the empty default.
            Class<?> apiClass = UnityADSdkApi.class;
            Constructor constructor = apiClass.getConstructor();
            unityADSdkApi = (IUnityADSdkApi) constructor.newInstance();
            ArrayList<String> unityFilterList = unityADSdkApi.GetFilterList();
            // A null filter list leaves the set empty, so nothing is filtered.
            if (unityFilterList != null) {
                filterList.addAll(unityFilterList);
            }
            System.out.println("Loaded IUnityADSdkApi config for: " + unityADSdkApi.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
            unityADSdkApi = new DefaultUnityADSdkApi();
        }
    }

    /**
     * The fallback declares no local ads and no filter ids, and it keeps server config in effect.
     */
    private static class DefaultUnityADSdkApi implements IUnityADSdkApi {
        @Override
        public ArrayList<String> GetFilterList() {
            return new ArrayList<>();
        }

        @Override
        public ArrayList<AdTypeBase> getCustomAd() {
            return new ArrayList<>();
        }

        @Override
        public ArrayList<AdTypeBase> getInterstitialAd() {
            return new ArrayList<>();
        }

        @Override
        public ArrayList<AdTypeBase> getVideoAd() {
            return new ArrayList<>();
        }

        @Override
        public boolean isIgnoreServerConfig() {
            return false;
        }
    }

    public static void initConfig(final Application app, IADReport report) {
        // The slot-key provider is installed before WeAdHelper.initApp, so it is in place when the
        // SDK starts.
        setDynamicProvider();
        // The reporter ignores the context and forwards each event and its parameters to
        // PerfStaticsUtil.
        StaticsHelper.getInstance().setReporter(
                (context, event, param1) -> PerfStaticsUtil.onNormalMapEvent(event, param1));
        WeAdHelper.initApp(new WeAdInjectServer() {
                               @Override
                               public void getServerConfig(final IServerConfigCallback iServerConfigCallback) {
                                   // A fresh config is built for each request, with
                                   // ignoreServerConfig taken from the chosen api.
                                   final ADServerConfig adServerConfig = new ADServerConfig();
                                   adServerConfig.ignoreServerConfig = unityADSdkApi.isIgnoreServerConfig();
                                   ADManager.getInstance().getAdConfig(new AdConfigHandler.Callback() {
                                       @Override
                                       public void onFail(String msg) {
                                           // On failure, ads are switched off, and the callback
                                           // still receives a config with empty slot lists.
                                           adServerConfig.ad_switch = false;
                                           if (iServerConfigCallback != null) {
                                               iServerConfigCallback.callback(adServerConfig);
                                           }
                                           // HomeActivity.homeActivity is read when the delayed
                                           // task runs, 1000 ms later, not when the task is
                                           // posted.
                                           MainHandlerUtil.postDelay(() -> {
                                               ADHelper.initVideo(HomeActivity.homeActivity);
                                           }, 1000);
                                       }

                                       @Override
                                       public void onSuccess(com.talvavia.snake.model.entity.ad.AdConfig adConfig, String data) {
                                           boolean isCocosProcess = SkApplication.getCurProcessName(SkApplication.getInstance()).contains("cocos");
                                           adServerConfig.ad_switch = adConfig.isMainSwtichOpen();
                                           for (com.talvavia.snake.model.entity.ad.AdConfig.IntertitialGrade custom : adConfig.intertitialGrades) {
                                               // Example: in a process named with "cocos", an
                                               // interstitial whose id is in filterList is skipped.
                                               // In any other process every interstitial is kept.
                                               // Video and custom grades are never filtered.
                                               if (!isCocosProcess || !filterList.contains(custom.id)) {
                                                   adServerConfig.interstitialConfig.add(new KeyValueParam(custom.id, custom.grade));
                                               }
                                           }
                                           for (com.talvavia.snake.model.entity.ad.AdConfig.VideoGrade custom : adConfig.videoGrades) {
                                               adServerConfig.videoConfig.add(new KeyValueParam(custom.id, custom.grade));
                                           }
                                           // Excessive-ad grades feed the SDK's custom slot list.
                                           for (com.talvavia.snake.model.entity.ad.AdConfig.ExcessiveAdGrade custom : adConfig.excessiveGrades) {
                                               adServerConfig.customConfig.add(new KeyValueParam(custom.id, custom.grade));
                                           }
                                           if (iServerConfigCallback != null) {
                                               iServerConfigCallback.callback(adServerConfig);
                                           }
                                           MainHandlerUtil.postDelay(() -> {
                                               ADHelper.initVideo(HomeActivity.homeActivity);
                                           }, 1000);
                                       }
                                   });
                               }

                               @Override
                               public com.talvavia.ad.entity.ADConfig getWeAdConfig() {
                                   // Debug mode follows the FLAG_DEBUGGABLE bit of the app's
                                   // manifest flags.
                                   return ADConfig.newBuilder(app)
                                           .addTableAds(unityADSdkApi.getInterstitialAd())
                                           .addVideoAds(unityADSdkApi.getVideoAd())
                                           .addCustomAds(unityADSdkApi.getCustomAd())
                                           .setDebug((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                               }

                               @Override
                               public IAdCondition getAdExtraCond() {
                                   return ADConfigHelper.getExtraCondition();
                               }
                           }, new IImageLoader() {
                               @Override
                               public void preLoad(String... urls) {
                                   // null varargs mean there is nothing to preload.
                                   if (urls == null) {
                                       return;
                                   }
                                   // One try wraps the whole loop, so an exception on one url
                                   // skips the remaining urls.
                                   try {
                                       for (String url : urls) {
                                           ImageLoaderUtil.preload(SkApplication.getInstance(), url);
                                       }
                                   } catch (Throwable e) {
                                       e.printStackTrace();
                                   }
                               }

                               @Override
                               public void load(ImageView imageView, String url) {
                                   ImageLoaderUtil.loadNormalImage(url, imageView);
                               }
                           },
                appConfig, report);
    }

    private static IAdCondition getExtraCondition() {
        // The lambda is evaluated each time the SDK asks, so it reflects the current super-card
        // setting.
        return () -> ADHelper.isSuperADCardEnabled();
    }


    /**
     * 设置广告位的动态配置
     */
    private static void setDynamicProvider() {
        // The provider runs for each AdTypeConfig. It matches tag to ad_key ignoring case, and
        // type exactly.
        AdTypeConfig.dynamicAppidAppkeyProvider = adTypeConfig -> {
            com.talvavia.snake.model.entity.ad.AdConfig mAdConfig = ADManager.getInstance().mAdConfig;
            // With no loaded config or an empty key list, the slot keeps its local key and
            // position.
            if (mAdConfig != null && !CollectionUtil.isEmpty(mAdConfig.adKeyConfigs)) {
                for (com.talvavia.snake.model.entity.ad.AdConfig.AdAppidConfig adAppidConfig : mAdConfig.adKeyConfigs) {
                    if (adTypeConfig.tag.equalsIgnoreCase(adAppidConfig.ad_key) && adTypeConfig.type == adAppidConfig.type) {
                        // A mismatch between local and server values is only logged; the server
                        // values are applied either way.
                        if (!StringUtil.equal(adTypeConfig.adKey, adAppidConfig.app_id) || !StringUtil.equal(adTypeConfig.adPos, adAppidConfig.ad_id)) {
                            LogUtils.e("talvavia_ad", "------warning-------" + adAppidConfig.toString() + " donot match local");
                        }
                        // The loop does not stop at a match, so when several entries match, the
                        // last one wins.
                        adTypeConfig.adKey = adAppidConfig.app_id;
                        adTypeConfig.adPos = adAppidConfig.ad_id;
                        LogUtils.e("talvavia_ad", adAppidConfig.toString());
                    }
                }
            }
        };
    }
}
