/*
 * Static entry points that the Cocos script side calls into Java. Apart from formJsonDataNoEncode,
 * every method forwards unchanged to one shared CocosInterfaceApi instance and returns its result
 * where there is one. formJsonDataNoEncode is also the envelope builder that Java2Js uses for
 * every callback it sends back.
 */
package com.talvavia.snake.cocos;

public class Js2Java {
    /**
     * Created once when the class initializes and shared by all the static forwarders, so any
     * state CocosInterfaceApi keeps lives for the whole process.
     */
    private static final CocosInterfaceApi mApi = new CocosInterfaceApi();

    /**
     * Builds the envelope by plain concatenation. data is inserted verbatim, so it must already be
     * JSON text or null, and msg is "success" whatever the code. For example, (200, "{\"seq\":1}")
     * gives {"code":200, "data":{"seq":1}, "msg":"success"}.
     */
    public static String formJsonDataNoEncode(int code, String data){
        return "{\"code\":" +code+ ", \"data\":"+data+", \"msg\":\"success\"}";
    }

    //获取App全局配置信息
    public static String GetAppInfo() {
        return mApi.GetAppInfo();
    }

    /**
     * Returns nothing directly. Nothing in this method carries a result back; Java2Js has a
     * CallGetGameModeIdRsp callback keyed by seq.
     */
    public static void getGameModeId(String jsonParams){mApi.getGameModeId(jsonParams);}

    //获取音频配置
    public static String GetAudioSetting(){
        return mApi.GetAudioSetting();
    }

    //获取通用配置
    public static String GetCommonSetting(){
        return mApi.GetCommonSetting();
    }

    //获取UID
    public static String GetSelfUid(){
        return mApi.GetSelfUid();
    }

    public static void HideLoadingView(){
        mApi.HideLoadingView();
    }

    //获取用户头像
    public static void GetUserHeadImg(String jsonParams){
        mApi.GetUserHeadImg(jsonParams);
    }


    //播放震动
    public static void PlayVibrate(String data){
        mApi.PlayVibrate(data);
    }



    //请求广告
    public static void WatchAd(String data){
        mApi.WatchAd(data);
    }

    //页面切换通知
    public static void AppViewScreen(String name){
        mApi.AppViewScreen(name);
    }

    //打点事件统计开始
    public static void EventStart(String eventName){
        mApi.EventStart(eventName);
    }

    //打点事件统计结束
    public static void EventEnd(String eventName){
        mApi.EventEnd(eventName);
    }

    //切换屏幕方向
    public static void changeOrientation(){
        mApi.changeOrientation();
    }

    //cocos 更新 货币
    public static void updateCurrency(String data) {
        mApi.updateCurrency(data);
    }

    //cocos 获取道具配置
    public static void getItemConfig(String data) {
        mApi.getItemConfig(data);
    }

    //cocos 获取全局Config配置数据
    public static void getConfig(String data){
        mApi.getConfig(data);
    }

    //复制资源
    public static boolean copyToCocos(String src, String dst){
        // Returns CocosInterfaceApi's boolean result unchanged; this layer neither checks the
        // paths nor catches exceptions.
        return mApi.copyToCocos(src,dst);
    }

    //web -> native Track统计
    public static void Track(String data){
        mApi.Track(data);
    }

    // 请求App购买Apple
    public static void BuyApple(String data) {
        mApi.BuyApple(data);
    }

    // 请求App购买商品
    public static void PurchaseProduct(String data) {
        mApi.PurchaseProduct(data);
    }

    //closeWebView
    public static void closeWebView(String data){
        mApi.closeWebView(data);
    }

    // 插屏广告
    public static void ShowInterstitial(String data){
        mApi.ShowInterstitial(data);
    }

    //NativeAdvertising
    public static String NativeAdvertising(String data){
        return mApi.NativeAdvertising(data);
    }

    //是否有广告
    public static boolean HaveAd(String data){
        // As with every forwarder here, an exception from the API call is not caught and reaches
        // the Cocos caller.
        return  mApi.HaveAd(data);
    }

    //跳转
    public static void jump(String data){
        mApi.jump(data);
    }

    public static void  alertAward(String data){
        mApi.alertAward(data);
    }

    public static void customAdExposure() {
        mApi.customAdExposure();
    }

    public static void OnCustomAdInit() {
        mApi.OnCustomAdInit();
    }

    public static void notifyRedDot(String data) {
        mApi.notifyRedDot(data);
    }

    public static void hideMusic(String data) {
        mApi.hideMusic(data);
    }
}
