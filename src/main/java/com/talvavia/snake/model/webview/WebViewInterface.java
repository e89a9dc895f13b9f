/*
 * Bridges a WebView page and the native app: each public method marked JavascriptInterface is
 * called by page script with a JSON string, does native work such as purchases, ads, sharing,
 * config lookups or dialogs, and usually answers by naming a script function that callJsMethod
 * invokes with a JSON or literal argument. Bridge calls arrive on a WebView background thread, so
 * UI work is posted to the main handler and every reply is posted to the WebView before it is
 * evaluated. onHide and onShow bracket native overlays so the page knows when it is covered.
 * Keyboard changes, and pushed strings once the page opts in, are also forwarded to script.
 */
package com.talvavia.snake.model.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.R;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.absys.ABSys;
import com.talvavia.snake.lib.did.DeviceIdHelper;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.keyboard.SoftKeyboardListener;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.web.WebBaseView;
import com.talvavia.snake.lib.widget.web.WebPerfReporter;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.ChestModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.js.CallbackJsInfo;
import com.talvavia.snake.model.entity.js.JsBuyProductAppleInfo;
import com.talvavia.snake.model.entity.js.JsCheckAdInfo;
import com.talvavia.snake.model.entity.js.JsGetDisplayCutout;
import com.talvavia.snake.model.entity.js.JsGetInfo;
import com.talvavia.snake.model.entity.js.JsGiftInfo;
import com.talvavia.snake.model.entity.js.JsHasAdInfo;
import com.talvavia.snake.model.entity.js.JsHttpPost;
import com.talvavia.snake.model.entity.js.JsOnlineState;
import com.talvavia.snake.model.entity.js.JsRefreshData;
import com.talvavia.snake.model.entity.js.JsShowAdInfo;
import com.talvavia.snake.model.entity.system.JsShareInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.CommonRefreshEvent;
import com.talvavia.snake.model.eventbus.RefreshActivityRedDotEvent;
import com.talvavia.snake.model.eventbus.verify.VerifyIDSuccessEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.CurrencyHelper;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.model.repo.ChestModelRepo;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.module.consume.article.itemdetail.chest.ChestDetailDialog;
import com.talvavia.snake.module.friend.LoginSwitchDialog;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.pay.ui.ActGainOpenBagFragment;
import com.talvavia.snake.module.pay.ui.ORandomRewardView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.module.share.ShareChatDef;
import com.talvavia.snake.module.share.ShareChatViewModel;
import com.talvavia.snake.module.share.broadcast.BroadcastShareDialog;
import com.talvavia.snake.module.share.friend.FriendShareDialog;
import com.talvavia.snake.module.share.sender.WebChatMsgSender;
import com.talvavia.snake.module.web.WebRefreshDataLogic;
import com.talvavia.snake.module.web.WebSendGiftLogic;
import com.talvavia.snake.module.web.WebUnzipHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.api.SkinApi;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.internal.https.HttpsTool;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.image.selector.ImageSelectorBuilder;
import com.talvavia.snake.system.image.selector.SelectData;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.third.share.VideoShareUtil;
import com.talvavia.snake.third.share.douyin.DouYinShareHelper;
import com.talvavia.snake.third.share.ks.KwaiShareHelper;
import com.talvavia.snake.third.share.weibo.WeiBoShareHelper;
import com.talvavia.snake.ui.dialog.InnerDialogUtil;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.uiframework.widget.web.internal.ValueCallback;
import com.talvavia.snake.utils.OpenGLUtil;
import com.talvavia.snake.utils.ProfileUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * javascript与java交互
 */
public class WebViewInterface {
    public static final String SCHEMA = "Tcsdzz";         // js的schema
    private JsCallback jsCallback;
    /**
     * Set to true by switchAccount(); this class only sets it and never resets it, leaving the
     * owner to read it.
     */
    public boolean switchAccount = false;

    /**
     * Counter sent with each onShow call; it starts at 1 and is read with getAndIncrement, so the
     * first onShow reports count 1, the second count 2, and so on for the life of this object.
     */
    private AtomicInteger onShowCount = new AtomicInteger(1);
    private SoftKeyboardListener softKeyboardListener;
    private Context context;
    /**
     * Created on the first sendGift call and reused for later ones.
     */
    private WebSendGiftLogic webSendGiftLogic;
    /**
     * Created on the first valid refreshData call and reused after that.
     */
    private WebRefreshDataLogic webRefreshDataLogic;
    /**
     * Set by startRealPush and cleared by stopRealPush. pushStrToH5 drops messages while it is
     * false; it is atomic because script writes it from the bridge thread.
     */
    private AtomicBoolean isRegisterPush = new AtomicBoolean(false);
    private WebBaseView webView;


    /**
     * Owner hook for a close requested by the page. closeWebView with data goes to the lottery
     * variant only when the owner implements JsLotteryWebViewCallback.
     */
    public interface JsCallback {
        void closeWebView();
    }

    /**
     * Extended owner hook: hideLoading lets the page dismiss the owner's loading view, and
     * closeWebView(String) receives the data passed by script.
     */
    public interface JsLotteryWebViewCallback extends JsCallback {
        void hideLoading();

        void closeWebView(String data);
    }

    /**
     * Stores the page's context, view and owner callback, and hooks keyboard events right away;
     * onWebViewDestroy removes that hook later.
     */
    public WebViewInterface(Context context,WebBaseView webView, JsCallback jsCallback) {
        this.context = context;
        this.jsCallback = jsCallback;
        this.webView = webView;
        registerKeyboardListener();
    }
    /**
     * Tells script the soft keyboard closed by calling onKeyboardHide({}); the height passed by
     * the listener is not used here.
     */
    private void onKeyboardHide() {
        LogUtils.e("999", "---------> Java2Js onKeyboardHide: ");
        JsonObject jsonObject = new JsonObject();
        callJsMethod("onKeyboardHide", jsonObject.toString());
    }

    /**
     * Passes the height as reported by the listener, so 780 becomes
     * onKeyboardShow({"height":780}).
     */
    private void onKeyboardShow(int keyboardHeight) {
        LogUtils.e("999", "---------> Java2Js onKeyboardShow: " + keyboardHeight);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("height", keyboardHeight);
        callJsMethod("onKeyboardShow", jsonObject.toString());
    }


    /**
     * 刷新钻石
     */
    private void refreshDiamond(Runnable onNext) {
        // Fetches the remaining diamond balance from the server and updates the value in
        // LoginHelper only when the reply has remain_diamond. onNext runs on the main thread in
        // every outcome, failure included, so callers can chain their reply to script after it.
        AssemblyServer.get(INetAssembly.class).getApi(SkinApi.class).getRemainDiamond(HttpRqBody.create().build())
                .map(HttpResult::getData).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<JsonObject>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (onNext != null) {
                            onNext.run();
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject result) {
                        super.onSuccess(result);
                        if (result.has("remain_diamond")) {
                            LoginHelper.setDiamond(result.get("remain_diamond").getAsInt());
                            if (onNext != null) {
                                onNext.run();
                            }
                        } else {
                            if (onNext != null) {
                                onNext.run();
                            }
                        }
                    }
                });
    }

    private void registerKeyboardListener() {
        // Keyboard events need an Activity; when the context does not resolve to one, no listener
        // is made and keyboard changes are never forwarded.
        Activity activity = ContextUtil.scanActivity(context);
        if (null == activity) return;

        softKeyboardListener = new SoftKeyboardListener(activity);
        softKeyboardListener.registerOnSoftKeyBoardChangeListener(new SoftKeyboardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                onKeyboardShow(height);
            }

            @Override
            public void keyBoardHide(int height) {
                onKeyboardHide();
            }
        });
    }

    /**
     * Collects device, screen, memory, network and CPU facts and returns them wrapped in
     * CallbackJsInfo to the function named in the request's callback field. Any failure, including
     * malformed input, is swallowed and script gets no reply.
     */
    @JavascriptInterface
    public void GetAppInfo(String msg) {
        try {
            JsGetInfo jsGetInfo = GsonInstance.getInstance().fromJson(msg, JsGetInfo.class);

            JsonObject args = new JsonObject();
            args.addProperty("device_name", String.valueOf(android.os.Build.MODEL));
            args.addProperty("os_version", String.valueOf(Build.VERSION.RELEASE));
            args.addProperty("screen_width", ScreenUtil.getScreenWidth());
            args.addProperty("screen_height", ScreenUtil.getScreenHeight());
            args.addProperty("physical_memory", SystemUtil.getTotalRamInBytes());
            args.addProperty("network", NetWorkUtil.getNetName());
            args.addProperty("cpu", ProfileUtils.getCPUName());
            args.addProperty("cpu_core_num", ProfileUtils.getCPUCoreNum());
            args.addProperty("cpu_max_khz", ProfileUtils.getCPUMaxFreqKHz());
            args.addProperty("cpu_abi", String.valueOf(Build.CPU_ABI));
            args.addProperty("cpu_support_abi", Arrays.toString(Build.SUPPORTED_ABIS));
            args.addProperty("screen_scale", ScreenUtil.scale);
            // The OpenGL ES version is added only when an Activity is found, and it is written in
            // hexadecimal; for example 196610 is sent as "30002".
            if(ContextUtil.scanActivity(context)!=null){
                args.addProperty("opengl_es_version",Integer.toString(OpenGLUtil.getOpenGLESVersion(), 16));
            }

            CallbackJsInfo callbackJsInfo = new CallbackJsInfo(args);
            callJsMethod(jsGetInfo.callback, callbackJsInfo.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array of rewards and saves them through PromotionManager on the bridge thread.
     * Then, on the main thread, it tells the page it is hidden, shows the reward view, and when
     * that view finishes tells the page it is shown again and asks it to refresh. Input that is
     * not an array throws and is only logged.
     */
    @JavascriptInterface
    public void alertAward(String param) {
        try {
            JsonArray array = new JsonParser().parse(param).getAsJsonArray();
            final ArrayList<RewardInfo> rewardInfos = (ArrayList<RewardInfo>) GsonInstance.getInstance().fromJson(array, new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
            PromotionManager.getInstance().savePromotionRewardWithConvert(rewardInfos);
            MainHandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    WebViewInterface.this.onHide();
                    GeneralRewardView.show(WebViewInterface.this.context, rewardInfos, () -> {
                        WebViewInterface.this.onShow();
                        jsRefreshWeb();
                    }
                    );
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses and saves rewards the same way as alertAward, but only the first reward is displayed,
     * through ValuableWholeView. An empty array or a null first entry shows nothing.
     */
    @JavascriptInterface
    public void alertAwardSkin(final String param) {
        try {
            JsonArray array = new JsonParser().parse(param).getAsJsonArray();
            final ArrayList<RewardInfo> rewardInfos = (ArrayList<RewardInfo>) GsonInstance.getInstance().fromJson(array, new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
            PromotionManager.getInstance().savePromotionRewardWithConvert(rewardInfos);
            if (rewardInfos.size() > 0) {
                final RewardInfo rewardInfo = rewardInfos.get(0);
                if (rewardInfo != null) {
                    MainHandlerUtil.post(() -> {
                        // The previous show value is read before PromotionManager.saveShow updates
                        // it, so ValuableWholeView gets the value as it stood before these
                        // rewards.
                        int lastDialogShow = LoginHelper.getShow();
                        PromotionManager.saveShow(rewardInfos);

                        onHide();
                        ValuableWholeView.show(context,
                                rewardInfo.type,
                                rewardInfo.skinId,
                                rewardInfo.name,
                                rewardInfo.use_time,
                                lastDialogShow,
                                false,
                                ()->{
                                    onShow();
                                    jsRefreshWeb();
                        }, 2);
                    });
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名类，进行实名成功回调，刷新前端数据
     */
    @JavascriptInterface
    public void certifySuccess() {
        // Marks the user as certified locally, then posts a general refresh event and an
        // ID-verified event for any subscribers.
        LoginHelper.setCertified(1);
        EventBus.getDefault().post(new CommonRefreshEvent());
        EventBus.getDefault().post(new VerifyIDSuccessEvent());
    }

    /**
     * Forwards a close request from the page to the owner; with no owner callback it does nothing.
     */
    @JavascriptInterface
    public void closeWebView() {
        if (null != jsCallback) {
            jsCallback.closeWebView();
        }
    }

    /**
     * With data, lottery owners receive the data through their own closeWebView(String). Other
     * owners get the plain close and the data is dropped.
     */
    @JavascriptInterface
    public void closeWebView(String param) {
        if (null != jsCallback) {
            if (jsCallback instanceof JsLotteryWebViewCallback) {
                ((JsLotteryWebViewCallback) jsCallback).closeWebView(param);
            } else {
                jsCallback.closeWebView();
            }
        }
    }

    /**
     * Resolves a dot-separated path, given as param_name, inside the data object of the cached app
     * config and replies to getConfigCallback with that value as JSON text. For data {"a":{"b":5}}
     * and path "a.b" the reply is callback(5); a string value arrives quoted, as in callback("x").
     * Missing config, a missing key, or any exception gives callback(null).
     */
    @JavascriptInterface
    public void getConfig(final String param) {

        String callback = null;
        try {
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            String configName = jsonObject.get("param_name").getAsString();
            callback = jsonObject.get("getConfigCallback").getAsString();
            String config = ConfigManager.getInstance().getConfigContent();

            String[] parts = configName.split("\\.");

            if (TextUtils.isEmpty(config) || parts.length < 1) {
                getConfigCallback(callback, null);
                return;
            }
            JsonObject configJsonObject = new JsonParser().parse(config).getAsJsonObject();
            JsonObject dataJsonObject = configJsonObject.get("data").getAsJsonObject();

            JsonElement jsonElement = GsonInstance.getInstance().toJsonTree(dataJsonObject);

            JsonElement e = jsonElement;
            // Each part must name a key of the current object. Stepping into a number or string
            // and then asking for another part fails, so "a.b.c" on {"a":{"b":5}} stops at 5 and
            // replies null.
            for (String part : parts) {
                if (e.isJsonObject() && e.getAsJsonObject().has(part)) {
                    e = e.getAsJsonObject().get(part);
                } else {
                    getConfigCallback(callback, null);
                    return;
                }
            }
            String ss = e.toString();
            // A result that serializes the same as the whole data object is answered with null, so
            // the full data block is never handed back.
            if (dataJsonObject.toString().equals(ss)) {
                getConfigCallback(callback, null);
            } else {
                getConfigCallback(callback, e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            getConfigCallback(callback, null);
        }
    }

    /**
     * callJsMethod inserts the value as raw script text, so a null value becomes the script
     * literal null.
     */
    private void getConfigCallback(String callback, String configValue) {
        callJsMethod(callback, configValue);
    }

    /**
     * Replies to jsGetDisplayCutoutCallback with the display cutout height in dp, or 0 when
     * checkIsDisplayCutout returns no provider.
     */
    @JavascriptInterface
    public void getDisplayCutout(final String param) {
        try {
            JsGetDisplayCutout info = GsonInstance.getInstance().fromJson(param, JsGetDisplayCutout.class);

            int height = 0;
            IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
            if (iScreenProvider != null) {
                height = iScreenProvider.getDisplayCutoutHeightPx();
            }

            // px -> dp
            int heightDp = (int) (height / ScreenUtil.scale);
            // The pixel height is divided by ScreenUtil.scale and truncated; 90 px at scale 3.0
            // gives 30, and 100 px at 3.0 gives 33.
            callJsMethod(info.jsGetDisplayCutoutCallback, String.valueOf(heightDp));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies to getGameModeCallback with the current game type from GameTypeUtil as a bare
     * number.
     */
    @JavascriptInterface
    public void getGameModeId(String param) {
        try {
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            String callBack = jsonObject.get("getGameModeCallback").getAsString();
            int gameMode = GameTypeUtil.getGameType();
            getGameModeCallback(callBack, gameMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up one item in the cached store product config by its group type and item_id. It
     * replies to getItemConfigCallback with the item's JSON object, or with null when the config
     * is empty or nothing matches. While the request is being read, a failure replies null only if
     * the callback name was already read.
     */
    @JavascriptInterface
    public void getItemConfig(String param) {
        int type = 0, item_id = 0;
        String callback = null, productConfig = "";

        try {
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            // type and item_id are read before the callback name, so a request missing either
            // number fails before callback is set and gets no reply at all.
            type = jsonObject.get("type").getAsInt();
            item_id = jsonObject.get("item_id").getAsInt();
            callback = jsonObject.get("getItemConfigCallback").getAsString();
            productConfig = StoreConfigManager.getProductConfig();

            if (TextUtils.isEmpty(productConfig)) {
                getItemConfigCallback(callback, null);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                getItemConfigCallback(callback, null);
            }
            return;
        }

        try {
            JsonObject jsonObject = new JsonParser().parse(productConfig).getAsJsonObject();
            if (jsonObject.has("item_list")) {
                JsonArray itemArrays = jsonObject.getAsJsonArray("item_list");
                JsonArray itemArray = null;
                // Only the first group whose type matches is searched, so a later group with the
                // same type is never looked at. Groups without a type field are skipped.
                for (int i = 0; i < itemArrays.size(); i++) {
                    JsonObject object = itemArrays.get(i).getAsJsonObject();
                    if (object.has("type")) {
                        if (object.get("type").getAsInt() == type) {
                            itemArray = object.get("items").getAsJsonArray();
                            break;
                        }
                    }
                }
                //filter by item_id
                if (itemArray != null) {
                    JsonObject itemObject;
                    // Example: type 2 and item_id 7 against item_list [{type:2, items:[{item_id:7,
                    // ...}]}] replies with that whole item object, while item_id 8 falls through
                    // to the null reply below.
                    for (int i = 0; i < itemArray.size(); i++) {
                        itemObject = itemArray.get(i).getAsJsonObject();
                        if (itemObject.has("item_id")) {
                            if (itemObject.get("item_id").getAsInt() == item_id) {
                                getItemConfigCallback(callback, itemObject.toString());
                                return;
                            }
                        }
                    }
                }

            }
            getItemConfigCallback(callback, null);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            getItemConfigCallback(callback, null);
        }
    }

    /**
     * Replies to the request's callback with an object of device, build, login, balance and AB
     * group fields. Balances come from values held in LoginHelper, which refreshDiamond also
     * updates. Any failure is swallowed without a reply.
     */
    @JavascriptInterface
    public void getUserInfo(String param) {
        try {
            JsGetInfo jsGetInfo = GsonInstance.getInstance().fromJson(param, JsGetInfo.class);

            JSONObject args = new JSONObject();
            args.put("device_id", DeviceIdHelper.getDid());
            args.put("version", PacketUtil.getVersionName());
            args.put("market", PacketUtil.getChannel());
            args.put("login_type", LoginHelper.getLoginType());
            args.put("uid", LoginHelper.getUid());
            args.put("sid", LoginHelper.getSid());
            String domain = HttpsTool.process(UrlConfig.getBaseUrl());
            // One trailing slash is stripped from the processed base URL, so a value ending in "/"
            // is sent without it and any other value is sent unchanged.
            args.put("domain", domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain);
            args.put("nickname", LoginHelper.getNickname());
            args.put("avatar", LoginHelper.getAvatar());
            args.put("snake_coin", LoginHelper.getColorfulBeanNum());
            args.put("diamond", LoginHelper.getDiamond());
            args.put("coupon", LoginHelper.getPropCount(20004));
            args.put("ab_groups", ABSys.abGroups);
            args.put("physicalMemory", String.valueOf(SystemUtil.getTotalRamInBytes()));

            callJsMethod(jsGetInfo.callback, args.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the match server for the online state of each uid in uidList and replies with an object
     * keyed by uid. Requests that fail JsOnlineState.isValid get no reply, and a server failure
     * replies with an empty object.
     */
    @JavascriptInterface
    public void getUsersOnlineState(String param) {
        try {
            final JsOnlineState jsOnlineState = (JsOnlineState) GsonInstance.getInstance().fromJson(param, TypeToken.get(JsOnlineState.class).getType());
            if (!jsOnlineState.isValid()) {
                return;
            }

            MatchApi.getUserOnlineState(jsOnlineState.uidList,
                    new PidHandler.Callback<GamePackets.rs_userOnlineState>() {
                        @Override
                        public void onSuccess(GamePackets.rs_userOnlineState returnBody) {
                            List<GamePackets.onlineInfo> data = returnBody.getOnlineInfoListList();

                            JsonObject result = new JsonObject();
                            // Results are paired with request uids by position, so entry i is
                            // stored under uidList[i] and entries beyond the request list are
                            // dropped. For uids ["11","12"] and two results the reply is
                            // {"11":{...},"12":{...}}.
                            for (int i = 0; i < data.size(); i++) {
                                GamePackets.onlineInfo info = data.get(i);
                                int state = info.getState();
                                int gameMode = info.getGameMode();
                                long gameKeepTime = info.getGameKeepTime();
                                int platform = info.getPlatform();

                                JsonObject userObject = new JsonObject();
                                userObject.addProperty("state", state);
                                userObject.addProperty("gameMode", gameMode);
                                userObject.addProperty("gameKeepTime", gameKeepTime);
                                userObject.addProperty("platform", platform);

                                if (jsOnlineState.uidList.size() > i) {
                                    result.add(jsOnlineState.uidList.get(i), userObject);
                                }
                            }
                            callJsMethod(jsOnlineState.callback, result.toString());
                        }

                        @Override
                        public void onFail(TCPError error) {
                            callJsMethod(jsOnlineState.callback, new JsonObject().toString());
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
            CrashHelper.logException(e);
        }
    }

    /**
     * Only owners implementing JsLotteryWebViewCallback have a loading view to hide; for other
     * owners the call does nothing, and param is never read.
     */
    @JavascriptInterface
    public void hideLoading(String param) {
        if (null != jsCallback && jsCallback instanceof JsLotteryWebViewCallback) {
            ((JsLotteryWebViewCallback) jsCallback).hideLoading();
        }
    }

    @JavascriptInterface
    public void hideMusic(String param) {
        try {
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            if (jsonObject.has("enable")) {
                int enable = jsonObject.get("enable").getAsInt();
                MainHandlerUtil.post(() -> {

                });
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void isAppInstalled(String param) {
        /*
         * scheme : 用于唤醒app的scheme
         * callback : 回调方法名
         * boolean canOpen ； 返回true为可以打开 false为不可以打开
         */
        JsonParsing jsonParsing = new JsonParsing(param);
        // Reports whether any activity can handle a VIEW intent for the given scheme, counting
        // default-category matches only. The reply is sent from the finally block, so script
        // always receives {"canOpen":...}, with false for an empty scheme or when the query
        // throws.
        String scheme = jsonParsing.get("scheme", "");
        String callback = jsonParsing.get("callback", "");

        JsonBuilder builder = new JsonBuilder();



        boolean canOpen = false;
        try {
            if(!TextUtils.isEmpty(scheme)){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                List<ResolveInfo> resolveInfos = UtilConfig.getApplication().getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
                int size = resolveInfos.size();
                if (size > 0) {
                    canOpen = true;
                }
            }
        } catch (Throwable t){
            t.printStackTrace();
        }finally {
            builder.put("canOpen", canOpen);
            callJsMethod(callback, builder.toJson());
        }
    }

    /**
     * 根据url直接跳转页面
     */
    @JavascriptInterface
    public void jump(final String json) {
        // Reads url and then both callback names in that order. JSONObject.getString throws on a
        // missing key, so every field after a missing one stays an empty string. The jump is still
        // posted with whatever was read, and an empty callback name means that outcome is not
        // reported to script.
        String url = "";
        String jumpSuccessCallback = "";
        String jumpFailCallback = "";
        try {
            JSONObject obj = new JSONObject(json);
            url = obj.getString("url");
            jumpSuccessCallback = obj.getString("jumpSuccessCallback");
            jumpFailCallback = obj.getString("jumpFailCallback");

        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalUrl = url;
        final String finalJumpSuccessCallback = jumpSuccessCallback;
        final String finalFailedCallback = jumpFailCallback;
        MainHandlerUtil.post(() -> {
            // The page is told it is hidden before navigating and told it is shown again whether
            // the jump fails or returns, so onHide and onShow stay paired.
            onHide();
            JumpManager.doJumpByUrl(context, finalUrl, 9, new IJumpChain.IJumpCallback() {
                @Override
                public void onJumpFailed() {
                    onShow();
                    LogUtils.i("WebViewInterface","jump onJumpFailed");
                    if (!TextUtils.isEmpty(finalFailedCallback)) {
                        callJsMethod(finalFailedCallback, "{}");
                    }
                }

                @Override
                public void onJumpBack() {
                    onShow();
                    LogUtils.i("WebViewInterface","jump onJumpBack");
                    if (!TextUtils.isEmpty(finalJumpSuccessCallback)) {
                        callJsMethod(finalJumpSuccessCallback, "{}");
                    }
                }
            });
        });
    }

    /**
     * 主动告知H5页面被隐藏
     */
    public void onHide() {
        // Calls the page's onHide({}). It is used before native overlays and jumps, and onShow
        // follows when they end.
        LogUtils.e("999","---------> Java2Js onHide");
        callJsMethod("onHide", "{}");
    }

    /**
     * 主动告知H5页面被显示
     * 增加count字段，告诉H5，onShow方法被次调用的次数
     */
    public void onShow() {
        // Each WebViewInterface has its own counter, so a new instance for a new page starts again
        // at count 1.
        LogUtils.e("999","---------> Java2Js onShow");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("count", onShowCount.getAndIncrement());
        callJsMethod("onShow", jsonObject.toString());
    }

    /**
     * Removes the keyboard listener registered in the constructor. When no Activity was found,
     * none was registered and this does nothing. The owner calls it when the page is torn down so
     * keyboard events stop being forwarded.
     */
    public void onWebViewDestroy() {
        if (softKeyboardListener != null) {
            softKeyboardListener.unregisterOnSoftKeyBoardChangeListener();
        }
    }

    /**
     * Runs PayApi.checkCurrency2Pay for the requested currency type and goal price, then replies
     * to getPurchaseCallback with that currency's balance after the attempt. Success and failure
     * send the same kind of reply, so script learns the outcome from the balance, for example
     * callback(1200).
     */
    @JavascriptInterface
    public void purchaseProduct(String param) {
        try {
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();

            final String callback = jsonObject.get("getPurchaseCallback").getAsString();
            int goalPrice = jsonObject.get("goalPrice").getAsInt();
            final int type = jsonObject.get("currencyType").getAsInt();
            final int buySource = jsonObject.get("buySource").getAsInt();
            final String source = jsonObject.get("source").getAsString();
            PayApi.checkCurrency2Pay(context, type,
                    goalPrice, "LP00", PaySence.create(buySource).setSceneV2(source), new PayCallback() {

                        @Override
                        public void onFail(String msg) {
                            long number = CurrencyHelper.getCurrencyNum(type);
                            getPurchaseCallback(callback, number);
                        }

                        @Override
                        public void onSuccess(AppleInfo apple) {
                            long number = CurrencyHelper.getCurrencyNum(type);
                            getPurchaseCallback(callback, number);
                        }
                    });
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void getPurchaseCallback(String callback, long number) {
        callJsMethod(callback, String.valueOf(number));
    }

    /**
     * Entry point for native code to forward a string to the page as onRealPush({"msg":...}). The
     * message is dropped unless the page has called startRealPush and has not called stopRealPush
     * since.
     */
    public void pushStrToH5(String msg) {
        if (!isRegisterPush.get()) {
            return;
        }

        JsonObject args = new JsonObject();
        args.addProperty("msg", msg);
        callJsMethod("onRealPush", args.toString());
    }

    /**
     * Hands a refresh request to the shared WebRefreshDataLogic after checking that it has a
     * non-empty type and an object in data. Anything else is ignored without a reply, including
     * the null that Gson returns for empty input.
     */
    @JavascriptInterface
    public void refreshData(String param) {
        try {
            JsRefreshData jsRefreshData = (JsRefreshData) GsonInstance.getInstance()
                    .fromJson(param, TypeToken.get(JsRefreshData.class).getType());
            if (jsRefreshData == null || TextUtils.isEmpty(jsRefreshData.type)
                    || jsRefreshData.data == null || !jsRefreshData.data.isJsonObject()) {
                return;
            }
            if(webRefreshDataLogic == null){
                webRefreshDataLogic = new WebRefreshDataLogic();
            }
            webRefreshDataLogic.refreshData(jsRefreshData);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashHelper.logException(e);
        }
    }

    /**
     * When openCamera is true, the user first picks from two options: the first opens the selector
     * with the camera, the second without it. Otherwise the selector opens directly without the
     * camera. The dialog is shown on the UI thread.
     */
    @JavascriptInterface
    public void selectPicture(final String param) {
        JsonParsing jsonParsing =  new JsonParsing(param);
        boolean openCamera = jsonParsing.get("openCamera",false);

        RxSchedulers.runUI(() -> {
            if(openCamera){
                String[] selectedList = new String[]{"照相机","相册"};
                InnerDialogUtil.showItemSelectDialog(context, selectedList, false, null, true,
                        new InnerDialogUtil.DialogItemCallback() {
                            @Override
                            public void onItemSelect(int position) {
                                if(position==0){
                                    selectPicture(param,true);
                                }else if(position==1){
                                    selectPicture(param,false);
                                }
                            }
                        });
            }else {
                selectPicture(param,false);
            }
        });

    }


    /**
     * Parses the gift request and hands it to the shared WebSendGiftLogic on the main thread. It
     * replies {} to sendGiftCallback on success or to sendGiftFailCallback on failure, and
     * malformed JSON returns early with no reply.
     */
    @JavascriptInterface
    public void sendGift(final String json) {
        final JsGiftInfo info;
        try {
            info = GsonInstance.getInstance().fromJson(json, new TypeToken<JsGiftInfo>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }

        final String successCallback = info.sendGiftCallback;
        final String failCallback = info.sendGiftFailCallback;

        if(webSendGiftLogic == null){
            webSendGiftLogic = new WebSendGiftLogic();
        }
        // The listener is replaced on the shared instance at every call, so the most recent
        // request decides which callback names receive the result.
        webSendGiftLogic.setOnWebGiftSendCallback(new WebSendGiftLogic.OnWebGiftSendCallback() {
            @Override
            public void onSuccess() {
                callJsMethod(successCallback, "{}");
            }

            @Override
            public void onFailure() {
                callJsMethod(failCallback, "{}");
            }
        });
        MainHandlerUtil.post( ()->{
            webSendGiftLogic.sendGift(context,info);
        });
    }

    /**
     * Loads the optional share image and then calls shareView. A data URI is decoded from base64
     * on a background scheduler, any other URL is percent-decoded and loaded through
     * ImageLoaderUtil, and a request with no imgUrl shares without a picture. A failed decode or
     * load still shares, just with a null bitmap.
     */
    @JavascriptInterface
    public void share(String param) {
        try {
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            final JsShareInfo shareInfo = GsonInstance.getInstance().fromJson(jsonObject, JsShareInfo.class);
            if (null == shareInfo) {
                return;
            }

            if (!TextUtils.isEmpty(shareInfo.imgUrl)) {
                if (shareInfo.imgUrl.startsWith("data:image/")) {
                    Single.just(shareInfo.imgUrl)
                            .map(data -> {
                                // The text after the comma is the base64 payload. An input with no
                                // comma or with more than one comma fails this step and ends in
                                // onError, which shares without a bitmap.
                                String[] datas = shareInfo.imgUrl.split(",");
                                if (datas.length != 2) {
                                    throw null;
                                }
                                byte[] byteData = Base64.decode(datas[1], Base64.DEFAULT);
                                return BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
                            })
                            .subscribeOn(RxSchedulers.MiddleIOScheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSingleObserver<Bitmap>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    shareView(shareInfo, null);
                                }

                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    super.onSuccess(bitmap);
                                    shareView(shareInfo, bitmap);
                                }
                            });
                } else {
                    ImageLoaderUtil.loadBitmap(Uri.decode(shareInfo.imgUrl))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSingleObserver<Bitmap>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    shareView(shareInfo, null);
                                }

                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    super.onSuccess(bitmap);
                                    shareView(shareInfo, bitmap);
                                }
                            });
                }

            } else {
                shareView(shareInfo, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * platform_type 1 - 分享到好友 2 - 分享到广播（1对多） 3 - 分享到公会 4 - 分享到世界广播
     */
    @JavascriptInterface
    public void shareMsg(String param) {
        // Builds an in-app chat share from the request and routes it by platform_type: 1 and 2
        // open the friend and broadcast dialogs, 3 and 4 share straight to clan and world, and any
        // other value clears the view model so nothing is sent. Missing fields take defaults, such
        // as sub_type 7 and show_toast true.
        JsonParsing parser = new JsonParsing(param);
        int platformType = parser.get("platform_type",0);
        String super_title = parser.get("super_text","");
        String title = parser.get("text","");
        int subType = parser.get("sub_type",7);
        String source = parser.get("source","");
        String detail = parser.get("detail","");
        JsonElement extData = parser.get("ext");

        boolean isNeedShowToast = parser.get("show_toast",true);
        String shareSuccessCallback = parser.get("shareMsgCallback","");
        String shareFailCallback = parser.get("shareMsgFailCallback","");

        ShareChatViewModel chatViewModel = new ShareChatViewModel();
        chatViewModel.setChatMsgSender(new WebChatMsgSender(super_title,title, subType, extData != null ?extData.toString():""));
        // The result observer is attached before the share starts. It clears the view model after
        // handling one result, so each ShareChatViewModel serves a single share.
        chatViewModel.observerShareResult(pair -> {
            int channel = pair.getFirst();
            ShareChatViewModel.ShareResult result = pair.getSecond();
            // Both success kinds show a toast when allowed, close any open friend or broadcast
            // share dialog on the top activity, reply {"status":true,"msg":...} and report an
            // InAppShare event. Only SuccessWithData supplies target_uid; otherwise it is sent
            // empty.
            if (result instanceof ShareChatViewModel.ShareResult.Success || result instanceof ShareChatViewModel.ShareResult.SuccessWithData) {

                if (isNeedShowToast) {
                    ToastUtil.show(ResHelper.getString(R.string.sk_chat_share_success_msg));
                }
                List clsList = Arrays.asList(FriendShareDialog.class, BroadcastShareDialog.class);
                FragmentHelper.hideFragment(AssemblyServer.get(ICommAssembly.class).getTopActivity(), clsList);
                JSONObject response;
                try{
                    response = new JSONObject();
                    response.put("status",true);
                    response.put("msg",ResHelper.getString(R.string.sk_chat_share_success_msg));
                    callJsMethod(shareSuccessCallback,response.toString());
                }catch (Exception t){

                }
                EventBuilder eventBuilder = new EventBuilder("InAppShare");
                String targetUid = "";
                if(result instanceof ShareChatViewModel.ShareResult.SuccessWithData){
                    ShareChatViewModel.ShareResult.SuccessWithData successWithData = ((ShareChatViewModel.ShareResult.SuccessWithData)result);
                    targetUid = String.valueOf(successWithData.getAny());
                }
                eventBuilder.addParam("target_uid",targetUid)
                        .addParam("share_channel", ShareChatDef.parseStrType(channel))
                        .addParam("detail",detail)
                        .addParam("source",source)
                        .execute(4);

            } else {
                // Any result that is not a success is handled as an Error. Its message goes into
                // the toast and into {"status":false,"msg":...} for the fail callback.
                ShareChatViewModel.ShareResult.Error error = (ShareChatViewModel.ShareResult.Error) result;
                String msgText = error.getMsg();
                if (isNeedShowToast) {
                    ToastUtil.show(ResHelper.getString(R.string.sk_chat_share_err_msg, msgText));
                }
                JSONObject response;
                try{
                    response = new JSONObject();
                    response.put("status",false);
                    response.put("msg",msgText);
                    callJsMethod(shareFailCallback,response.toString());
                }catch (Exception t){

                }
            }
            chatViewModel.clear();
        });
        RxSchedulers.runUI(() ->{
            switch (platformType){
                case 1:
                    FriendShareDialog.show(context, chatViewModel,true);
                    break;
                case 2:
                    BroadcastShareDialog.show(context, chatViewModel,true);
                    break;
                case 3:
                    chatViewModel.shareToClan();
                    break;
                case 4:
                    chatViewModel.shareToWorld();
                    break;
                default:
                    chatViewModel.clear();
                    break;
            }
        });

    }

    @JavascriptInterface
    public void showChestDetailDialog(final String param) {
        try {
            // The chest model is looked up by chest_id on the bridge thread and the dialog is
            // shown on the main thread. A missing chest_id or is_preview throws and is logged, and
            // no dialog is shown.
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            final int chestId = jsonObject.get("chest_id").getAsInt();
            final boolean isPreview = jsonObject.get("is_preview").getAsBoolean();
            final ChestModel chestModel = ChestModelRepo.getInstance().getDataById(chestId);
            MainHandlerUtil.post(() -> ChestDetailDialog.show(context, chestModel, isPreview));
        } catch (Throwable e) {
            e.printStackTrace();
            CrashHelper.logException(e);
        }
    }

    @JavascriptInterface
    public void showLogin(String param) {
        try {
            // The login dialog shows the page's title and description on the main thread; a
            // request missing either field throws before anything is posted.
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            final String title = jsonObject.get("title").getAsString();
            final String desc = jsonObject.get("desc").getAsString();
            MainHandlerUtil.post( ()->{
                LoginDialog.show(context, "", title, desc, null, null);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards an analytics event. id names the event, and data must be a flat object whose values
     * Gson can read as strings. use_sensor true sends it through sendToSensor, otherwise it goes
     * through onNormalEvent, and use_sensor defaults to false when absent.
     */
    @JavascriptInterface
    public void track(String param) {
        try {
            Gson gson = GsonInstance.getInstance();
            JSONObject jsonObject = new JSONObject(param);
            Object id = jsonObject.getString("id");
            boolean useSensor = jsonObject.has("use_sensor")? jsonObject.getBoolean("use_sensor"):false;
            String dataStr = jsonObject.get("data").toString();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> data = gson.fromJson(dataStr, type);
            if (useSensor) {
                AppStaticsUtil.sendToSensor(context, String.valueOf(id), new HashMap<String, Object>(data));
            } else {
                AppStaticsUtil.onNormalEvent(context, String.valueOf(id), new HashMap<String, Object>(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void unzipLottiePack(String param) {
        try {
            // Unzips the pack at zipUrl through WebUnzipHelper and replies to successCallback with
            // {"path":...,"json":...}. Only success reaches script, and parse errors are dropped
            // without logging.
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            JSONObject callbackObject = new JSONObject();
            String zipPath = jsonObject.get("zipUrl").getAsString();
            String successCallback = jsonObject.get("successCallback").getAsString();

            WebUnzipHelper.unZip(zipPath, (filePath, fileJson) -> {
                try {
                    callbackObject.put("path",filePath);
                    callbackObject.put("json",fileJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJsMethod(successCallback, callbackObject.toString());
            });


        } catch (Exception e) {

        }

    }

    @JavascriptInterface
    public void updateCurrency(String param) {
        try {
            // Passes the page's currency type and amount to CurrencyHelper.updateCurrencyNum;
            // nothing is sent back.
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            int type = jsonObject.get("type").getAsInt();
            int num = jsonObject.get("num").getAsInt();
            CurrencyHelper.updateCurrencyNum(type, num);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频分享
     */
    @JavascriptInterface
    public void videoShare(String param) {
        try {
            // On the main thread, the user picks a video from the album, and its path goes to one
            // of three share helpers chosen by the request's type 1, 2 or 3. Any other type, or a
            // failed pick, does nothing, and script gets no reply either way.
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            MainHandlerUtil.post( ()-> {
                final Activity activity = ContextUtil.scanActivity(context);
                if(activity == null){
                    return;
                }

                VideoShareUtil.shareAlbumVideo(activity,new VideoShareUtil.ShareCallback(){
                    @Override
                    public void onSuccess(String path){
                        int shareType = jsonObject.get("type").getAsInt();
                        switch (shareType){
                            case 1:
                                DouYinShareHelper.startShare(activity,path);
                                break;
                            case 2:
                                WeiBoShareHelper.startShare(activity,path);
                                break;
                            case 3:
                                KwaiShareHelper.startAuthShare(activity,path);
                        }
                    }
                    @Override
                    public void onFailure(){

                    }
                });
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void shareView(final JsShareInfo shareInfo, Bitmap bitmap) {
        // Builds a ShareInfo from the page's request and opens the native share view on the main
        // thread. media_type 1 selects picture mode and any other value normal mode, and the
        // platform type is mapped through SharePlatform.getValue.
        MainHandlerUtil.post(() -> {
            ShareInfo.SharePlatform type = ShareInfo.SharePlatform.getValue(shareInfo.platform_type);
            ShareInfo build = new ShareInfo.Builder()
                    .setTitle(shareInfo.title)
                    .setDesc(shareInfo.desc)
                    .setLink(shareInfo.link)
                    .setBitmap(bitmap)
                    .setShareMode(shareInfo.media_type == 1 ? ShareInfo.ShareMode.Picture : ShareInfo.ShareMode.Normal)
                    .setPlatformType(type)
                    .build();
            ShareView.share(context, build, new ShareView.ShareCallback() {
                private int platform;

                @Override
                public void onSuccess() {
                    super.onSuccess();
                }

                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                    // A failure answers cancelCallback with an empty argument list, that is
                    // cancelCallback().
                    callJsMethod(shareInfo.cancelCallback, "");
                }

                @Override
                public void sharePlatform(UploadApi.ShareChannel channel) {
                    // When a channel is chosen, script receives its numeric type on
                    // successCallback, as in successCallback(3). The share event is uploaded only
                    // if share_type is non-empty.
                    platform = channel.getType();
                    callJsMethod(shareInfo.successCallback, String.valueOf(platform));

                    if (!TextUtils.isEmpty(shareInfo.share_type)) {
                        UploadApi.uploadShareEvent(channel, shareInfo.share_type, shareInfo.activity_id, null);
                    }
                }

            });
        });
    }

    private void selectPicture(String param, boolean showCamera){
        // Opens the image selector with upload and compression on and GIFs off; clip defaults to
        // true. A result with an origin uri and a non-empty upload url replies {"img_url":...} to
        // selectPicCallback. An empty upload url or no selection calls selectPicFailCallback()
        // instead.
        JsonParsing jsonParsing = new JsonParsing(param);
        boolean clip = jsonParsing.get("clip",true);
        String selectPicCallback = jsonParsing.get("selectPicCallback","");
        String selectPicFailCallback = jsonParsing.get("selectPicFailCallback","");
        ImageSelectorBuilder.newBuilder()
                .setClip(clip)
                .setUpload(true)
                .setCompress(true)
                .setObtainGif(false)
                .setUploadType(2)
                .setTokenType(0)

                .select(ContextUtil.scanActivity(context), showCamera,true).subscribe(new SimpleSingleObserver<SelectData>() {
            @Override
            public void onSuccess(SelectData selectData) {
                super.onSuccess(selectData);
                if (selectData != null && selectData.originUri != null) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("img_url",selectData.uploadUrl);
                        if(!TextUtils.isEmpty(selectData.uploadUrl)){
                            callJsMethod(selectPicCallback,object.toString());
                        }else{
                            callJsMethod(selectPicFailCallback,"");
                        }
                    }catch (Exception t){

                    }
                }else{
                    callJsMethod(selectPicFailCallback,"");
                }
            }
        });
    }

    private void getItemConfigCallback(String callback, String jsonObject) {
        callJsMethod(callback, jsonObject);
    }

    private void getGameModeCallback(String callback, int id) {
        // Sends the id as a bare number, so 3 becomes callback(3).
        callJsMethod(callback, String.valueOf(id));
    }

    /**
     * 调用JS方法
     *
     * @param methodName 方法名
     * @param jsonParams json参数
     */
    protected void callJsMethod(final String methodName, final String jsonParams) {
        // Builds a javascript: URL of the form name(params) and evaluates it through webView.post,
        // because WebView calls must run on the UI thread and callers arrive from both bridge and
        // main threads. params is inserted as raw script text: "{}" gives name({}), "true" gives
        // name(true), an empty string gives name(), and null gives name(null). The evaluation
        // result is ignored.
        webView.post(new Runnable() {
            @Override
            public void run() {

                final String execJs = "javascript:" + methodName + "(" + jsonParams + ")";
                if (PackageHelper.isDebugEnv()) {
                    Log.e("WebViewInterface", "callJsMethod: " + execJs);
                }
                webView.evaluateJavascript(execJs, new ValueCallback<Object>() {
                    @Override
                    public void onReceiveValue(Object value) {
                    }
                });
            }
        });
    }

    /**
     * 购买物品
     */
    @JavascriptInterface
    public void buyProduct(final String param) {
        // Runs the whole purchase on the main thread. It replies true to buyCallback only after
        // every reward display in the chain has finished, and false when the purchase fails.
        // Malformed input or any other throw is swallowed, so script gets no reply.
        MainHandlerUtil.post(() -> {
            try {
                JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
                final JsBuyProductAppleInfo jsInfo = GsonInstance.getInstance().fromJson(jsonObject, JsBuyProductAppleInfo.class);
                PackModel packModel = jsInfo.parsePackModel();
                // Captured before the purchase starts, so the reward views receive the value as it
                // stood when the request came in.
                final int lastDialogShow = LoginHelper.getShow();

                BuyGoodsHelper.buyProduct(context, jsInfo.goods_id, jsInfo.item_id, jsInfo.item_type, jsInfo.currency_type, jsInfo.buy_count, 27, jsInfo.buySource, packModel, new BuyGoodsHelper.BuyProductCallback() {
                    @Override
                    public void buySuccess(OrderCheckResult checkResult) {
                        // Rewards and random rewards are saved first, before any view is shown.
                        PromotionManager.getInstance().savePromotionRewardWithConvert(checkResult.getRewardInfos());
                        ORandomRewardView.check2SaveReward(checkResult.getRandomRewardInfo());
                        // Item types 3 and 5 go through ValuableWholeView. Every other type shows
                        // the general reward view when there are rewards, and in both paths the
                        // random reward view and then the act-gain view follow before the reply.
                        // For type 1 with rewards the order is general rewards, random reward, act
                        // gain, optional diamond refresh, then buyCallback(true).
                        if (jsInfo.item_type != 3 && jsInfo.item_type != 5) {
                            Runnable runnable = () -> {
                                // When the request asks for it, the diamond balance is fetched
                                // again first. refreshDiamond runs its continuation even on
                                // failure, so the true reply is still sent.
                                if (jsInfo.refreshDiamond()) {
                                    refreshDiamond(() -> {
                                        callJsMethod(jsInfo.buyCallback, String.valueOf(true));
                                    });
                                } else {
                                    callJsMethod(jsInfo.buyCallback, String.valueOf(true));
                                }
                            };
                            if (!CollectionUtil.isEmpty(checkResult.getRewardInfos())) {
                                GeneralRewardView.show(context, checkResult.getRewardInfos(), "", null,
                                        lastDialogShow, false, false, () -> ORandomRewardView.check2Show(context, checkResult.getRandomRewardInfo(), () -> ActGainOpenBagFragment.check2Show(context, checkResult.getActGain(), runnable)));
                            } else {
                                ORandomRewardView.check2Show(context, checkResult.getRandomRewardInfo(), () -> ActGainOpenBagFragment.check2Show(context, checkResult.getActGain(), runnable));
                            }
                        } else {
                            ValuableWholeView.show(context, jsInfo.item_type, jsInfo.item_id,
                                    lastDialogShow, false, () -> ORandomRewardView.check2Show(context, checkResult.getRandomRewardInfo(), () -> ActGainOpenBagFragment.check2Show(context, checkResult.getActGain(), () -> {
                                        if (jsInfo.refreshDiamond()) {
                                            refreshDiamond(() -> {
                                                callJsMethod(jsInfo.buyCallback, String.valueOf(true));
                                            });
                                        } else {
                                            callJsMethod(jsInfo.buyCallback, String.valueOf(true));
                                        }

                                    })), 2);
                        }
                    }

                    @Override
                    public void buyFail(String errMsg) {
                        callJsMethod(jsInfo.buyCallback, String.valueOf(false));
                    }
                });
            } catch (Throwable ignored) {
            }
        });
    }

    /**
     * 验证广告是否可看
     */
    @JavascriptInterface
    public void canWatchAd(String param) {
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // Replies to hasAdCheckCallback with ADManager's switch for the location type,
                // converted to text with String.valueOf. Errors are swallowed without a reply.
                try {
                    JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
                    JsHasAdInfo adInfo = GsonInstance.getInstance().fromJson(jsonObject, JsHasAdInfo.class);
                    callJsMethod(adInfo.hasAdCheckCallback, String.valueOf(ADManager.getInstance().getSwitchByType(adInfo.location_type)));
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * 验证广告是否加载好了视频广告
     */
    @JavascriptInterface
    public void checkAd(String param) {
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // Asks ADHelper whether a video ad is loaded for the location, passing need_report
                // through, and replies with the result as text to adCheckCallback.
                try {
                    JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
                    JsCheckAdInfo info = GsonInstance.getInstance().fromJson(jsonObject, JsCheckAdInfo.class);
                    callJsMethod(info.adCheckCallback, String.valueOf(
                            ADHelper.checkLoadVideo(ContextUtil.scanActivity(context), info.location_type, info.need_report)
                    ));
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * 调用游戏接口
     */
    @JavascriptInterface
    public void httpPost(final String param) {
        MainHandlerUtil.post(() -> {
            // Posts the page's params to K_API_URL joined with the request's url and relays the
            // response object to httpCallback. A failure with no data replies httpCallback() with
            // no argument.
            try {
                JsHttpPost jsHttpPost = GsonInstance.getInstance().fromJson(param, JsHttpPost.class);
                SkHttpClient.post(UrlConfig.K_API_URL + jsHttpPost.url, jsHttpPost.param, new BaseHandler() {
                    @Override
                    public void onFail(String msg, JsonObject data) {
                        callJsMethod(jsHttpPost.httpCallback, data == null ? "" : data.toString());
                    }

                    @Override
                    public void onOk(JsonObject data) throws Exception {
                        callJsMethod(jsHttpPost.httpCallback, data.toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * 刷新Web
     */
    public void jsRefreshWeb() {
        // Calls refreshWebFromNative() with no argument. It runs after reward views close, and the
        // owner may also call it.
        callJsMethod("refreshWebFromNative", "");
    }

    /**
     * 刷新活动红点
     */
    @JavascriptInterface
    public void notifyRedDot() {
        // Posts the red-dot refresh event carrying this page's original URL. The URL is read on
        // the main thread because WebView getters must be called on the UI thread.
        MainHandlerUtil.post(() -> {
            EventBus.getDefault().post(new RefreshActivityRedDotEvent(webView.getOriginalUrl()));
        });
    }

    /**
     * 页面渲染完
     */
    @JavascriptInterface
    public void onPageAble(final String param) {
        // Passes the page's render-finished notice and its param to WebPerfReporter for this
        // WebView.
        WebPerfReporter.onWebRenderFinished(webView, param);
    }


    @JavascriptInterface
    public void showAd(final String param) {
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // On the main thread, shows a rewarded video for location_type and, after it
                // plays, has the server verify the reward. Script gets true only when verification
                // succeeds, and false when the ad fails or verification fails. Each outcome is
                // also logged as an analytics event tagged with ad_position_id.
                try {
                    JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
                    final JsShowAdInfo jsInfo = GsonInstance.getInstance().fromJson(jsonObject, JsShowAdInfo.class);

                    final HashMap data = new HashMap();
                    data.put("ad_position_id", jsInfo.location_type);

                    ADHelper.showVideo(ContextUtil.scanActivity(context),jsInfo.location_type,jsInfo.reward_type,new IAdShowCallback(){
                        @Override
                        public void onSuccess(String adNetwork) {
                            ADShowApi.verifyRewardAD(jsInfo.reward_type,adNetwork, new VerifyRewardHandler.Callback(){

                                @Override
                                public void onFailure(String errorMsg){
                                    AppStaticsUtil.onNormalEvent(context, "JSShowADVerifyFail", data);
                                    callJsMethod(jsInfo.adShowCallback, String.valueOf(false));
                                }

                                @Override
                                public void onSuccess(int rewardNum){
                                    AppStaticsUtil.onNormalEvent(context, "JSShowADVerifySuccess", data);
                                    callJsMethod(jsInfo.adShowCallback, String.valueOf(true));
                                }
                            });
                        }

                        @Override
                        public void onFail(String error_code, String error_msg){
                            AppStaticsUtil.onNormalEvent(context, "JSShowADFail", data);
                            callJsMethod(jsInfo.adShowCallback, String.valueOf(false));
                        }
                    },true);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @JavascriptInterface
    public void showTeamInfo(int user_id) {

    }


    @JavascriptInterface
    public void startRealPush(String param) {
        // Opts the page into pushStrToH5 messages; param is not read.
        isRegisterPush.set(true);
    }

    @JavascriptInterface
    public void stopRealPush(String param) {
        isRegisterPush.set(false);
    }

    @JavascriptInterface
    public void switchAccount() {
        // On the main thread, sets the switchAccount flag and posts a refresh event. It then opens
        // the login dialog for users without a bound account, or the account switch dialog
        // otherwise.
        MainHandlerUtil.post( ()->{
            try {
                switchAccount = true;
                EventBus.getDefault().post(new CommonRefreshEvent());
                if (LoginHelper.notBindAccount()) {
                    LoginDialog.show(context, "LP05", null);
                } else {
                    LoginSwitchDialog.show(context);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }
}
