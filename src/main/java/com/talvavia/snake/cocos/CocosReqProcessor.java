/*
 * Routes requests from the Cocos game layer to native handlers, chosen by an action string, and
 * sends results back through CocosService. onReqData parses the payload once into an org.json
 * object. It then either returns a string at once (app info, user info, settings, ad-check and
 * tracking results) or starts asynchronous work that later pushes its outcome with publishResult,
 * carrying the action name and the request's seq. Purchase, jump and award actions are handed to
 * MainProcessWrapperActivity, while ad, download, red-dot and restart handlers run here, often
 * posting to the main thread. Actions with no immediate answer return an empty string.
 */
package com.talvavia.snake.cocos;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talvavia.ad.WeInterstitialManager;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.skcocos.CocosCodeDef;
import com.talvavia.skcocos.internal.CocosService;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.cocos.cocosInner.CocosStaticsUtil;
import com.talvavia.snake.cocos.cocosInner.InterADParam;
import com.talvavia.snake.download.DownloadCallbackCompat;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.helper.statictics.SensorDataUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.absys.ABSys;
import com.talvavia.snake.lib.did.DeviceIdHelper;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.RefreshActivityRedDotEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.CurrencyHelper;
import com.talvavia.snake.model.manager.littlegame.LittleGameManager;
import com.talvavia.snake.model.manager.system.CocosActiveManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.callback.PayCallbackWithUserChange;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.pay.ui.ActGainOpenBagFragment;
import com.talvavia.snake.module.pay.ui.ORandomRewardView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.unity.base.UnityIPCProxyActivity;
import com.talvavia.snake.utils.OpenGLUtil;
import com.talvavia.snake.utils.ProfileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cocos请求处理器
 * 根据cocos请求的方法名执行相应的逻辑
 */
public class CocosReqProcessor {

    /**
     * cocos请求数据
     * @param action 方法名
     * @param data 数据内容
     * @return 返回结果 可为空字符串
     */
    public static String onReqData(Activity activity,String action, String data) {

        // Parsed once for the handlers that take a JSONObject. If data is not a JSON object, the
        // exception is printed and jsonObject stays null, while handlers that take the raw string
        // parse data again themselves.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A switch on a String needs a non-null action, or it throws NullPointerException. Actions
        // that match no case fall through to the empty-string return at the end.
        switch (action) {
            // These six actions share one path: the unparsed data and the action name are passed
            // to MainProcessWrapperActivity.start.
            case "buy": //通用购买
            case "jump": //界面跳转
            case "buy_apple": //弹窗请求补齐苹果
            case "buy_product": //弹窗请求购买
            case "buyProduct": //弹窗请求购买
            case "alert_award": //通用弹窗请求奖励
                doWithWrapperActivity(activity, action, data);
                break;
            case "upload_cocos_time": //cocos游戏体验时长统计
                uploadCocosTime(jsonObject);
                break;
            case "get_app_info": //告知cocos平台信息状态
                return getAppInfo(activity);
            case "ACTION_TRACK"://埋点
                CocosStaticsUtil.onTrack(jsonObject);
                break;
            case "ACTION_EVENT_START"://事件开始
                onEventStart(jsonObject);
                break;
            case "ACTION_EVENT_END"://事件结束
                onEventEnd(jsonObject);
                break;
            case "ACTION_VIEW_SCREEN"://浏览界面
                onViewScreen(jsonObject);
                break;
            case "show_ad": //cocos触发观看视频
                // The channel match ignores case. For that channel the proxy is started with false
                // as its second argument and is finished by the callback below once the ad shows
                // or fails. For every other channel true is passed and nothing here finishes the
                // proxy.
                boolean is233xyx = "233xyx_new".equalsIgnoreCase(PacketUtil.getChannel());//233渠道
                UnityIPCProxyActivity.start(activity, !is233xyx, new UnityIPCProxyActivity.OnProxyListener() {
                    @Override
                    public void onStart(WeakReference<Activity> activity) {
                        // The proxy hands over a weak reference, so both the reference and its
                        // target are checked before the ad is shown on the proxy activity.
                        if (activity != null && activity.get() != null) {
                            showAd(activity.get(),action,data,()->{
                                if (is233xyx && activity != null && activity.get() != null) {
                                    activity.get().finish();
                                }
                            });
                        }
                    }
                });
                break;
            case "check": //cocos触发检测
                // checkAd's boolean goes through CocosCodeDef.covertBool, and that string is
                // returned directly to the caller.
                return CocosCodeDef.covertBool(checkAd(activity,action,data));
            case "updateCurrency": //更新金币值
                updateCurrency(data);
                break;
            case "notifyRedDot": //更新小红点
                notifyRedDot(data);
                break;
            case "close_little_game"://界面退出
                closeLittle(data);
                break;
            case "restart"://cocos发起在cocos环境下,重启小游戏
                restartCocos(activity,data);
                break;
            case "ACTION_DOWN_COCOS_RES"://cocos发起下载小游戏相关资源
                // Here data is the bare game id rather than JSON, so it is parsed as an integer
                // directly. A non-numeric string throws NumberFormatException out of onReqData.
                downCocosRes(Integer.valueOf(data));
                break;
            case "ACTION_GET_READY_INTER_LIST"://cocos发起,cocos请求获取readlist 中的广告列表
                getInterReadyList(activity,action,data);
                break;
            //cocos指定显示返回广告
            case "ACTION_SHOW_SPECIFIC_INTER_AD":
                showSpecificInterAd(activity,action,data);
                break;
            case "hide_music":
                hideMusic(data);
                break;
            case "ACTION_TRACK_APP_VIEW_SCREEN":
                // The ACTION_TRACK_ variants return their success flag at once as a string,
                // whereas plain ACTION_TRACK above discards onTrack's result and returns an empty
                // string.
                return CocosCodeDef.covertBool(CocosStaticsUtil.onTrackAppViewScreen(data));
            case "ACTION_TRACK_EVENT_START"://UA事件
                return CocosCodeDef.covertBool(CocosStaticsUtil.onTrackEventStart(data));
            case "ACTION_TRACK_EVENT_END":
                return CocosCodeDef.covertBool(CocosStaticsUtil.onTrackEventEnd(data));
            case "ACTION_TRACK_SYNC":
                return CocosCodeDef.covertBool(CocosStaticsUtil.onTrack(jsonObject));
            case "get_user_info":
                return getUserInfo(action,data);
            case "notifyRedDotFromCocos":
                // Echoes the request back to the game side as a success, with seq -1 and the same
                // data, without changing any native state.
                publishResult(true,action,-1,data);
                break;
            case "GetCommonSetting":
                return getCommonSetting();
        }
        return "";
    }

    /**
     * 获取本地一些设置
     */
    private static String getCommonSetting() {
        // If the stored flag has never been written, useLeftHand defaults to true. Any failure is
        // printed and the object is still returned, possibly without the field.
        JSONObject object = new JSONObject();
        try {
            //是否左手操作
            object.put("useLeftHand",
                    GamePrefUtil.getInstance().getBoolean("is_operate_left", true));
        }catch (Throwable e){
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 获取用户基础信息
     */
    private static String getUserInfo(String action,String data) {
        // Any failure is printed and the fields already put are still returned, so a partial
        // object is possible.
        JSONObject object = new JSONObject();
        try {
            object.put("uid",LoginHelper.getUid());
            object.put("sid",LoginHelper.getSid());
            object.put("ab_groups",ABSys.abGroups);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return object.toString();
    }

    private static void hideMusic(String data) {
        try {
            JsonObject dataJson = new JsonParser().parse(data).getAsJsonObject();
            if (dataJson.has("enable")) {
                dataJson.get("enable").getAsInt();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests without event_id are ignored. Any exception, including one from a null object, is
     * printed and swallowed, so tracking never breaks dispatch.
     */
    private static void onViewScreen(JSONObject jsonObject) {
        try {
            if (jsonObject.has("event_id")) {
                String event_id = jsonObject.getString("event_id");
                ScreenStaticsUtil.onNormalEvent(event_id, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both event handlers key their SensorDataUtil calls only by the event_id string. End and
     * start are told apart only by which action arrived.
     */
    private static void onEventEnd(JSONObject jsonObject) {
        try {
            if (jsonObject.has("event_id")) {
                String event_id = jsonObject.getString("event_id");
                SensorDataUtil.getInstance().endEvent(event_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onEventEnd: the same event_id lookup, but it opens the event with beginEvent.
     */
    private static void onEventStart(JSONObject jsonObject) {
        try {
            if (jsonObject.has("event_id")) {
                String event_id = jsonObject.getString("event_id");
                SensorDataUtil.getInstance().beginEvent(event_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous results leave through these two overloads. seq ties a result to the request it
     * answers; this class uses -1 or 0 for messages that are not tied to a numbered request.
     */
    public static void publishResult(boolean success, String action, int seq, String data) {
        CocosService.sendData(success, action, seq, data);
    }

    /**
     * Overload without a payload, used where only success or failure is reported.
     */
    public static void publishResult(boolean success, String action, int seq) {
        CocosService.sendData(success, action, seq);
    }

    /**
     * All fields are put inside one try in order, so a throwing getter stops the remaining fields
     * and the partial object is returned.
     */
    private static String getAppInfo(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceIdHelper.getDid());
            jsonObject.put("version", PacketUtil.getVersionName());
            jsonObject.put("platform", "2"); //客户端是2
            jsonObject.put("market", PacketUtil.getChannel());
            jsonObject.put("is_support_buy_apple", "1");
            jsonObject.put("domain", UrlConfig.getBaseUrl());
            // is_debug is "1" only for a debug environment that is not on the pre URL. For
            // example, a debug build on the pre URL sends "0".
            jsonObject.put("is_debug", (PackageHelper.isDebugEnv() && !UrlConfig.isPreUrl()) ? "1" : "0");
            jsonObject.put("nickname", LoginHelper.getNickname());
            jsonObject.put("avatar", LoginHelper.getAvatar());
            jsonObject.put("snake_coin", LoginHelper.getColorfulBeanNum());
            jsonObject.put("diamond", LoginHelper.getDiamond());
            jsonObject.put("coupon", LoginHelper.getPropCount(20004));
            jsonObject.put("ab_groups", ABSys.abGroups);
            // Total RAM is sent twice: here as a string under physicalMemory, and again below as a
            // number under physical_memory.
            jsonObject.put("physicalMemory",String.valueOf(SystemUtil.getTotalRamInBytes()));

            //手机配置相关信息
            jsonObject.put("device_name", String.valueOf(android.os.Build.MODEL));
            jsonObject.put("os_version", String.valueOf(android.os.Build.VERSION.RELEASE));
            jsonObject.put("screen_width", ScreenUtil.getScreenWidth());
            jsonObject.put("screen_height", ScreenUtil.getScreenHeight());
            jsonObject.put("physical_memory", SystemUtil.getTotalRamInBytes());
            jsonObject.put("network", NetWorkUtil.getNetName());
            jsonObject.put("cpu", ProfileUtils.getCPUName());
            jsonObject.put("cpu_core_num", ProfileUtils.getCPUCoreNum());
            jsonObject.put("cpu_max_khz", ProfileUtils.getCPUMaxFreqKHz());
            jsonObject.put("cpu_abi", String.valueOf(android.os.Build.CPU_ABI));
            jsonObject.put("cpu_support_abi", Arrays.toString(android.os.Build.SUPPORTED_ABIS));
            // The version int is written in base 16 with no prefix, so an int of 196610 is sent as
            // "30002".
            jsonObject.put("opengl_es_version", Integer.toString(OpenGLUtil.getOpenGLESVersion(), 16));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Passes the parsed payload with a null second argument. Anything thrown, including on a null
     * payload, is printed so dispatch continues.
     */
    private static void uploadCocosTime(JSONObject jsonObject) {
        try {
            CocosActiveManager.upload(jsonObject,null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the activity's fragment manager holds at least one record. checkCurrency2Pay
     * treats that as another screen having opened over this one.
     */
    private static boolean checkNewFragment(Activity activity) {
        if (FragmentUtil.getFragmentManager(activity).getFragmentRecords().size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * 通用兑换接口
     */
    public static void checkCurrency2Pay(Activity activity, String action, JSONObject json) {
        // seq defaults to 0 when absent. goalPrice, currencyType, buySource and source are
        // required: a missing one throws JSONException, which is printed, nothing is published and
        // the activity is not finished.
        try {
            int seq = json.has("seq") ? json.getInt("seq") : 0;
            int goalPrice = json.getInt("goalPrice");
            int type = json.getInt("currencyType");
            int buySource = json.getInt("buySource");
            final int finalSeq = seq;
            String source = json.getString("source");
            PayApi.checkCurrency2Pay(activity, type,
                    goalPrice, "LP00", PaySence.create(buySource).setSceneV2(source), new PayCallback() {
                        @Override
                        public void onSuccess(AppleInfo info) {
                            // On success the payload is the current balance of the requested
                            // currency type as a decimal string, for example "1500", and the
                            // hosting activity is then finished.
                            long value = CurrencyHelper.getCurrencyNum(type);
                            publishResult(true, action, finalSeq, value + "");
                            activity.finish();
                        }

                        @Override
                        public void onFail(String code) {
                            //延迟处理失败回调,已有新界面打开时不再反馈
                            MainHandlerUtil.postDelay(() -> {
                                // On this early return nothing is published and the activity is
                                // left open, so the newer screen stays in place.
                                if (checkNewFragment(activity)) {
                                    return;
                                }
                                long value = CurrencyHelper.getCurrencyNum(type);
                                publishResult(false, action, finalSeq, value + "");
                                activity.finish();
                            }, 50L);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用弹窗领取奖励
     */
    public static void alertAward(final Activity activity, String json, Runnable showFinish) {
        try {
            // Expects an object whose data member is an array of RewardInfo items, read with Gson.
            // Parse errors are printed and no view is shown, so showFinish never runs in that
            // case.
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            JsonArray dataArr = jsonObject.getAsJsonObject().getAsJsonArray("data");
            Gson gson = new Gson();
            ArrayList<RewardInfo> rewardInfos = gson.fromJson(dataArr, new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());

            // Saving and showing are posted together to the main thread, so the rewards are stored
            // before the view opens. showFinish runs only when the view reports it has closed, and
            // it may be null.
            MainHandlerUtil.post(() -> {
                PromotionManager.getInstance().savePromotionRewardWithConvert(rewardInfos);
                GeneralRewardView.show(activity, rewardInfos, () -> {
                    if (showFinish != null)
                        showFinish.run();
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void buyApple(Activity activity, String action, String json) {
        // The uid is read once before the purchase starts, so the request is tied to the account
        // logged in at that moment.
        String uid = LoginHelper.getUid();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // buy_apple_need_count and seq are required and source defaults to empty. If parsing
            // fails, nothing is published and the activity is not finished.
            int needCount = jsonObject.getInt("buy_apple_need_count");
            int seq = jsonObject.getInt("seq");
            String source = jsonObject.has("source") ? jsonObject.getString("source") : "";
            // Each of the three outcomes publishes once and finishes the activity. An account
            // change is reported as a failure with the payload change_account, so the game can
            // tell it apart from a plain failure.
            PayApi.buyNextApple(activity, needCount, uid,source, new PayCallbackWithUserChange() {
                @Override
                public void onSuccess(AppleInfo info) {
                    // seq表示每一次请求
                    publishResult(true, action, seq);
                    activity.finish();
                }

                @Override
                public void onFail(String code) {
                    publishResult(false, action, seq);
                    activity.finish();
                }

                @Override
                public void onUserChange() {
                    publishResult(false, action, seq,"change_account");
                    activity.finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void closeLittle(String data) {
        // Forwards data unchanged as a successful close_little_game message with seq -1.
        publishResult(true, "close_little_game", -1, data);
    }

    private static void showAd(Activity activity, String action, String data, Runnable showFinish) {
        LogUtils.e("999", "---------> Js2Java WatchAd data=" + data);
        try {
            // reward_type, upload_type and seq are all required. If one is missing, the error is
            // printed, nothing is published and showFinish does not run.
            final JSONObject jsonObject = new JSONObject(data);
            int rewardType = jsonObject.getInt("reward_type");
            int uploadType = jsonObject.getInt("upload_type");
            int seq = jsonObject.getInt("seq");
            ADHelper.showVideo(activity, uploadType, rewardType, new IAdShowCallback() {
                //本次广告展示成功
                @Override
                public void onSuccess(String token) {
                    // showFinish runs as soon as the ad reports success, before server
                    // verification. On that channel the proxy activity is finished while
                    // verification continues on the main thread.
                    if (showFinish != null) showFinish.run();
                    //向服务器验证奖励
                    MainHandlerUtil.post(() -> {
                        // The game gets success only after the server verifies the token for this
                        // reward type. A verification failure publishes false and shows the error
                        // text as a toast.
                        ADShowApi.verifyRewardAD(rewardType, token, new VerifyRewardHandler.Callback() {
                            //验证失败
                            @Override
                            public void onFailure(final String error) {
                                publishResult(false, action, seq);
                                ToastUtil.show(error);
                            }
                            //验证成功,发放奖励
                            @Override
                            public void onSuccess(int rewardCount) {
                                publishResult(true, action, seq);
                            }
                        });
                    });
                }
                //本次广告展示失败
                @Override
                public void onFail(String code, String msg) {
                    // A display failure also runs showFinish first, then reports false and toasts
                    // the message.
                    if (showFinish != null) showFinish.run();
                    publishResult(false, action, seq);
                    ToastUtil.show(msg);
                }
            }, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查一下广告
     */
    private static boolean checkAd(Activity activity,String action,String data){
        try {
            // Both fields must be present or false is returned. Only upload_type is passed to the
            // ad check.
            final JSONObject jsonObject = new JSONObject(data);
            int rewardType = jsonObject.getInt("reward_type");
            int uploadType = jsonObject.getInt("upload_type");
            return ADHelper.checkLoadVideoAdWithReport(activity,uploadType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void doWithWrapperActivity(Activity activity, String action, String data) {
        MainProcessWrapperActivity.start(activity, data, action);
    }

    private static void updateCurrency(String params) {
        // type and num must both be present and numeric. There is no catch here, so malformed data
        // throws out of onReqData.
        JsonObject jsonObject = new JsonParser().parse(params).getAsJsonObject();
        int type = jsonObject.get("type").getAsInt();
        int num = jsonObject.get("num").getAsInt();
        CurrencyHelper.updateCurrencyNum(type, num);
    }

    //根据gameId 通知刷新活动小红点
    private static void notifyRedDot(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // game_id is required. If it is missing, the error is printed and no event is posted.
            int gameId = jsonObject.getInt("game_id");
            MainHandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    // Posted on the main thread to the default EventBus, with the key built as
                    // game_id= followed by the id, for example game_id=12.
                    EventBus.getDefault().post(new RefreshActivityRedDotEvent("game_id=" + gameId));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 下载小游戏所需的资源
    private static void downCocosRes(int game_id) {
        // Progress and completion share one action name and seq 0. Each progress update is sent
        // with success false and the fraction as text; completion is sent with success true and no
        // payload.
        LittleGameManager.downLoadRes(game_id,
                new DownloadCallbackCompat.EmptyDownloadCallback() {
                    @Override
                    public void onProgress(float progress) {
                        super.onProgress(progress);
                        publishResult(false,"ACTION_DOWN_COCOS_RES",0,progress+"");
                        LogUtils.i("litte_game", "progress = " + progress);
                    }

                    @Override
                    public void onFailed() {
                        // A failed download only shows a toast and publishes nothing, so the game
                        // gets no failure message.
                        ToastUtil.show("配置加载失败，请重启应用！");
                    }

                    @Override
                    public void onSuccess() {
                        publishResult(true,"ACTION_DOWN_COCOS_RES",0);
                    }
                });
    }
    private static void getInterReadyList(Activity activity,String action, String data){
        // Ready interstitials are reported by fully qualified class name. showSpecificInterAd
        // later compares ad_name with these same names, so both must use getName.
        List<AdTypeBase> adBases = WeInterstitialManager.getInstance().getReadyList(activity);
        InterADParam readyListParam = new InterADParam();
        for (AdTypeBase adBase : adBases) {
            readyListParam.adList.add(adBase.getClass().getName());
        }
        // ad_position_id is optional. When it is missing or unparsable, the field keeps
        // InterADParam's default and the list is still published.
        try {
            JSONObject jsonObject = new JSONObject(data);
            readyListParam.ad_position_id = jsonObject.getInt("ad_position_id");
        } catch (Throwable e) {
            //解析失败时不设置广告位置
        }
        // Always published as a success with seq 0, even when the ready list is empty.
        publishResult(true, action, 0, new Gson().toJson(readyListParam));
    }
    /**
     * 显示指定插屏广告
     * @param data {ad_name:广告类型 ,ad_position_id:广告位置id}
     */
    private static void showSpecificInterAd(Activity activity,String action, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // ad_name and ad_position_id are both required. If either is missing, nothing is shown
            // and nothing is published.
            String adName = jsonObject.getString("ad_name");
            int positionID = jsonObject.getInt("ad_position_id");
            List<AdTypeBase> adBases = WeInterstitialManager.getInstance().getReadyList(activity);
            // Each ready ad whose class name equals ad_name is posted to the main thread for
            // display. With no match, nothing is shown and the game gets no reply.
            for (AdTypeBase adBase : adBases) {
                if(adBase.getClass().getName().equals(adName)){
                    MainHandlerUtil.post(()->{
                        ADHelper.showSpecificAd(adBase, activity, positionID);
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买商品
     */
    public static void buyProduct(final Activity activity, final String action, String data, Runnable onFinish) {
        // Starts at -1 so a failure before seq is read is still published, with -1 as its seq.
        int reqSeq = -1;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // All of these fields are required. revival_pack_info must exist but may be empty, and
            // an unreadable pack_info just leaves packInfo null. Any other failure in this block
            // is reported to cocos as a failure and onFinish runs.
            final int seq = jsonObject.getInt("seq");
            reqSeq = seq;
            int itemType = jsonObject.getInt("item_type");
            int itemId = jsonObject.getInt("item_id");
            int currencyType = jsonObject.getInt("currency_type");
            int buyCount = jsonObject.getInt("buy_count");
            int goodsType = jsonObject.getInt("goods_id");
            String buySource = jsonObject.getString("buy_source");
            String revivalPackInfo = jsonObject.getString("revival_pack_info");
            PackModel packInfo = null;
            // Only a non-empty revival_pack_info is parsed. A missing pack_info key also leaves
            // packInfo null, and the purchase goes ahead without it.
            if(!TextUtils.isEmpty(revivalPackInfo)){
                try {
                    JSONObject object = new JSONObject(revivalPackInfo);
                    if(object.has("pack_info")){
                        String pack = object.getString("pack_info");
                        packInfo = GsonExt.get().fromJson(pack,PackModel.class);
                    }
                }catch (Throwable e){
                }
            }

            BuyGoodsHelper.buyProduct(activity,goodsType,itemId,itemType,currencyType,buyCount, 27,buySource,packInfo, new BuyGoodsHelper.BuyProductCallback() {

                @Override
                public void buySuccess(OrderCheckResult orderCheckResult) {
                    // Rewards and the random reward are saved before any screen is shown, so they
                    // are stored even if the user leaves a view early.
                    PromotionManager.getInstance().savePromotionRewardWithConvert(orderCheckResult.getRewardInfos());
                    ORandomRewardView.check2SaveReward(orderCheckResult.getRandomRewardInfo());
                    // Item types 3 and 5 take their own chain: the valuable view, then the random
                    // reward, then the act-gain bag, and only after that the success result and
                    // onFinish.
                    if (itemType == 3 || itemType == 5) {
                        PromotionManager.saveShow(orderCheckResult.getRewardInfos());
                        int show = LoginHelper.getShow();
                        ValuableWholeView.show(activity, itemType, itemId, show,false,()->{
                            ORandomRewardView.check2Show(activity,orderCheckResult.getRandomRewardInfo(),()->{
                                ActGainOpenBagFragment.check2Show(activity,orderCheckResult.getActGain(),()->{
                                    publishResult(true, action, seq);
                                    if (onFinish != null) {
                                        onFinish.run();
                                    }
                                });
                            });
                        },2);
                        // Returning here stops the generic reward chain below from also running
                        // and publishing a second result.
                        return;
                    }

                    // Shared end of both generic chains: the result and onFinish run only after
                    // every reward screen has been dismissed.
                    Runnable resultRunnable = () -> {
                        //1. 回调充值结果
                        publishResult(true, action, seq);
                        //2. 执行结束回调
                        if (onFinish != null) {
                            onFinish.run();
                        }
                    };

                    // With rewards, the general reward view opens first and then the same
                    // random-reward and act-gain steps follow. Without rewards, the chain starts
                    // at the random reward check.
                    if (!CollectionUtil.isEmpty(orderCheckResult.getRewardInfos())) {
                        GeneralRewardView.show(activity, orderCheckResult.getRewardInfos(),()->{
                            //奖励展示完成后,展示其他奖励
                            ORandomRewardView.check2Show(activity,orderCheckResult.getRandomRewardInfo(),()->{
                                ActGainOpenBagFragment.check2Show(activity,orderCheckResult.getActGain(),resultRunnable);
                            });
                        });
                    } else {
                        ORandomRewardView.check2Show(activity,orderCheckResult.getRandomRewardInfo(),()->{
                            ActGainOpenBagFragment.check2Show(activity,orderCheckResult.getActGain(),resultRunnable);
                        });
                    }


                }

                @Override
                public void buyFail(String msg) {
                    // A failed purchase reports false with the request's seq and still runs
                    // onFinish, so the caller is released on every outcome.
                    publishResult(false, action, seq);
                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
            });
        } catch (Throwable e) {
            // Also catches a throw from BuyGoodsHelper.buyProduct after seq was read, so such
            // failures report the real seq instead of -1.
            e.printStackTrace();
            publishResult(false, action, reqSeq);
            if (onFinish != null) {
                onFinish.run();
            }
        }
    }

    private static void restartCocos(Activity activity, String data) {
        try {
            JSONObject object = new JSONObject(data);
            // game_id is required. If it is missing, the error is printed and nothing restarts.
            int gameId = object.getInt("game_id");
            // The game is started again 1.5 seconds later on the main handler, using the activity
            // passed with the request.
            MainHandlerUtil.postDelay(()->{
                LittleGameManager.getInstance().startLittleGameByGameId(activity, gameId);
            },1500L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
