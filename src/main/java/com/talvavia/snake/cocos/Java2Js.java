/*
 * Sends native-to-Cocos callbacks. Each Call method builds a small JSONObject and wraps its text
 * with Js2Java.formJsonDataNoEncode into a code/data/msg envelope. It then logs the envelope,
 * turns it into a quoted Base64 literal with base64Encode, and passes that to
 * CocosContext.invokeCocosData under a fixed "Java2Js." name. Most replies include a seq field so
 * the script side can match a reply to its request. The envelope code is 200 except in the config
 * and item-config replies, which pass the caller's code through.
 */
package com.talvavia.snake.cocos;

import android.util.Base64;

import com.talvavia.skcocos.CocosContext;
import com.talvavia.snake.lib.util.framework.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Java2Js {

    /**
     * Encodes the string's default-charset bytes with NO_WRAP, so the output has no line breaks,
     * and surrounds it with double quotes so it can be used as a string literal; for example "ab"
     * becomes "\"YWI=\"". If anything throws, such as a null argument, the stack trace is printed
     * and null is returned.
     */
    public static String base64Encode(String data){
        String result = null;
        try {
            result = '"' + Base64.encodeToString(data.getBytes(), Base64.NO_WRAP) + '"';
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    //cocos 激活Activity回调
    public static void CallOnShow(int interval){
        try{
            // The interval argument is sent under the key "count", so the payload is, for example,
            // {"code":200, "data":{"count":3}, "msg":"success"}.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("count", interval);
            String data = Js2Java.formJsonDataNoEncode(200, jsonObj.toString());
            LogUtils.e("999", "-------> Java2Js onShow data=" + data);
            CocosContext.invokeCocosData("Java2Js.onShow", base64Encode(data));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    //cocos 隐藏Activity回调
    public static void CallOnHide(){
        try{
            // An empty object is sent, so the data field is always {}.
            JSONObject jsonObj = new JSONObject();
            String data = Js2Java.formJsonDataNoEncode(200, jsonObj.toString());
            LogUtils.e("999", "-------> Java2Js onHide data=" + data);
            CocosContext.invokeCocosData("Java2Js.onHide", base64Encode(data));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void CallGetConfigRsp(int code, int seq, String config){
        try{
            JSONObject jsonObj = new JSONObject();
            // The config is put in as a JSON string value, so any quotes inside it are escaped;
            // the script side receives a string to parse, not a nested object.
            jsonObj.put("config", config);
            jsonObj.put("seq", seq);

            String data = Js2Java.formJsonDataNoEncode(code, jsonObj.toString());
            LogUtils.e("999", "-------> Java2Js CallGetConfigRsp data=" + data);
            CocosContext.invokeCocosData("Java2Js.getConfigRsp", base64Encode(data));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void CallGetGameModeIdRsp(int seq, int game_mode_id){
        try{
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("game_mode_id", game_mode_id);
            jsonObj.put("seq", seq);

            // Unlike the config reply, the envelope code here is always 200.
            String data = Js2Java.formJsonDataNoEncode(200, jsonObj.toString());
            LogUtils.e("999", "-------> Java2Js GetGameModeIdRsp data=" + data);
            CocosContext.invokeCocosData("Java2Js.getGameModeIdRsp", base64Encode(data));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void CallGetItemConfigRsp(int code, int seq, String itemConfig){
        try{
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("seq", seq);
            // Like config, itemConfig is carried as an escaped string value, and the caller's code
            // becomes the envelope code.
            jsonObj.put("itemConfig", itemConfig);

            String data = Js2Java.formJsonDataNoEncode(code, jsonObj.toString());
            LogUtils.e("999", "-------> Java2Js CallGetItemConfigRsp data=" + data);
            CocosContext.invokeCocosData("Java2Js.getItemConfigRsp", Java2Js.base64Encode(data));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // 获取头像回调
    public static void CallGetUserHeadImgRsp(int seq, String headimg_path, String headimg_full_path) {
        // Only the puts are inside the try. If one fails, the envelope is still built and sent
        // with whatever fields were already added.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("seq", seq);
            jsonObj.put("headimg_path", headimg_path);
            jsonObj.put("headimg_full_path", headimg_full_path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = Js2Java.formJsonDataNoEncode(200, jsonObj.toString());
        LogUtils.e("999", "-------> Java2Js UserHeadImgRsp data=" + data);
        CocosContext.invokeCocosData("Java2Js.GetUserHeadImgRsp", base64Encode(data));
    }

    public static void CallRefreshWebFromNative(){
        // Passing null makes the data field the literal null: {"code":200, "data":null,
        // "msg":"success"}. No try surrounds these steps, so an exception reaches the caller.
        String data = Js2Java.formJsonDataNoEncode(200, null);
        LogUtils.e("999", "-------> Java2Js refreshWebFromNative data=" + data);
        CocosContext.invokeCocosData("Java2Js.refreshWebFromNative", base64Encode(data));
    }

    // 广告观看回调
    public static void CallWatchAdRsp(int seq, boolean watch_success) {
        // Same pattern as the head-image reply: a failed put is logged, and the reply is still
        // sent with code 200.
        JSONObject data = new JSONObject();
        try {
            data.put("seq", seq);
            data.put("watch_success", watch_success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String r = Js2Java.formJsonDataNoEncode(200, data.toString());
        LogUtils.e("999", "-------> Java2Js CallWatchAdRsp data=" + r);
        CocosContext.invokeCocosData("Java2Js.WatchAdRsp", base64Encode(r));
    }

    // 请求Cocos购买苹果回调
    public static void CallBuyAppleRsp(int seq, boolean buy_success) {
        // Has the same payload shape as CallBuyProductRsp(int, boolean) and differs only in the
        // Cocos method name it targets.
        JSONObject data = new JSONObject();
        try {
            data.put("seq", seq);
            data.put("buy_success", buy_success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String r = Js2Java.formJsonDataNoEncode(200, data.toString());
        LogUtils.e("999", "-------> Java2Js CallBuyAppleRsp data=" + r);
        CocosContext.invokeCocosData("Java2Js.buyAppleRsp", Java2Js.base64Encode(r));
    }

    // 请求Cocos购买商品回调
    public static void CallBuyProductRsp(int seq, boolean buy_success) {
        JSONObject data = new JSONObject();
        try {
            data.put("seq", seq);
            data.put("buy_success", buy_success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String r = Js2Java.formJsonDataNoEncode(200, data.toString());
        LogUtils.e("999", "-------> Java2Js CallBuyProductRsp data=" + r);
        CocosContext.invokeCocosData("Java2Js.buyProductRsp", Java2Js.base64Encode(r));
    }

    // Big Cocos 购买商品回调
    public static void CallBuyProductRsp(int code, boolean buy_success, int remain) {
        // The first argument, named code, is written under "seq" next to remain. The envelope code
        // is fixed at 200, and the target name is PurchaseProductRsp rather than buyProductRsp.
        JSONObject data = new JSONObject();
        try {
            data.put("seq", code);
            data.put("buy_success", buy_success);
            data.put("remain", remain);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String r = Js2Java.formJsonDataNoEncode(200, data.toString());
        LogUtils.e("999", "-------> Java2Js PurchaseProductRsp data=" + r);
        CocosContext.invokeCocosData("Java2Js.PurchaseProductRsp", Java2Js.base64Encode(r));
    }
}
