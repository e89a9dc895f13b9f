/*
 * Answers Unity's ad commands 829 to 834 through one static onEvent switch that calls ADHelper,
 * WeVideoManager, ADManager and CurrencyAdManager. Query commands return "true"/"false" as text or
 * the ad config JSON. Watching an ad (832) and updating counts (834) return "" at once, and 832
 * reports its outcome later through a callback DataModel sent to Unity. Calls that need an
 * Activity use the top activity from ICommAssembly.
 */
package com.talvavia.snake.unity.dispatcher;

import android.app.Activity;

import com.talvavia.ad.WeVideoManager;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.manager.ad.CurrencyAdManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.model.DataModel;

import java.util.HashMap;

public class UnityAdDispatcher extends IEventDispatcher{
    public UnityAdDispatcher(){
        IOnUnityEvent event = (command, bridge) -> {
            return onEvent(command,bridge);
        };

        //该view是否需要广告
        registerEvent(829,event);
        //该view是否处于cd
        registerEvent(830,event);
        //该view是否准备好了
        registerEvent(831,event);
        //观看广告
        registerEvent(832,event);
        //广告配置
        registerEvent(833,event);
        //cd和余量
        registerEvent(834,event);
    }

    private static String onEvent(int command,JsonParsing b){
        switch (command){
            case 829:{
                boolean need = ADHelper.isNeedVideoAd();
                return String.valueOf(need);
            }
            case 830:{
                // Missing fields fall back to location 0, reporting enabled and an empty activity
                // id.
                int location = b.get("location_type",0);
                boolean withOutR = b.get("with_out_report",false);

                String activityId = b.get("activity_id","");

                //是否在cd中
                if(withOutR){
                    boolean cd = ADHelper.checkLoadVideoAdWithOutReport(getContext(),location);
                    return String.valueOf(cd);
                }

                HashMap<String,Object> map = new HashMap<>();
                map.put("activity_id",activityId);

                boolean cd = ADHelper.checkLoadVideoAdWithReport(getContext(),location,map);
                return String.valueOf(cd);
            }
            case 831:{
                boolean ready = WeVideoManager.getInstance().checkAdReady(getContext());
                return String.valueOf(ready);
            }
            case 832: watchAd(b); break;
            case 833: return ADManager.getInstance().mAdConfigJson;
            case 834: refreshRemainCountAndCdEndTime(b); break;
        }

        return "";
    }

    private static void refreshRemainCountAndCdEndTime(JsonParsing b) {
        // Unity pushes the remaining ad count and CD end time per currency type; a missing field
        // is stored as 0.
        int currencyType = b.get("currency_type", 0);
        int remain = b.get("remain_count",0);
        long endTime = b.get("cd_end_time",0L);

        CurrencyAdManager.unitySetRemainAdCount(currencyType,remain);
        CurrencyAdManager.unitySetCDEndTime(currencyType,endTime);
    }

    private static void watchAd(JsonParsing b) {

        int location = b.get("ad_location",0);
        int showType = b.get("ad_showType",0);
        String reserveActivityId = b.get("activity_id","");

        HashMap<String,Object> adParam = new HashMap<>();
        adParam.put("activity_id", reserveActivityId);
        // The same map with the activity id goes to the ad assembly and is also passed to
        // showVideo below.
        AssemblyServer.get(IAdAssembly.class).setAdParam(adParam);

        // The callback model is built from the incoming request before the ad starts; failure adds
        // error_msg and sends status false, success adds play_ad_type and sends status true.
        DataModel callback = UnityBindPublisher.createNativeCallBackModel(b);

        IAdShowCallback adCallBack = new IAdShowCallback() {
            @Override
            public void onFail(String typeName, String errorMessage) {
                callback.addParam("error_msg",errorMessage);
                UnityBindPublisher.sendMessageWithStatus(callback,false);
            }

            @Override
            public void onSuccess(String type) {
                callback.addParam("play_ad_type",type);
                UnityBindPublisher.sendMessageWithStatus(callback,true);
            }
        };

        Activity context = getContext();
        ADHelper.showVideo(context,location,showType,adCallBack,true,adParam);
    }

    /**
     * Uses the top activity at call time, not the activity that registered the dispatcher.
     */
    private static Activity getContext(){
        return AssemblyServer.get(ICommAssembly.class).getTopActivity();
    }
}
