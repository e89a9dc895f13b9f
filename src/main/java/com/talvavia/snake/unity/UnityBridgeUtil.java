/*
 * Static handlers that turn JSON requests from the Unity side into calls on the app's currency,
 * ad, friend, voice, skin and egg managers. Query methods return a string at once, falling back to
 * "" or "false" when a key is missing or a lookup throws. Action methods derive a reply DataModel
 * from the request with UnityBindPublisher.createNativeCallBackModel and later send it back
 * through sendMessageWithStatus with a true or false outcome. Most handlers catch and print their
 * own exceptions, so bad input gives an empty answer or no reply. The one shared state is the
 * team-game recovery message, stored by recoveryUnityTeamGame and consumed once by
 * getUnityTeamGameRecoveryMsg.
 */
package com.talvavia.snake.unity;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.app.config.activity.HatchEggConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.model.manager.article.CurrencyHelper;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsAction;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.system.exception.ToastException;
import com.talvavia.snake.unity.model.AudioModel;
import com.talvavia.snake.unity.model.DataModel;
import com.talvavia.snake.utils.ServiceUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口的工具方法集合
 */
public class UnityBridgeUtil {

    /**
     * Pending team-game recovery message: written by recoveryUnityTeamGame before the game is
     * entered, and reset to null by the first read, so each stored message is handed out at most
     * once.
     */
    private static String recoveryUnityTeamGameInfo;

    /**
     * Passes currencyType first and price second (as the amount) to
     * CurrencyHelper.updateCurrencyNum, together with true. A missing key throws inside the try,
     * so the update is skipped and nothing is sent back to Unity.
     */
    public static void RefreshCurrency(JSONObject data){
        try {
            int num = data.getInt("price");
            int type = data.getInt("currencyType");
            CurrencyHelper.updateCurrencyNum(type, num, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replies whether a rewarded video can be shown for location_type. need_check equal to 1 runs
     * the reporting check with activity_id in the params, and any other value runs the check
     * without a report. Only JSONException is caught here, so an exception thrown from ADHelper
     * reaches the caller.
     */
    public static void canWatchVideoAd(JSONObject data) {
        try {
            // reward_type 必须存在，否则抛出异常
            data.getInt("reward_type");
            int locationType = data.getInt("location_type");
            //needCheck 1 需要检查并上报
            int needCheck = data.getInt("need_check");
            // activity_id is optional. When it is absent, an empty string is still put into the
            // report params under that key.
            String activityId = "";
            if(data.has("activity_id")){
                activityId = data.getString("activity_id");
            }

            // The reply model is derived from the incoming request, and sendMessageWithStatus
            // later attaches the boolean result of whichever check ran.
            DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(data);
            if(needCheck == 1){
                //检查并上报
                HashMap<String,Object> param = new HashMap<>();
                param.put("activity_id",activityId);
                boolean canWatch = ADHelper.checkLoadVideoAdWithReport(SKUnityContext.getContext(), locationType,param);
                UnityBindPublisher.sendMessageWithStatus(dataModel,canWatch);
            }else{
                //检查但不上报
                boolean result = ADHelper.checkLoadVideoAdWithOutReport(SKUnityContext.getContext(), locationType);
                UnityBindPublisher.sendMessageWithStatus(dataModel,result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the Person for uid asynchronously and adds it as a focused friend only on success. A
     * failed lookup is ignored, and Unity receives no reply in either case.
     */
    public static void changeFocus(JSONObject data){
        try{
            String uid = data.getString("uid");
            UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
                @Override
                public void onSuccess(Person person) {
                    FriendManager.getInstance().addFocusFriend(person);
                }

                @Override
                public void onFail(String msg) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //是否关注
    public static String checkFocus(JSONObject data){
        String isFocus = "false";
        try{
            String uid = data.getString("uid");
            if(TextUtils.isEmpty(uid)){
                return "false";
            }
            if(FriendManager.getInstance().isFocus(uid)){
                isFocus = "true";
            }
            return isFocus;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isFocus;
    }

    /**
     * Spends num of currency type through BuyGoodsHelper and reports success or failure to Unity.
     * buySource becomes the PaySence scene, and the optional source string becomes its V2 scene,
     * defaulting to "". type, num and buySource are required; if one is missing, nothing is bought
     * and no reply is sent.
     */
    public static void consumeCurrency(JSONObject data){
        try{
            int type = data.getInt("type");
            int num = data.getInt("num");
            int buySource = data.getInt("buySource");
            String sourceV2 = data.optString("source", "");

            DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(data);

            BuyGoodsHelper.check2BuyGoodsByType(SKUnityContext.getContext(), num, type,
                    new PaySence().setSence(buySource).setSceneV2(sourceV2), false, new BuyGoodsAction() {
                        @Override
                        public void onSuccess() {
                            UnityBindPublisher.sendMessageWithStatus(dataModel,true);
                        }

                        @Override
                        public void onFail(String msg) {
                            UnityBindPublisher.sendMessageWithStatus(dataModel,false);
                        }

                        // A failed recharge purchase is reported to Unity the same way as onFail,
                        // with a false status.
                        @Override
                        protected void buyAppleFailed() {
                            UnityBindPublisher.sendMessageWithStatus(dataModel,false);
                        }

                        @Override
                        protected void doBuyGoodsApi(CommonHandler.CommonCallback commonCallback) {
                            if (commonCallback != null) {
                                commonCallback.onSuccess();
                            }
                        }
                    });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * audio_command 1 toggles the team microphone, 2 toggles the team speaker, and any other value
     * only re-reports the state. For 1 and 2 the reply runs in doFinally, so it is sent after the
     * toggle ends, whether the toggle succeeded or failed. A missing audio_command throws before
     * any branch runs, so Unity gets no reply.
     */
    public static void doAudioStatus(JSONObject data){
        try{
            // One reply path shared by all three branches. It resyncs the team UI with the device
            // before building an AudioModel, so the reply reflects the state after the toggle.
            Runnable runnable = () -> {
                SkGameVoiceManager.getInstance().syncMakeTeamUiAndDevice();
                DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(data);
                dataModel.addParam("result", AudioModel.create().toJsonObj());
                UnityBindPublisher.sendMessageWithStatus(dataModel,true);
            };
            int audioCommand = data.getInt("audio_command");
            if(audioCommand == 1){
                //队伍麦克风
                SkGameVoiceManager.getInstance().switchMakeTeamMic()
                        .doOnError(throwable -> {
                            // Only ToastException messages are shown to the user. Any other error
                            // stays silent and still leads to the reply in doFinally.
                            if (throwable instanceof ToastException) {
                                ToastUtil.show(throwable.getMessage());
                            }
                        })
                        .doFinally(runnable::run).subscribe(UnityBridgeUtil::ignoreResult, throwable -> {});
            }else if(audioCommand == 2){
                //队伍扬声器
                SkGameVoiceManager.getInstance().switchMakeTeamSpeaker()
                        .doOnError(throwable -> {
                            if (throwable instanceof ToastException) {
                                ToastUtil.show(throwable.getMessage());
                            }
                        })
                        .doFinally(runnable::run).subscribe(UnityBridgeUtil::ignoreResult, throwable -> {});
            }else {
                runnable.run();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * No-op success consumer for the two audio toggle streams, whose emitted values are not
     * needed.
     */
    private static void ignoreResult(Object result) {
    }

    /**
     * Passes the request's time value to ServiceUtils.doVibrate. Catching Throwable also absorbs
     * Errors, not just exceptions.
     */
    public static void doVibrate(JSONObject data){
        try{
            int time = data.getInt("time");
            ServiceUtils.doVibrate(time);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the balance of currencyType as a decimal string; for example, a balance of 1500
     * becomes "1500". Returns "" when the key is missing or the lookup throws.
     */
    public static String getCurrency(JSONObject data){
        try{
           int type = data.getInt("currencyType");
           long currencyNum = CurrencyHelper.getCurrencyNum(type);
           return currencyNum + "";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a JSON string such as {"collects":[...],"show_egg":1}. collects is left out when the
     * config has no egg list. show_egg is 1 only when the egg config is active and the eggs are
     * not full. Returns "" if anything throws.
     */
    public static String getEggLevelConfig() {
        try{
            JsonObject result = new JsonObject();
            List<HatchEggConfig.EggLevelInfo> list = HatchEggManager.getConfig().eggList;
            if(list != null){
                result.add("collects", GsonExt.get().toJsonTree(list));
            }
            boolean isShow = HatchEggManager.getConfig().isActive() && !HatchEggManager.getInstance().isFullEgg();
            result.addProperty("show_egg",isShow? 1 : 0);
            return result.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Searches all skins in order for skin_id and returns the first match's display name. Returns
     * "" when the list is null or empty, when no id matches, or when skin_id is missing.
     */
    public static String getSkinName(JSONObject data) {
        try {
            int skinId = data.getInt("skin_id");
            List<SkinModel> skinList = SkinModelRepo.getInstance().getAllDataList();
            if(skinList == null || skinList.isEmpty()){
                return "";
            }

            for (ArticleBaseModel skinModel : skinList) {
                if(skinModel.getId() == skinId){
                    return skinModel.getDisplayName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Read-once accessor: returns the stored message and clears it, so a second call without a new
     * recoveryUnityTeamGame returns "".
     */
    public static String getUnityTeamGameRecoveryMsg(){
        try{
            if(recoveryUnityTeamGameInfo != null){
                String result = recoveryUnityTeamGameInfo;
                recoveryUnityTeamGameInfo = null;
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The message is stored before enterUnityGame so it is already in place when the game asks for
     * it. The scene int is converted by UnityScene.covertGameScene.
     */
    public static void recoveryUnityTeamGame(int unityScene, String teamRecoveryMsg){
        recoveryUnityTeamGameInfo = teamRecoveryMsg;
        UnityBindPublisher.enterUnityGame(UnityScene.covertGameScene(unityScene), false);
    }

    /**
     * Pushes the current audio state to Unity under command number 3, with the AudioModel JSON as
     * result. It is not tied to a request, so it carries no callback model.
     */
    public static void refreshAudioStatus() {
        try{
            UnityBindPublisher.sendMessage(DataModel.newBuilder().setCommand(3)
                    .addParam("result", AudioModel.create().toJsonObj()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a rewarded video. When a reward token arrives, the token is verified on the main
     * thread, and Unity gets true only if verification succeeds. A show or verify failure sends
     * false and toasts the message. reward_type is used both to show the ad and to verify it.
     */
    public static void watchVideoAd(JSONObject data) {
        try {
            int rewardType = data.getInt("reward_type");
            int locationType = data.getInt("location_type");

            String activityId = "";
            if(data.has("activity_id")){
                activityId = data.getString("activity_id");
            }

            DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(data);

            IAdShowCallback callback = new IAdShowCallback() {
                @Override
                public void onSuccess(String rewardToken) {
                    // Verification is posted to the main handler instead of running on whatever
                    // thread delivered the reward token.
                    MainHandlerUtil.post(() -> ADShowApi.verifyRewardAD(rewardType, rewardToken, new VerifyRewardHandler.Callback() {
                        @Override
                        public void onFailure(String msg) {
                            UnityBindPublisher.sendMessageWithStatus(dataModel,false);
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onSuccess(int type) {
                            UnityBindPublisher.sendMessageWithStatus(dataModel,true);
                        }
                    }));
                }

                @Override
                public void onFail(String errorStr, String msg) {
                    UnityBindPublisher.sendMessageWithStatus(dataModel,false);
                    ToastUtil.show(msg);
                }
            };

            // The same activity_id map is set on the IAdAssembly through setAdParam and also
            // passed to showVideo for this call.
            HashMap<String,Object> param = new HashMap<>();
            param.put("activity_id", activityId);
            AssemblyServer.get(IAdAssembly.class).setAdParam(param);
            ADHelper.showVideo(SKUnityContext.getContext(), locationType, rewardType, callback, false, param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
