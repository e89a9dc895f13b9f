/*
 * Supplies the ad sources for each slot type, the SDK names to filter, and whether server ad
 * switches are ignored.
 */
package com.talvavia.snake.module.advertisement;

import com.talvavia.adbase.AdTypeBase;

import java.util.ArrayList;

public interface IUnityADSdkApi {

    ArrayList<AdTypeBase> getCustomAd();

    ArrayList<AdTypeBase> getInterstitialAd();

    ArrayList<AdTypeBase> getVideoAd();

    ArrayList<String> GetFilterList();

    // 是否忽略服务器广告开关配置
    boolean isIgnoreServerConfig();
}
