/*
 * Builds the parameter maps for ad-related server calls and posts each one through
 * SkHttpClient.post, wrapping the caller's callback in the matching handler. The count methods
 * report ad shows to one of two endpoints: AD_API_AD_COUNT takes a times value and
 * UPLOAD_CUSTOM_AD does not. The tobid and yyb variants receive a JSON string instead of a
 * platform name and split it into network and eCPM fields, falling back to the raw string when it
 * does not parse. The remaining methods fetch ad config, ask the server to verify a reward, and
 * report video ad actions.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.ad.utils.ADLogUtil;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.advertisement.ADActionType;
import com.talvavia.snake.module.advertisement.VideoAdContact;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.ad.AdConfigHandler;
import com.talvavia.snake.net.http.handler.ad.AdCountHandler;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送广告展示数据到服务器
 */
public class ADShowApi {

    /**
     * Numbers and the platform are sent as strings; concatenating with an empty string turns a
     * null adPlatform into the text null rather than failing.
     */
    public static void adCount(String adPlatform, int type, int times, AdCountHandler.Callback cb) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("ad_platform", adPlatform + "");
        new_params.put("type", type + "");
        new_params.put("times", times + "");
        SkHttpClient.post(UrlConfig.AD_API_AD_COUNT, new_params, new AdCountHandler(cb));
    }

    /**
     * Same parameters as adCount without the times field, posted to UPLOAD_CUSTOM_AD instead.
     */
    public static void adCustomCount(String adPlatform, int type, AdCountHandler.Callback cb) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("ad_platform", adPlatform + "");
        new_params.put("type", type + "");
        SkHttpClient.post(UrlConfig.UPLOAD_CUSTOM_AD, new_params, new AdCountHandler(cb));
    }

    public static void getAdConfig(String adPlatform, AdConfigHandler.Callback callback) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("ad_platform", adPlatform + "");
        SkHttpClient.post(UrlConfig.CONFIG_GET_AD_CONFIG, new_params, new AdConfigHandler(callback));
    }

    //----------------- tobid打点接口 ------------------------- start
    public static void tobidAdShowCount(String eCpmStr, int type, int times, AdCountHandler.Callback cb) {
        // eCpmStr is read as a JSON object: for {"network_id":"7","ecpm":"12.5"} the map gets
        // ad_platform 7 and ad_ecpm 12.5, and a missing key yields an empty string rather than an
        // error.
        HashMap<String, String> new_params = new HashMap<>();
        JSONObject tobidJSONHelper;
        try {
            tobidJSONHelper = new JSONObject(eCpmStr);
            String unitPriceLevel = tobidJSONHelper.optString("network_id", "");
            String ecpmStr = tobidJSONHelper.optString("ecpm", "");
            new_params.put("ad_platform", unitPriceLevel);
            new_params.put("ad_ecpm", ecpmStr);
        } catch (JSONException e) {
            // Text that is not JSON, such as abc, is sent unchanged as ad_platform, and no ad_ecpm
            // entry is added.
            new_params.put("ad_platform", eCpmStr + "");
        }


        new_params.put("type", type + "");
        new_params.put("times", times + "");
        SkHttpClient.post(UrlConfig.AD_API_AD_COUNT, new_params, new AdCountHandler(cb));

    }

    /**
     * Parses eCpmStr the same way as tobidAdShowCount, but posts to UPLOAD_CUSTOM_AD and sends no
     * times.
     */
    public static void tobidAdShowCustomCount(String eCpmStr, int type, AdCountHandler.Callback cb) {
        HashMap<String, String> new_params = new HashMap<>();
        JSONObject tobidJSONHelper;
        try {
            tobidJSONHelper = new JSONObject(eCpmStr);
            String unitPriceLevel = tobidJSONHelper.optString("network_id", "");
            String ecpmStr = tobidJSONHelper.optString("ecpm", "");
            new_params.put("ad_platform", unitPriceLevel);
            new_params.put("ad_ecpm", ecpmStr);
        } catch (JSONException e) {
            new_params.put("ad_platform", eCpmStr + "");
        }
        new_params.put("type", type + "");
        SkHttpClient.post(UrlConfig.UPLOAD_CUSTOM_AD, new_params, new AdCountHandler(cb));
    }
    //----------------- tobid打点接口 ------------------------- end


    //----------------- yingyongbao打点接口 ------------------------- start
    public static void yybAdShowCount(String eCpmStr, int type, int times, AdCountHandler.Callback cb) {
        // Builds the same parameters as tobidAdShowCount and posts them to the same endpoint.
        HashMap<String, String> new_params = new HashMap<>();
        JSONObject tobidJSONHelper;
        try {
            tobidJSONHelper = new JSONObject(eCpmStr);
            String unitPriceLevel = tobidJSONHelper.optString("network_id", "");
            String ecpmStr = tobidJSONHelper.optString("ecpm", "");
            new_params.put("ad_platform", unitPriceLevel);
            new_params.put("ad_ecpm", ecpmStr);
        } catch (JSONException e) {

            // As in the tobid methods, an unparseable eCpmStr becomes ad_platform as is.
            new_params.put("ad_platform", eCpmStr + "");
        }


        new_params.put("type", type + "");
        new_params.put("times", times + "");
        SkHttpClient.post(UrlConfig.AD_API_AD_COUNT, new_params, new AdCountHandler(cb));

    }

    /**
     * Does two things with eCpmStr. It first sends a NativeAdView event through AppStaticsUtil,
     * using the key ad_network instead of ad_platform, and then posts the count to
     * UPLOAD_CUSTOM_AD.
     */
    public static void yybAdShowCustomCount(String eCpmStr, int type, AdCountHandler.Callback cb) {
        // 神策打点
        AppStaticsUtil.EventBuilder builder = new AppStaticsUtil.EventBuilder()
                .eventId("NativeAdView");
        JSONObject tobidJSONHelper;
        try {
            tobidJSONHelper = new JSONObject(eCpmStr);
            String unitPriceLevel = tobidJSONHelper.optString("network_id", "");
            String ecpmStr = tobidJSONHelper.optString("ecpm", "");
            builder.addParam("ad_network", unitPriceLevel);
            builder.addParam("ad_ecpm", ecpmStr);
        } catch (JSONException e) {
            builder.addParam("ad_network", eCpmStr);
        }
        // The event is sent before the request is built and does not depend on the request's
        // result.
        builder.sendToSensor();

        HashMap<String, String> new_params = new HashMap<>();
        try {
            // eCpmStr is parsed a second time to fill the request map, with the same fallback to
            // the raw string that the event uses.
            tobidJSONHelper = new JSONObject(eCpmStr);
            String unitPriceLevel = tobidJSONHelper.optString("network_id", "");
            String ecpmStr = tobidJSONHelper.optString("ecpm", "");
            new_params.put("ad_platform", unitPriceLevel);
            new_params.put("ad_ecpm", ecpmStr);
        } catch (JSONException e) {
            new_params.put("ad_platform", eCpmStr + "");
        }
        new_params.put("type", type + "");
        SkHttpClient.post(UrlConfig.UPLOAD_CUSTOM_AD, new_params, new AdCountHandler(cb));
    }
    //----------------- yingyongbao打点接口 ------------------------- end

    public static void verifyRewardAD(int showType, String provider, VerifyRewardHandler.Callback cb) {
        // show_type and provider are the fields common to all three verifyRewardAD overloads; each
        // one wraps cb in a VerifyRewardHandler and posts to AD_VERIFY_REWARD.
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("show_type", String.valueOf(showType));
        new_params.put("provider", provider);
        SkHttpClient.post(UrlConfig.AD_VERIFY_REWARD, new_params, new VerifyRewardHandler(cb));
    }

    public static void videoUpload(final int module, final ADActionType type, final CommonHandler.CommonCallback callback) {
        // The log entry is written on the calling thread, before the request is queued.
        ADLogUtil.video("video_report", VideoAdContact.getAdLog(module, type));
        final HashMap<String, String> new_params = new HashMap<>();
        new_params.put("module", String.valueOf(module));
        new_params.put("type", type.toString());
        // Only the post is moved onto the UI thread through MainHandlerUtil; the map is final and
        // complete before this point, so the lambda only reads it.
        MainHandlerUtil.runOnUiThread(() -> {
            SkHttpClient.post(UrlConfig.VIDEO_UPLOAD_API, new_params, new CommonHandler(
                    callback));
        });
    }

    public static void verifyRewardAD(int showType, String provider, Map<String, String> extra, VerifyRewardHandler.Callback cb) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("show_type", String.valueOf(showType));
        new_params.put("provider", provider);
        // extra is merged after show_type and provider, so a key of the same name in extra
        // replaces them; a null extra sends only the two base fields.
        if (extra != null) {
            new_params.putAll(extra);
        }
        SkHttpClient.post(UrlConfig.AD_VERIFY_REWARD, new_params, new VerifyRewardHandler(cb));
    }

    public static void verifyRewardAD(int showType, String provider, String chest_id, VerifyRewardHandler.Callback cb) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("show_type", String.valueOf(showType));
        new_params.put("provider", provider);
        // Adds chest_id to the two base fields as given.
        new_params.put("chest_id", chest_id);
        SkHttpClient.post(UrlConfig.AD_VERIFY_REWARD, new_params, new VerifyRewardHandler(cb));
    }


}
