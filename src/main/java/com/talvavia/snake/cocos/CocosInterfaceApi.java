/*
 * Exposes Java methods to the Cocos game's JavaScript through @JavascriptInterface, so each
 * annotated method can be called by name from script. Most calls forward the JS payload to
 * CocosProvider.reqData under a fixed action string. The tracking calls fall back to local
 * statistics when the provider does not report success. String-returning getters wrap provider
 * data with Js2Java.formJsonDataNoEncode at status 200, while the config, item, game-mode and
 * head-image queries answer later through Java2Js callbacks that echo the request's seq so the
 * script can match replies. File writes are confined to paths under CocosContext.mResPath by
 * isInsideResPath.
 */
package com.talvavia.snake.cocos;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talvavia.skcocos.CocosCodeDef;
import com.talvavia.skcocos.CocosContext;
import com.talvavia.skcocos.internal.CocosProvider;
import com.talvavia.skcocosbridge.CocosLocalAbility;
import com.talvavia.snake.cocos.cocosInner.CocosStaticsUtil;
import com.talvavia.snake.helper.statictics.SensorDataUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cocos界面Js调用的Java接口
 */
@SuppressWarnings("unused")
public class CocosInterfaceApi {

    public CocosInterfaceApi() {
    }

    @JavascriptInterface
    public void AppViewScreen(String data) {
        // First asks the provider to handle the screen event; only a true result counts as
        // handled, and anything else (including a negative or unexpected reply) falls through to
        // local reporting below.
        boolean isSuccess = CocosCodeDef.isTrue(CocosProvider.reqData("ACTION_TRACK_APP_VIEW_SCREEN", data));

        if (isSuccess) {
            LogUtils.d("Js2Java", "---------> Js2Java appScreen data main process success");
        } else {
            try {
                LogUtils.d("Js2Java", "---------> Js2Java AppViewScreen cocos process data=" + data);
                // Local fallback: only a non-empty event_id is reported, so a payload without that
                // key is silently dropped; malformed JSON is caught and only printed.
                JsonParsing parse = new JsonParsing(data);
                String eventId = parse.get("event_id", "");
                if (!TextUtils.isEmpty(eventId)) {
                    ScreenStaticsUtil.onNormalEvent(eventId, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public String GetAppInfo() {
        LogUtils.d("Js2Java", "--------> Js2Java GetAppInfo");
        // Stays null if the provider call or wrapping throws, so the script receives null rather
        // than a wrapped error.
        String reqData = null;
        try {
            reqData = CocosProvider.reqData("get_app_info", "");
            reqData = Js2Java.formJsonDataNoEncode(200, reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reqData;
    }

    @JavascriptInterface
    public void BuyApple(String data) {
        try {
            LogUtils.d("Js2Java", "---------> Js2Java BuyApple data=" + data);
            CocosProvider.reqData("buy", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void EventStart(String data) {
        // Same provider-first pattern as AppViewScreen; locally the event_id starts a timed event
        // that EventEnd is expected to close with the same id.
        boolean isSuccess = CocosCodeDef.isTrue(CocosProvider.reqData("ACTION_TRACK_EVENT_START", data));

        if (isSuccess) {
            LogUtils.d("Js2Java", "---------> Js2Java EventStart data main process success");
        } else {

            try {
                LogUtils.d("Js2Java", "---------> Js2Java EventStart cocos process data=" + data);
                JsonParsing parse = new JsonParsing(data);
                String eventId = parse.get("event_id", "");
                if (!TextUtils.isEmpty(eventId)) {
                    SensorDataUtil.getInstance().beginEvent(eventId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void EventEnd(String data) {
        // Counterpart of EventStart: the local fallback ends the timed event begun under the same
        // event_id.
        boolean isSuccess = CocosCodeDef.isTrue(CocosProvider.reqData("ACTION_TRACK_EVENT_END", data));

        if (isSuccess) {
            LogUtils.d("Js2Java", "---------> Js2Java EventEnd data main process success");
        } else {
            try {
                LogUtils.d("Js2Java", "---------> Js2Java EventEnd cocos process data=" + data);
                JsonParsing parse = new JsonParsing(data);
                String eventId = parse.get("event_id", "");
                if (!TextUtils.isEmpty(eventId)) {
                    SensorDataUtil.getInstance().endEvent(eventId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public String GetSelfUid() {
        LogUtils.d("Js2Java", "--------> Js2Java GetSelfUid");
        String reqData = null;
        try {
            // Uses the same provider-then-wrap flow as GetAppInfo, with the "get_user_info"
            // action; returns null on failure.
            reqData = CocosProvider.reqData("get_user_info", "");
            reqData = Js2Java.formJsonDataNoEncode(200, reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reqData;
    }

    @JavascriptInterface
    public String GetAudioSetting() {
        LogUtils.d("Js2Java", "--------> Js2Java GetAudioSetting");
        JsonBuilder builder = new JsonBuilder();
        // Both flags default to true when the preference has never been written, so a fresh
        // install reports music and effects as on.
        builder
                .put("isBgmOn", GamePrefUtil.getInstance().getBoolean("game_bg_voc", true).booleanValue())
                .put("isEffectOn", GamePrefUtil.getInstance().getBoolean("game_voc", true).booleanValue());
        String data = Js2Java.formJsonDataNoEncode(200, builder.toJson());

        LogUtils.e("999", "--------> Js2Java GetAudioSetting, result:" + data);

        return data;
    }

    @JavascriptInterface
    public String GetCommonSetting() {
        String reqData = null;
        try {
            // Unlike the other getters this does not log the call; a failure likewise leaves the
            // result null.
            reqData = CocosProvider.reqData("GetCommonSetting", "");
            reqData = Js2Java.formJsonDataNoEncode(200, reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqData;
    }

    @JavascriptInterface
    public String NativeAdvertising(String req_data) {
        LogUtils.d("Js2Java", "--------> Js2Java NativeAdvertising");
        // Returns an empty string regardless of req_data, and OnCustomAdInit below only logs.
        return "";
    }

    @JavascriptInterface
    public void OnCustomAdInit() {
        LogUtils.d("Js2Java", "--------> Js2Java OnCustomAdInit");
    }

    @JavascriptInterface
    public void PlayVibrate(String req_data) {
        try {
            LogUtils.d("Js2Java", "---------> Js2Java PlayVibrate data=" + req_data);
            JsonParsing jsonParser = new JsonParsing(req_data);
            // The duration defaults to 0.05 when the payload lacks a duration key; the value goes
            // to CocosContext.vibrate unchanged.
            float duration = jsonParser.get("duration", 0.05f);
            CocosContext.vibrate(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void PurchaseProduct(String req_data) {
        try {
            LogUtils.d("Js2Java", "---------> Js2Java PurchaseProduct data=" + req_data);
            CocosProvider.reqData("buy_apple", req_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void ShowInterstitial(String req_data) {
        try {
            LogUtils.d("Js2Java", "---------> Js2Java ShowInterstitial");
            // The request is posted to the main thread, so it runs after this method returns; its
            // result is discarded and an exception thrown inside the runnable is not caught by
            // this try.
            MainHandlerUtil.post(() -> CocosProvider.reqData("ACTION_GET_READY_INTER_LIST", req_data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void Track(String postData) {
        // Provider first; if it does not confirm, the raw JSON is parsed and passed to
        // CocosStaticsUtil.onTrack in this process.
        boolean res = CocosCodeDef.isTrue(CocosProvider.reqData("ACTION_TRACK_SYNC", postData));
        if (res) {
            LogUtils.d("Js2Java", "---------> Js2Java Track data main process success");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(postData);
                CocosStaticsUtil.onTrack(jsonObject);
                // res becomes true only after both parsing and onTrack succeed; Throwable is
                // caught so even errors from the statistics code reach the failure log instead of
                // propagating to the JS bridge.
                res = true;
                LogUtils.d("Js2Java", "---------> Js2Java Track data cocos process success");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (!res) {
                LogUtils.d("Js2Java", "---------> Js2Java Track data fail");
            }
        }
    }

    @JavascriptInterface
    public void WatchAd(String req_data) {
        try {
            LogUtils.d("Js2Java", "---------> Js2Java WatchAd data=" + req_data);
            CocosProvider.reqData("show_ad", req_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void alertAward(String data) {
        LogUtils.d("Js2Java", "---------> Js2Java alertAward data=" + data);
        // No try/catch here, so an exception from the provider propagates to the caller; the same
        // holds for closeWebView, hideMusic, jump, notifyRedDot and updateCurrency.
        CocosProvider.reqData("alert_award", data);
    }

    @JavascriptInterface
    public void buyProduct(String req_data) {
        try {
            LogUtils.d("Js2Java", "---------> Js2Java buyProduct data=" + req_data);
            CocosProvider.reqData("buyProduct", req_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void closeWebView(String req_data) {
        LogUtils.d("Js2Java", "---------> Js2Java closeWebView data=" + req_data);
        CocosProvider.reqData("close_little_game", req_data);
    }

    /**
     * 拷贝本地文件到cocos目录
     *
     * @param src:源文件
     */
    @JavascriptInterface
    public boolean copyToCocos(String src, String targetFile) {
        // Rejects a null target or one whose canonical path is outside the Cocos resource
        // directory before touching the file system, so "../" segments cannot escape it.
        if (targetFile == null || !isInsideResPath(targetFile)) {
            LogUtils.d("Js2Java", "---------> Js2Java copyToCocos target outside cocos dir, target = " + targetFile);
            return false;
        }
        // A non-empty source that CocosLocalAbility reports as private app storage is refused, so
        // script cannot copy such files into the Cocos folder; an empty src skips this check and
        // goes on to the copy.
        if (!TextUtils.isEmpty(src) && CocosLocalAbility.isPrivateStore(UtilConfig.getApplication(), new File(src))) {
            LogUtils.d("Js2Java", "---------> Js2Java copyToCocos source not allowed, src = " + src);
            return false;
        }
        try {
            // 已存在targetFile且大小不为0，跳过拷贝
            LogUtils.d("Js2Java", "---------> Js2Java copyToCocos src=" + src + " target = " + targetFile);
            File file = new File(targetFile);
            // Because GetUserHeadImg names files by URL, an earlier successful download for the
            // same URL short-circuits here.
            if (file.exists() && file.length() > 0) {
                return true;
            }

            FileIOUtil.copyFileWithRename(src, targetFile);
        } catch (Exception e) {
            // Any copy failure deletes the target so a partial file is not later taken as complete
            // by the length check above.
            FileUtil.safeDeleteFile(targetFile);
            return false;
        }

        return true;
    }

    /**
     * Resolves both paths canonically and requires the target to start with the base plus a
     * trailing separator; e.g. base /a/res gives prefix /a/res/, so /a/res/x.png passes while
     * /a/resources/x.png and /a/res/../x both fail.
     */
    private static boolean isInsideResPath(String path) {
        try {
            String base = CocosContext.mResPath;
            // An empty mResPath makes the base the file-system root, whose prefix is just the
            // separator.
            String basePath = new File(TextUtils.isEmpty(base) ? File.separator : base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void getConfig(String req_data) {
        // Pre-set to 0 so a failure before seq is read still sends a 500 reply, tagged with seq 0.
        int seq = 0;
        try {
            LogUtils.d("Js2Java", "---------> Js2Java getConfig data=" + req_data);
            JsonObject reqJsonObject = new JsonParser().parse(req_data).getAsJsonObject();
            String param_name = reqJsonObject.get("param_name").getAsString();
            seq = reqJsonObject.get("seq").getAsInt();

            String configContent = ConfigManager.getInstance().getConfigContent();
            // param_name is a dotted path into the config's "data" object; e.g. "shop.banner"
            // walks data.shop then .banner.
            String[] arr = param_name.split("\\.");

            if (TextUtils.isEmpty(configContent) || arr.length < 1) {
                Java2Js.CallGetConfigRsp(500, seq, null);
                return;
            }

            JsonElement configData = new JsonParser().parse(configContent).getAsJsonObject().get("data").getAsJsonObject();
            JsonElement dataJsonObject = new Gson().toJsonTree(configData);

            // A missing key, or a non-object met mid-path, ends the walk with status 200 and null
            // data, distinguishing "not configured" from the 500 used for errors.
            for (String key : arr) {
                if (dataJsonObject.isJsonObject() && dataJsonObject.getAsJsonObject().has(key)) {
                    dataJsonObject = dataJsonObject.getAsJsonObject().get(key);
                } else {
                    Java2Js.CallGetConfigRsp(200, seq, null);
                    return;
                }
            }
            // If the walked element prints the same as the whole data object the reply carries
            // null instead of the full config.
            Java2Js.CallGetConfigRsp(200, seq, configData.toString().equals(dataJsonObject.toString()) ? null : dataJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Java2Js.CallGetConfigRsp(500, seq, null);
        }
    }

    @JavascriptInterface
    public void getGameModeId(String req_data) {
        try {
            LogUtils.d("Js2Java", "---------> Js2Java getGameModeId data=" + req_data);
            // Replies through Java2Js with the current game type; a payload without seq, or
            // malformed JSON, only prints the stack trace and sends no reply.
            JsonObject jsonObject = new JsonParser().parse(req_data).getAsJsonObject();
            int seq = jsonObject.get("seq").getAsInt();
            Java2Js.CallGetGameModeIdRsp(seq, GameTypeUtil.getGameType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getItemConfig(String req_data) {
        LogUtils.d("Js2Java", "---------> Js2Java getItemConfig data=" + req_data);
        // These reads sit outside the try below, so malformed JSON or a missing seq, type or
        // item_id field throws to the caller without any reply.
        JsonObject reqJsonObject = new JsonParser().parse(req_data).getAsJsonObject();
        int seq = reqJsonObject.get("seq").getAsInt();
        int type = reqJsonObject.get("type").getAsInt();
        int item_id = reqJsonObject.get("item_id").getAsInt();

        String productConfig = StoreConfigManager.getProductConfig();
        if (TextUtils.isEmpty(productConfig)) {
            Java2Js.CallGetItemConfigRsp(500, seq, null);
            return;
        }

        try {
            JsonObject configJsonObject = new JsonParser().parse(productConfig).getAsJsonObject();
            if (configJsonObject.has("item_list")) {
                JsonArray item_list = configJsonObject.getAsJsonArray("item_list");
                JsonArray items = null;
                // Picks the first item_list group whose type equals the request's type; e.g. type
                // 2 and item_id 7 select the type-2 group and then its entry with item_id 7.
                for (int i = 0; i < item_list.size(); i++) {
                    JsonObject temp = item_list.get(i).getAsJsonObject();
                    if (temp.has("type") && temp.get("type").getAsInt() == type) {
                        items = temp.get("items").getAsJsonArray();
                        break;
                    }
                }
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        JsonObject temp = items.get(i).getAsJsonObject();
                        if (temp.has("item_id") && temp.get("item_id").getAsInt() == item_id) {
                            // Sends that item's full JSON object; any miss in either loop falls
                            // through to the 500 below.
                            Java2Js.CallGetItemConfigRsp(200, seq, temp.toString());
                            return;
                        }
                    }
                }
            }
            Java2Js.CallGetItemConfigRsp(500, seq, null);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Java2Js.CallGetItemConfigRsp(500, seq, null);
        }
    }

    @JavascriptInterface
    public void GetUserHeadImg(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String headimg_url = jsonObject.getString("headimg_url");
            int seq = jsonObject.getInt("seq");
            // The download, copy and reply run in the task handed to RxSchedulers.runLIO, so this
            // method returns before the image is ready.
            RxSchedulers.runLIO(() -> {
                // Base64 of the URL bytes without line wraps gives a stable file name per URL, so
                // repeat requests reuse the copied file.
                String local_fname = Base64.encodeToString(headimg_url.getBytes(), Base64.NO_WRAP) + ".png";
                String local_target_path = CocosContext.mResPath + "/res/raw-assets/resources/" + local_fname;
                LogUtils.d("Js2Java", "--------->GetUserHeadImg start, data=" + data + " local_target_path=" + local_target_path);
                String srcPath = ImageLoaderUtil.downloadImageFile(headimg_url);
                boolean copySucc = copyToCocos(srcPath, local_target_path);
                // On copy failure no reply is sent, so the script must not rely on always getting
                // a callback for its seq.
                if (copySucc) {
                    Java2Js.CallGetUserHeadImgRsp(seq, local_fname, local_target_path);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public boolean HaveAd(String req_data) {
        LogUtils.d("Js2Java", "--------> Js2Java HaveAd");
        // Only a true provider reply counts as an available ad; any other reply yields false.
        return CocosCodeDef.isTrue(CocosProvider.reqData("check", req_data));
    }

    @JavascriptInterface
    public void HideLoadingView() {
        LogUtils.d("Js2Java", "--------> Js2Java HideLoadingView");
        CocosContext.hideLoading();
    }

    @JavascriptInterface
    public void hideMusic(String data) {
        LogUtils.d("Js2Java", "---------> Js2Java hideMusic data=" + data);
        CocosProvider.reqData("hide_music", data);
    }

    @JavascriptInterface
    public void jump(String req_data) {
        LogUtils.d("Js2Java", "---------> Js2Java jump data=" + req_data);
        CocosProvider.reqData("jump", req_data);
    }

    @JavascriptInterface
    public void notifyRedDot(String req_data) {
        LogUtils.d("Js2Java", "---------> Js2Java notifyRedDot data=" + req_data);
        CocosProvider.reqData("notifyRedDotFromCocos", req_data);
    }

    /**
     * 横屏切换竖屏
     */
    @JavascriptInterface
    public void changeOrientation() {
        // setRequestedOrientation is an Activity call, so it is posted to the main thread and
        // skipped if no Cocos activity is set at that time.
        MainHandlerUtil.post(() -> {
            if (CocosContext.mCocosActivity != null) {
                CocosContext.mCocosActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * 更改对应的货币数量
     */
    @JavascriptInterface
    public void updateCurrency(String req_data) {
        LogUtils.d("Js2Java", "---------> Js2Java updateCurrency data=" + req_data);
        CocosProvider.reqData("updateCurrency", req_data);
    }


    /**
     * cocos 自定义广告曝光
     */
    @JavascriptInterface
    public void customAdExposure() {
        // Only logs; no exposure is recorded here.
        LogUtils.d("Js2Java", "--------> Js2Java customAdExposure");
    }
}
