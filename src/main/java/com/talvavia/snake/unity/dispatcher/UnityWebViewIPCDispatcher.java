/*
 * Wires named IPC events to handlers that answer through the message object. Each handler reads
 * optional JSON request data from the message and replies with sendSuccessRspData or
 * sendFailedRspData, or in some cases sends no reply. Every event is registered from the
 * constructor, so the event set is fixed once the dispatcher is built. Handlers that create, close
 * or message webviews, start jumps, or finish activities and fragments hand their work to
 * MainHandlerUtil.post. Handlers that only read values reply on the calling thread.
 */
package com.talvavia.snake.unity.dispatcher;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkJumpEvent;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.jump.internal.view.PieceActivityJump;
import com.talvavia.snake.helper.other.NotificationSettingUtil;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentManagerProvider;
import com.talvavia.snake.model.entity.activity.startBanner.StartBannerModel;
import com.talvavia.snake.model.entity.activitycenter.EventDataModel;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.activitycenter.ActivityCenterManager;
import com.talvavia.snake.module.debug.adb.receiver.AdbCmdEndlessJump;
import com.talvavia.snake.module.debug.adb.receiver.AdbCmdTeamGameJump;
import com.talvavia.snake.module.home.recover.EndlessRecoverDialog;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.online.eventbus.event.CloseRewardEvent;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.unity.ipc.dispatcher.IUnityIPCEventDispatcher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.view.webview.UnityWebViewPool;
import com.talvavia.snake.unity.view.webview.bridge.AlertAwardSkinUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.AlertAwardUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.BuyProductUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.GetAppInfoUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.GetDisplayCutoutUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.GetDomainUrlUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.GetGameModeIdUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.ImageShareUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.IsAppInstallUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.RefreshActivityRedDotUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.SelectPictureUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.SendGiftUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.ShowNativeInfantLimitDialogUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.UnzipLottiePackUnityEvent;
import com.talvavia.snake.unity.view.webview.bridge.VideoShareUnityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;

/**
 * Inherits registerEvent from IUnityIPCEventDispatcher and only fills its event table. It keeps no
 * fields of its own, so handlers share state only through the singletons and static pools they
 * call.
 */
public class UnityWebViewIPCDispatcher extends IUnityIPCEventDispatcher {

    /**
     * Registration order is webview events first, then feature events. Each call adds its name to
     * the handler table of this instance.
     */
    public UnityWebViewIPCDispatcher(){
        registerWebViewEvent();
        registerWebViewFeatureEvent();
    }

    /**
     * Registers four events that drive pooled native webviews by integer id. In each of them, a
     * message with null request data returns without any reply, so the sender gets no response.
     */
    private void registerWebViewEvent(){
        registerEvent("ShowNativeWebView",(ipcMsg -> {
            JsonObject data = ipcMsg.getReqData();
            if (data == null){
                return;
            }

            // The real_url field is required. Without it the caller gets a 500 failure and nothing
            // is opened.
            final String url;
            if (data.has("real_url")){
                url = data.get("real_url").getAsString();
            }else{
                ipcMsg.sendFailedRspData(500,"parameter url not found.");
                return;
            }

            // cache_path is optional and falls back to an empty string, which is passed through to
            // the pool unchanged.
            final String cachePath;
            if (data.has("cache_path")){
                cachePath = data.get("cache_path").getAsString();
            }else{
                cachePath = "";
            }

            // url and cachePath are final locals so the posted lambda can capture them. The pool
            // call and any replies from this handler happen on the main thread.
            MainHandlerUtil.post(()->{
                // result pairs the webview id with whether it opened successfully
                int webViewId = UnityWebViewPool.showNativeWebView(url,cachePath,result -> {
                    int id = result.getFirst();
                    boolean success = result.getSecond();
                    if (success){
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("webview_id",id);
                        ipcMsg.sendSuccessRspData(jsonObject);
                    }else{
                        ipcMsg.sendFailedRspData(500,"open webview failed.");
                    }
                });
                // A positive id returned at once triggers a success reply with webview_id and
                // show=true. That reply is separate from any reply the callback sends. An id of
                // zero or less leaves the answer to the callback only.
                if (webViewId > 0){
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("webview_id",webViewId);
                    jsonObject.addProperty("show",true);
                    ipcMsg.sendSuccessRspData(jsonObject);
                }
            });
        }));

        // Closing never replies, even on success. A request without webview_id is ignored
        // silently.
        registerEvent("CloseNativeWebView",(ipcMsg -> {
            JsonObject data = ipcMsg.getReqData();
            if (data == null){
                return;
            }

            if (data.has("webview_id")){
                final int id = data.get("webview_id").getAsInt();
                MainHandlerUtil.post(()-> UnityWebViewPool.closeNativeWebView(id));
            }
        }));

        // Forwards a callback name and extra text to the webview with the given id. Missing
        // callback or extra become empty strings. For example, {"webview_id":3} posts
        // onNativeCallJs(3, "", ""). No reply is sent.
        registerEvent("OnNativeCallJs",(ipcMsg -> {
            JsonObject data = ipcMsg.getReqData();
            if (data == null){
                return;
            }

            if (data.has("webview_id")){
                final int id = data.get("webview_id").getAsInt();
                final String callback;
                if (data.has("callback")){
                    callback = data.get("callback").getAsString();
                }else{
                    callback = "";
                }
                final String extra;
                if (data.has("extra")){
                    extra = data.get("extra").getAsString();
                }else{
                    extra = "";
                }

                MainHandlerUtil.post(()-> UnityWebViewPool.onNativeCallJs(id,callback,extra));
            }
        }));

        // Pushes a payload string to webview id. A missing payload is sent as "". A missing
        // webview_id drops the request without a reply.
        registerEvent("PushStrToWebView",(ipcMsg -> {
            JsonObject data = ipcMsg.getReqData();
            if (data == null){
                return;
            }

            if (data.has("webview_id")){
                final int id = data.get("webview_id").getAsInt();

                final String payload;
                if (data.has("payload")){
                    payload = data.get("payload").getAsString();
                }else{
                    payload = "";
                }

                MainHandlerUtil.post(()-> UnityWebViewPool.pushStrToWebView(id,payload));
            }
        }));
    }

    /**
     * Registers app feature queries and actions, then maps the remaining names to dedicated
     * handler objects.
     */
    private void registerWebViewFeatureEvent(){
        // Needs the top activity from the comm assembly. If there is none, it fails with 501
        // "context is null". Otherwise it replies {"enable": true|false}.
        registerEvent("CheckNotificationEnable",(ipcMsg -> {
            ICommAssembly assembly = AssemblyServer.get(ICommAssembly.class);
            Activity ctx = assembly.getTopActivity();
            if (ctx == null){
                ipcMsg.sendFailedRspData(501,"context is null");
                return;
            }
            boolean enable = NotificationSettingUtil.isNotificationEnabled(ctx);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("enable",enable);
            ipcMsg.sendSuccessRspData(jsonObject);
        }));

        // Opens the notification settings page for the top activity. No reply is sent on either
        // path, including when there is no activity.
        registerEvent("OpenNotificationSetting",(ipcMsg -> {
            ICommAssembly assembly = AssemblyServer.get(ICommAssembly.class);
            Activity ctx = assembly.getTopActivity();
            if (ctx == null){
                return;
            }
            NotificationSettingUtil.goNotificationPermissionSettingPage(ctx);
        }));

        // Fails with 501 when there is no top activity. Otherwise it refreshes the activity-center
        // event list and answers with an empty success string whether the refresh succeeds or
        // fails. The caller learns only that loading finished.
        registerEvent("LoadActivityCenterData",(ipcMsg)->{
            ICommAssembly assembly = AssemblyServer.get(ICommAssembly.class);
            Activity ctx = assembly.getTopActivity();
            if (ctx == null){
                ipcMsg.sendFailedRspData(501,"context is null");
                return;
            }

            ActivityCenterManager.getInstance().refreshEventList(new ActivityCenterManager.OnEventListV2Callback(){

                @Override
                public void onGetEventList(EventDataModel data) {
                    ipcMsg.sendSuccessRspData("");
                }

                @Override
                public void onFailed() {
                    ipcMsg.sendSuccessRspData("");
                }
            });

            // The banner request starts right after the event-list refresh, without waiting for
            // it. Both of its callbacks are empty, so it never affects the reply.
            BannerManager.getInstance().getBannerModel(ctx, new BaseHandler.Callback<StartBannerModel>() {
                @Override
                public void onSuccess(StartBannerModel data, String extra) {

                }

                @Override
                public void onFail(String extra) {

                }
            });
        });

        // The context is checked before posting, so a missing activity fails immediately with 501.
        // Otherwise a reply is sent only when EndlessRecoverDialog.checkShow invokes its
        // completion callback.
        registerEvent("CheckShowNativeEndlessRecover",(ipcMsg)->{
            ICommAssembly assembly = AssemblyServer.get(ICommAssembly.class);
            Activity ctx = assembly.getTopActivity();
            if (ctx == null){
                ipcMsg.sendFailedRspData(501,"context is null");
                return;
            }
            MainHandlerUtil.post(()->{
               EndlessRecoverDialog.checkShow(ctx,()->{
                   ipcMsg.sendSuccessRspData("");
               });
            });
        });

        registerEvent("IsSharedScreenRecord",(ipcMsg)->{
           // Reads a stored flag that defaults to false when it was never written. The result is
           // returned as {"shared": value}.
           boolean shared =  UserPrefUtil.getInstance().getBoolean("KEY_SHARED_SCREEN_RECORD",false);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("shared",shared);
            ipcMsg.sendSuccessRspData(jsonObject);
        });

        // Reads, and does not remove, the sticky DeepLinkJumpEvent on the main thread. A
        // puzzle-piece URL is refused with 501 while any of the three game activities exists.
        // Otherwise the URL is echoed back as a JSON string before the jump starts. With no sticky
        // event, the reply is {"adb_jump":true} instead.
        registerEvent("EnterDeepLinkLogic",(ipcMsg)->{
            MainHandlerUtil.post(()->{
                DeepLinkJumpEvent event = EventBus.getDefault().getStickyEvent(DeepLinkJumpEvent.class);
                if (event != null){
                    if (PieceActivityJump.checkIsPuzzlePiece(event.jumpUrl) &&
                            (AGameActivity.isExist || OGameActivity.isExist || UGameActivity.isExist)){
                        ipcMsg.sendFailedRspData(501, "");
                        return;
                    }

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("jump_url",event.jumpUrl);
                    ipcMsg.sendSuccessRspData(jsonObject.toString());

                    // The jump runs after the reply has been sent. It uses the home activity from
                    // AppManager, called with true, and the fixed argument 4.
                    JumpManager.doJumpByUrl(AppManager.getInstance().getHomeActivity(true),event.jumpUrl, 4);
                }else{
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("adb_jump",true);
                    ipcMsg.sendSuccessRspData(jsonObject.toString());
                }
            });
        });

        // Tries the endless jump first. The team-game jump runs only when JumpToEndless returns
        // false. No reply is sent.
        registerEvent("DoAdbJump",(ipcMsg)->{
            MainHandlerUtil.post(()->{
                if(!AdbCmdEndlessJump.JumpToEndless()) {
                    AdbCmdTeamGameJump.JumpToTeamGame();
                }
            });
        });

        registerEvent("GetTotalRamInBytes",(ipcMsg -> {
            JsonObject jsonObject = new JsonObject();
            // Replies with the device RAM total as {"bytes": n}, serialized to a string.
            jsonObject.addProperty("bytes",SystemUtil.getTotalRamInBytes());
            ipcMsg.sendSuccessRspData(jsonObject.toString());
        }));

        registerEvent("CloseAllLaunchProcedureView",(ipcMsg->{
            // CloseRewardEvent is posted before any activity is finished. The activity list is
            // copied so that finishing activities during the loop cannot change the list being
            // walked.
            MainHandlerUtil.post(()->{
                EventBus.getDefault().post(new CloseRewardEvent());
                ICommAssembly iCommAssembly = AssemblyServer.get(ICommAssembly.class);
                List<Activity> list = new ArrayList<>(iCommAssembly.getAppActivities());
                // walk from the top activity down, finishing those left without fragments
                for (int i = list.size()-1;i>=0;i--){
                    Activity activity = list.get(i);
                    // Activities that are not fragment-manager providers are skipped without
                    // stopping the walk. For a provider, HomeUnityFragment and the fragments above
                    // it are finished first. If no fragment records remain, the activity is
                    // finished and the walk moves down. Otherwise the walk stops. Example: for [A,
                    // B, C] where C is left with 0 records and B keeps some, C is finished, B
                    // stops the loop, and A is untouched.
                    if (activity instanceof IFragmentManagerProvider) {
                        FragmentHelper.finishTargetAndTopFragment(activity, HomeUnityFragment.class,false);
                        if (((IFragmentManagerProvider) activity).getFragmentManagerBase().getFragmentRecords().size() == 0){
                            activity.finish();
                        }else{
                            break;
                        }
                    }
                }
                // The reply goes out only after the walk, and it is always an empty JSON object
                // string.
                ipcMsg.sendSuccessRspData(new JsonObject().toString());
            });
        }));

        // Null request data fails with 501 "failed". Missing url or path become empty strings and
        // are still passed to RxDownloader.download.
        registerEvent("NativeDownload",(ipcMsg->{
            JsonObject data = ipcMsg.getReqData();
            if (data == null){
                ipcMsg.sendFailedRspData(501,"failed");
                return;
            }
            String url = "";
            if (data.has("url")){
                url = data.get("url").getAsString();
            }
            String path = "";
            if (data.has("path")){
                path = data.get("path").getAsString();
            }
            RxDownloader.download(url,path,null)
                    .subscribe(new SimpleSingleObserver<File>() {
                        @Override
                        public void onError(Throwable e) {
                            // A throwable without a message is reported as an empty string, so the
                            // failure reply still carries code 501.
                            String msg = e.getMessage();
                            if (msg == null){
                                msg = "";
                            }
                            ipcMsg.sendFailedRspData(501, msg);
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Success replies with an empty string. The downloaded File is not
                            // sent back to the caller.
                            ipcMsg.sendSuccessRspData("");
                        }
                    });
        }));

        // The remaining names are bound to dedicated handler objects. One instance is created per
        // name here, at registration time.
        registerEvent("ForceShowNativeInfantLimitDialog", new ShowNativeInfantLimitDialogUnityEvent());
        registerEvent("WebAlertAward", new AlertAwardUnityEvent());
        registerEvent("WebAlertAwardSkin", new AlertAwardSkinUnityEvent());
        registerEvent("WebBuyProduct", new BuyProductUnityEvent());
        registerEvent("WebGetDisplayCutout", new GetDisplayCutoutUnityEvent());
        registerEvent("WebGetGameModeId", new GetGameModeIdUnityEvent());
        registerEvent("WebIsAppInstalled", new IsAppInstallUnityEvent());
        registerEvent("WebVideoShare", new VideoShareUnityEvent());
        registerEvent("WebImageShare", new ImageShareUnityEvent());
        registerEvent("WebUnzipLottiePack", new UnzipLottiePackUnityEvent());
        registerEvent("WebRefreshActivityRedDot", new RefreshActivityRedDotUnityEvent());
        registerEvent("WebGetAppInfo", new GetAppInfoUnityEvent());
        registerEvent("WebGetDomainUrl", new GetDomainUrlUnityEvent());
        registerEvent("WebSelectPicture", new SelectPictureUnityEvent());
        registerEvent("WebSendGift", new SendGiftUnityEvent());
    }

}
