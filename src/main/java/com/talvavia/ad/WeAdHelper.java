/*
 * Entry point a host app uses to start ad support and to classify splash info. getAdType maps a
 * SplashInfo's platform and image fields to one of the ADTYPE constants. initApp asks the injected
 * server for its config through a callback. When that config says ads are open, it sets up the
 * image loader and then configures the interstitial, video and custom managers in turn. Each
 * manager is fed from the injected ad config, the server's weights and the host's report listener.
 */
package com.talvavia.ad;

import android.text.TextUtils;

import com.talvavia.ad.base.IADReport;
import com.talvavia.ad.base.IServerConfigCallback;
import com.talvavia.ad.base.WeAdInjectServer;
import com.talvavia.ad.entity.ADConfig;
import com.talvavia.ad.entity.ADServerConfig;
import com.talvavia.ad.utils.NetImageUtil;
import com.talvavia.ad.utils.imageloader.IImageLoader;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.adbase.entity.SplashInfo;

/**
 * 客户端接入
 *
 */
public class WeAdHelper {
    public static final int ADTYPE_INVALID = 0;// 无效
    public static final int ADTYPE_VIVO_ICON = 1; // icon
    public static final int ADTYPE_VIVO_IMAGE1280_720 = 2; // 大图
    public static final int ADTYPE_OPPO_IMAGE640_320 = 3;   // oppo大尺寸图 比例640:320
    public static final int ADTYPE_OPPO_IMAGE320_210 = 4;   // oppo小尺寸图 比例320:210

    /**
     * 获得广告类型
     *
     * @param splashInfo 开屏广告信息
     * @return 返回广告类型
     */
    public static int getAdType(SplashInfo splashInfo) {
        // Null info, and any platform or field combination not matched below, falls through to
        // ADTYPE_INVALID.
        if (splashInfo == null) {
            return ADTYPE_INVALID;
        } else {
            // For vivo a non-empty imageUrl wins over iconUrl, so info that has both returns
            // ADTYPE_VIVO_IMAGE1280_720.
            if ("vivo".equals(splashInfo.systemType)) {
                // vivo开发平台
                if (splashInfo.imageUrl != null && !TextUtils.isEmpty(splashInfo.imageUrl)) {
                    // 大图
                    return ADTYPE_VIVO_IMAGE1280_720;
                }
                if (splashInfo.iconUrl != null && !TextUtils.isEmpty(splashInfo.iconUrl)) {
                    // 小图icon
                    return ADTYPE_VIVO_ICON;
                }
            } else if ("oppo".equals(splashInfo.systemType)) {
                // Oppo info is classified only by extDesc; its URLs are not looked at here.
                if ("oppo_splash_640".equals(splashInfo.extDesc)) {
                    return ADTYPE_OPPO_IMAGE640_320;
                } else if ("oppo_splash_320".equals(splashInfo.extDesc)) {
                    return ADTYPE_OPPO_IMAGE320_210;
                }
            }
        }
        return ADTYPE_INVALID;
    }

    /**
     * 初始化application
     *
     * @param injectServer 提供服务器配置与广告配置
     * @param appConfig    app配置参数
     */
    public static void initApp(final WeAdInjectServer injectServer, final IImageLoader iImageLoader, final AppConfig appConfig, final IADReport iadReport) {
        // Without an injected server nothing is requested and no manager is set up.
        if (injectServer == null) {
            return;
        }

        // 请求服务器广告开关
        injectServer.getServerConfig(new IServerConfigCallback() {
            @Override
            public void callback(ADServerConfig adServerConfig) {
                // A missing config, or one that reports ads closed, turns off only the
                // interstitial manager's switch and skips all of the setup below.
                if (adServerConfig == null || !adServerConfig.isAdOpen()) {
                    // 如果拉取不到
                    // false代表关闭广告
                    WeInterstitialManager.getInstance().setAdSwitch(false);
                    return;
                }

                // 初始化图片
                NetImageUtil.init(iImageLoader);

                // 1、初始化第三方广告
                ADConfig adConfig = injectServer.getWeAdConfig();

                // 插屏初始化
                // 注册广告平台
                WeInterstitialManager.getInstance().registerPlatformAd(adConfig.tableADS);
                // Each manager gets its platforms registered first, then its weights (or local
                // priority when ignoreServerConfig is true), then app init, and the report
                // listener last. setReportListener attaches listeners only to the entries present
                // when it runs.
                WeInterstitialManager.getInstance().setServerAdConfig(adServerConfig.interstitialConfig, adServerConfig.ignoreServerConfig);
                // app初始化
                WeInterstitialManager.getInstance().initApp(adConfig.application, appConfig);

                // 事件上报
                WeInterstitialManager.getInstance().setReportListener(iadReport);

                // Video setup follows the same order and also receives the injected extra
                // conditions before its report listener.
                WeVideoManager.getInstance().registerPlatformAd(adConfig.videoADS);
                WeVideoManager.getInstance().setServerAdConfig(adServerConfig.videoConfig, adServerConfig.ignoreServerConfig);
                // app初始化
                WeVideoManager.getInstance().initApp(adConfig.application, appConfig);
                // 初始化外部条件
                WeVideoManager.getInstance().initExtraCondition(injectServer.getAdExtraCond());
                // 事件上报
                WeVideoManager.getInstance().setReportListener(iadReport);

                // 自定义广告初始化
                // 注册广告平台
                WeCustomManager.getInstance().registerPlatformAd(adConfig.customADS);
                WeCustomManager.getInstance().setServerAdConfig(adServerConfig.customConfig, adServerConfig.ignoreServerConfig);
                // app初始化
                WeCustomManager.getInstance().initApp(adConfig.application, appConfig);
                // 事件上报
                WeCustomManager.getInstance().setReportListener(iadReport);
            }
        });
    }
}
