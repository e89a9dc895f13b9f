/*
 * Connects an anti-fraud SDK to a Unity-side receiver and returns every result as a JSON string to
 * ShuMeiManager.OnShuMeiCallback. init parses organization, appId and publicKey from a JSON
 * string, registers a device-id callback and then creates the SDK. getDeviceId reads the id on a
 * small background pool and posts the reply to the main thread. The static sender must be set
 * through registerSender before replies can arrive; replies produced while it is null are dropped,
 * not queued.
 */
package com.talvavia.shumei;

import com.ishumei.smantifraud.SmAntiFraud;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.thread.LimitExecutor;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityShuMeiUtil {
    /**
     * Background pool used by getDeviceId, so the SDK id lookup never runs on the caller's thread.
     */
    public static final ThreadPoolExecutor sPingExecutor
            = new LimitExecutor("shumei-",4,4,5);

    private static OnSendUnityMessage m_Sender = null;

    /**
     * Expects a JSON object string with the string fields organization, appId and publicKey;
     * malformed JSON or a missing field throws before the callback is registered, and the catch
     * below means the SDK is then never created.
     */
    public static void init(String data) {
        try {
            JSONObject jObject = new JSONObject(data);
            String organization = jObject.getString("organization");
            String appId = jObject.getString("appId");
            String publicKey = jObject.getString("publicKey");
            SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
            smOption.setOrganization(organization);
            smOption.setAppId(appId);
            smOption.setPublicKey(publicKey);
            // The callback is registered before create is called, so it is already in place when
            // the SDK reports the server id.
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                @Override
                public void onSuccess(String deviceId) {
                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("type","onInit");
                        resultJson.put("success",true);
                        resultJson.put("deviceId",deviceId);
                        resultJson.put("errorCode",0);
                        resultJson.put("errorMsg","");
                        // These callback replies go out on whatever thread the SDK calls back on,
                        // without the main-thread post that getDeviceId uses.
                        if(UnityShuMeiUtil.getSender() != null)
                        {
                            UnityShuMeiUtil.getSender().UnitySendMessage("ShuMeiManager", "OnShuMeiCallback", resultJson.toString());
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // Same message shape as onSuccess, but with success false, an empty deviceId
                    // and the SDK's error code.
                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("type","onInit");
                        resultJson.put("success",false);
                        resultJson.put("deviceId","");
                        resultJson.put("errorCode",errorCode);
                        resultJson.put("errorMsg","");
                        if(UnityShuMeiUtil.getSender() != null)
                        {
                            UnityShuMeiUtil.getSender().UnitySendMessage("ShuMeiManager", "OnShuMeiCallback", resultJson.toString());
                        }
                    } catch (JSONException e) {
                    }
                }
            });
            SmAntiFraud.create(UtilConfig.getApplication(), smOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static OnSendUnityMessage getSender()
    {
        return m_Sender;
    }

    public static void registerSender(OnSendUnityMessage m_Sender) {
        UnityShuMeiUtil.m_Sender = m_Sender;
    }

    /**
     * requestId is echoed in the reply so the receiver can match it to its request; success is
     * hard-coded to true with errorCode 0, whatever getDeviceId returns.
     */
    public static void getDeviceId(int requestId) {
        sPingExecutor.execute(()->{
            String did =  SmAntiFraud.getDeviceId();
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("type","onGetDeviceId");
                resultJson.put("requestId",requestId);
                resultJson.put("success",true);
                resultJson.put("deviceId",did);
                resultJson.put("errorCode",0);
                resultJson.put("errorMsg","");

                // m_Sender is read when the posted task runs, not when it is posted, so a sender
                // registered or cleared in between takes effect.
                MainHandlerUtil.post(() -> {
                    if(m_Sender != null)
                    {
                        m_Sender.UnitySendMessage("ShuMeiManager","OnShuMeiCallback",resultJson.toString());
                    }
                });
            } catch (JSONException e) {
            }
        });
    }
}
