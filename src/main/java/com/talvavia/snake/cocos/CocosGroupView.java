/*
 * Hosts a Cocos mini-game: it reads launch parameters from the activity intent, owns the
 * CocosGameView on screen, and relays lifecycle events to the game script through Java2Js. When
 * resources are not yet local it requests a download once the service connects, tracks progress
 * responses, and ends the game process after twenty seconds without progress. Readiness reaches
 * the registered ICocosReady at most once per session, and onDestroy resets per-session state.
 */
package com.talvavia.snake.cocos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.ad.WeInterstitialManager;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.skcocos.CocosContext;
import com.talvavia.skcocos.ICocosGroupView;
import com.talvavia.skcocos.internal.CocosProvider;
import com.talvavia.skcocos.internal.ICocosReady;
import com.talvavia.skcocos.internal.ICocosRsp;
import com.talvavia.snake.cocos.cocosInner.InterADParam;
import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.system.CocosActiveManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.ui.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class CocosGroupView implements ICocosGroupView {

    /**
     * Cleared by the first onResume, so only later resumes ask the game to refresh; set back to
     * true in onDestroy.
     */
    private boolean isFirstCome = true;

    /**
     * Volatile because posted main-thread tasks and bridge callbacks read it while onDestroy sets
     * it to null.
     */
    public volatile CocosGameView cocosGameView;

    /**
     * getAndIncrement sends 1 on the first resume, 2 on the next, and so on, until onDestroy
     * resets it to 1.
     */
    private AtomicInteger onShowCount = new AtomicInteger(1);

    private ICocosReady cocosReady;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keeps onReady to one call per session even if readiness is signalled more than once; reset
     * in onDestroy.
     */
    private AtomicBoolean isInitCocos = new AtomicBoolean(false);

    /**
     * Posts the readiness callback to the main thread and does nothing while no ICocosReady is
     * registered. The timeout task is removed at once, not inside the posted task, so a pending
     * timeout cannot fire after readiness is known.
     */
    private void onCocosReady(long delay) {
        InfoLog.getInstance().d(getClass().getSimpleName(), "pre onCocosReady");
        handler.post(() -> {
            if (cocosReady != null && !isInitCocos.get()) {
                isInitCocos.set(true);
                cocosReady.onReady(delay);
                InfoLog.getInstance().d(getClass().getSimpleName(), "onReady");
            }
        });

        handler.removeCallbacks(downloadTimeoutTask);
    }

    /**
     * Taken from the intent; when false, resources are downloaded after the service connects.
     */
    public boolean isResReady;

    /**
     * Fires twenty seconds after it was last armed; if resources are still not marked ready it
     * ends the game process and shows a toast.
     */
    private final Runnable downloadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isResReady) {
                try {
                    CocosContext.terminateProcess();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ToastUtil.show("下载资源超时，请重新进入。");
            }
        }
    };

    /**
     * Restarting the timer on each progress report makes the limit twenty seconds of silence, not
     * total download time: reports at 15 s and 30 s keep the game alive until at least 50 s.
     */
    private void rePostDownloadTimeoutTask() {
        handler.removeCallbacks(downloadTimeoutTask);
        handler.postDelayed(downloadTimeoutTask, 20000L);
    }

    public String res_path;
    public int game_id;
    public int exit_flag;
    public boolean transparent;
    public String loading_url;

    @Override
    public ViewGroup getCocosGroup(Context context) {
        LogUtils.e("CocosContext","getCocosGroup is Null = " +(cocosGameView == null));
        if (cocosGameView == null){
            cocosGameView = new CocosGameView(context);
        }
        return cocosGameView;
    }

    @Override
    public void hideLoading() {
        InfoLog.getInstance().d(getClass().getSimpleName(), "pre hideLoading");
        handler.post(() -> {
            if (cocosGameView != null) {
                cocosGameView.hideLoading();
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        ScreenUtil.hideBottomUIMenu(activity);
        ScreenUtil.autoHideBottomUIMenu(activity);
        Intent intent = activity.getIntent();
        game_id = intent.getIntExtra("game_id", 1);
        res_path = intent.getStringExtra("path");
        isResReady = intent.getBooleanExtra("is_res_ready", false);
        loading_url = intent.getStringExtra("loading_url");
        exit_flag = intent.getIntExtra("exit_flag", 1);
        transparent = intent.getBooleanExtra("transparent", false);

        LogUtils.e("999", "--------->" + "CocosGame" + " " + "game_id=" + game_id + " path=" + res_path +
                " isResReady = " + isResReady);

        InfoLog.getInstance().d("CocosGame", String.format("start game_id = %d", game_id));
        // Interstitial ads are set up ten seconds after start; onDestroy drops this task if the
        // game closes sooner.
        handler.postDelayed(() -> ADHelper.initInterstitial(activity), 10000);
        cocosGameView.setLoadingBackground(loading_url);
        cocosGameView.setBackBtVisibility(exit_flag == 1);
        cocosGameView.showProgress(!isResReady);
        if (isResReady) {
            onCocosReady(50L);
        }
    }

    @Override
    public void onDestroy() {
        InfoLog.getInstance().d(getClass().getSimpleName(), "onDestroy");
        Log.e("CocosContext", "Group View onDestroy");
        // Removing every handler callback drops pending readiness, hide-loading, ad setup and
        // timeout tasks together.
        handler.removeCallbacksAndMessages(null);
        onShowCount.set(1);
        isFirstCome = true;
        isInitCocos.set(false);
        cocosGameView = null;
        cocosReady = null;
    }

    @Override
    public void onPause() {
        InfoLog.getInstance().d(getClass().getSimpleName(), "onPause");
        Log.e("nightq", "onPause" + this);
        CocosActiveManager.getInstance().uploadAndReset();
        Java2Js.CallOnHide();
    }

    @Override
    public void onResume() {
        InfoLog.getInstance().d(getClass().getSimpleName(), "onResume");
        CocosActiveManager.getInstance().startRcord();
        Java2Js.CallOnShow(onShowCount.getAndIncrement());
        if (isFirstCome) {
            isFirstCome = false;
        } else {
            Java2Js.CallRefreshWebFromNative();
        }
    }

    @Override
    public ViewGroup getCocosContainer() {
        return cocosGameView.getGameContainer();
    }

    @Override
    public Object getCocosInterface() {
        return new CocosInterfaceApi();
    }

    @Override
    public ICocosRsp getCocosRsp() {
        return new ICocosRsp() {
            @Override
            public void onServerConnect() {
                if (!isResReady) {
                    String error = CocosProvider.reqData(CocosDef.ACTION_DOWN_COCOS_RES, String.valueOf(game_id));
                    if (!"Unknown".equals(error)) {
                        rePostDownloadTimeoutTask();
                    } else {
                        ToastUtil.show("下载资源失败，请重新进入。");
                    }
                }
            }

            @Override
            public void onRsp(boolean success, String action, int code, String data) {
                // Responses with action names not listed here are ignored; some branches return
                // early instead of breaking.
                switch (action) {
                    case CocosDef.ACTION_SHOW_AD:
                        Java2Js.CallWatchAdRsp(code, success);
                        break;
                    case CocosDef.ACTION_CLOSE_LITTLE_GAME:
                        CocosContext.terminateProcess();
                        break;
                    case CocosDef.ACTION_BUY_APPLE:
                        // A change_account reply opens a dialog that back and outside touches
                        // cannot close and whose confirm restarts the game; any other data goes to
                        // the script as a normal purchase result.
                        if (data.equals(CocosDef.EXTRA_CHANGE_ACCOUNT)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DoubleButtonDialog.newBuilder(CocosContext.mCocosActivity)
                                            .setTitle("提示").setContent("检测到用户切换，将要重新开启游戏").setSureStr("确定")
                                            .setCanBackClose(false).setCanCanceledOnTouchOutside(false).setCallback(new DoubleButtonDialogCallback() {
                                        @Override
                                        public void onClickCancel() {

                                        }

                                        @Override
                                        public void onClickSure() {
                                            restart();
                                        }
                                    }).show();
                                }
                            });
                        } else {
                            Java2Js.CallBuyAppleRsp(code, success);
                        }
                        break;
                    case CocosDef.ACTION_REFRESH_LITTLE_GAME:
                        Java2Js.CallRefreshWebFromNative();
                        break;
                    case CocosDef.ACTION_BUY_PRODUCT_V2:
                        Java2Js.CallBuyProductRsp(code, success);
                        break;
                    case CocosDef.ACTION_DOWN_COCOS_RES:
                        // Success means the download finished. Otherwise data carries progress,
                        // e.g. "0.45" shows 0.45 on the loading view and re-arms the timeout; data
                        // that does not parse is printed and leaves the timeout as it was.
                        if (success) {
                            onCocosReady(20L);
                        } else {
                            try {
                                float progress = Float.valueOf(data);
                                if (cocosGameView != null) {
                                    cocosGameView.onProgress(progress);
                                }
                                rePostDownloadTimeoutTask();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case CocosDef.ACTION_BUY_APPLE_OR_GIFT:
                        Java2Js.CallBuyProductRsp(code, success, Integer.parseInt(data));
                        break;
                    case CocosDef.ACTION_GET_READY_INTER_LIST: {
                        // The ready list comes from the interstitial manager, and data is parsed
                        // as InterADParam holding preferred ad names and a position id.
                        final List<AdTypeBase> adList = WeInterstitialManager.getInstance().getReadyList(CocosContext.mCocosActivity);
                        final InterADParam msg = new Gson().fromJson(data, InterADParam.class);
                        // Names are tried in order. A known multi-process ad that is ready is
                        // shown here and ends the handling, while one that is not ready is
                        // skipped; an unknown name or an ad without multi-process support is
                        // requested through ACTION_SHOW_SPECIFIC_INTER_AD and also ends it. Only
                        // when every name is skipped is the first ready ad shown.
                        for (String adName : msg.adList) {
                            AdTypeBase ad = ADHelper.getInterAdByName(adName);
                            if (ad != null && ad.supportMultiProcess()) {
                                if (adList.contains(ad)) {
                                    LogUtils.e("talvavia_ad", "play inter in cocos: " + ad.getClass().getName());
                                    ADHelper.showSpecificAd(ad, CocosContext.mCocosActivity,msg.ad_position_id);
                                    return;
                                }
                            } else {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    LogUtils.e("talvavia_ad", "play inter in main: " + adName);
                                    jsonObject.put("ad_name", adName);
                                    jsonObject.put("ad_position_id", msg.ad_position_id);
                                    CocosProvider.reqData(CocosDef.ACTION_SHOW_SPECIFIC_INTER_AD, jsonObject.toString());
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        }

                        if (adList.size() > 0) {
                            ADHelper.showSpecificAd(adList.get(0), CocosContext.mCocosActivity,msg.ad_position_id);
                        }
                    }
                    break;
                    case CocosDef.ACTION_NOTIFY_RED_DOT_FROM_COCOS:{
                        // Sends the game's red-dot notice on as ACTION_NOTIFY_RED_DOT with a body
                        // such as {"game_id":3}.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("game_id",game_id);
                        CocosProvider.reqData(CocosDef.ACTION_NOTIFY_RED_DOT,jsonObject.toString());
                        break;
                    }
                }
            }

            // Requests a restart with a body such as {"game_id":3}, then ends the game process
            // even if building the JSON failed.
            public void restart() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("game_id", game_id);
                    CocosProvider.reqData(CocosDef.ACTION_RESTART, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CocosContext.terminateProcess();
            }
        };
    }

    @Override
    public Class<?> getCocosService() {
        return CocosGameService.class;
    }

    @Override
    public void onBackPressed() {
        if (cocosGameView != null) {
            cocosGameView.showCloseConfirm();
        }
    }

    @Override
    public void registerReady(ICocosReady cocosReady) {
        this.cocosReady = cocosReady;
    }
}
