/*
 * Defines ad-related analytics event names as interface constants. They cover ad verification
 * results, placement exposure and clicks, splash ads, SDK load checks, and the rewarded video,
 * interstitial and native ad events. Every value is PascalCase and equal to its constant's name.
 */
package com.talvavia.snake.helper.statictics.contants.ad;

public interface AdStaticsConstants {
    String JSShowADFail = "JSShowADFail";

    //网络请求事件
    String JSShowADVerifySuccess = "JSShowADVerifySuccess";//广告验证成功次数
    String JSShowADVerifyFail = "JSShowADVerifyFail";//广告验证失败次数
    //广告详情
    String AdPositionView = "AdPositionView";//广告位置曝光
    String AdPositionClick = "AdPositionClick";//广告位置点击
    String AdViewError = "AdViewError";
    String SplashAdView= "SplashAdView";
    String SplashAdClick= "SplashAdClick";

    //广告sdk读取事件
    String AdCheck = "AdCheck";
    String InterstitialAdCheck = "InterstitialAdCheck";
    String NativeAdCheck = "NativeAdCheck";

    //激励视频事件
    String AdViewStart = "AdViewStart";//激励视频广告开始
    String AdViewClick = "AdViewClick";//激励视频广告点击
    String AdViewComplete = "AdViewComplete";//激励视频广告观看完成

    //插屏广告事件
    String InterstitialAdView = "InterstitialAdView";
    String InterstitialAdClick = "InterstitialAdClick";
    String InterstitialAdClose = "InterstitialAdClose";

    //原生广告事件
    String NativeAdView = "NativeAdView";
    String NativeAdClick = "NativeAdClick";

}
