/*
 * Builds and sends performance and error events. A builder collects parameters of any type, then
 * excute wraps them with a fixed event_type and an optional value and hands the result to
 * SensorDataUtil. The static onNormalEvent and onNormalMapEvent helpers build and send in one
 * call, and nested interfaces hold the event ids and shared parameter keys.
 */
package com.talvavia.snake.helper.statictics.part;

import android.text.TextUtils;

import com.talvavia.snake.helper.statictics.SensorDataUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PerfStaticsUtil {

    /**
     * Sent as the text "3" in every event's event_type field.
     */
    public final static int SnakeType = 3;


    /**
     * 事件回调统计Builder
     */
    public static class EventBuilder {
        String eventId;
        /**
         * Optional; it is sent under value only when non-empty, otherwise that key is absent.
         */
        String extraValue;
        /**
         * Object-typed so numbers keep their JSON type; a HashMap has no fixed iteration order and
         * keeps one value per key.
         */
        HashMap<String, Object> map = new HashMap<>();

        public void excute() {
            if(TextUtils.isEmpty(eventId)){
                return;
            }
            try{
                JSONObject infoJson = new JSONObject();
                if(map != null && !map.isEmpty()) {
                    for (Map.Entry<String, Object> param : map.entrySet()) {
                        // JSONObject.put drops null values and throws JSONException on a null key
                        // or a NaN or infinite number; the catch logs it and the event is not
                        // sent.
                        infoJson.put(param.getKey(), param.getValue());
                    }
                }

                JSONObject json = new JSONObject();
                // ext_data is the parameter object as a string, e.g. {"Time":"12"} after
                // addParam("Time", "12").
                json.put("event_type", String.valueOf(SnakeType));
                json.put("ext_data", infoJson.toString());
                if (!TextUtils.isEmpty(extraValue)) {
                    json.put("value", extraValue);
                }
                SensorDataUtil.getInstance().track(eventId, json);
            }catch (Throwable tr) {
                CrashLog.logException(tr);
            }
        }

        /**
         * Keeps the caller's map object itself, so later addParam or addMap calls change the
         * caller's map too.
         */
        public EventBuilder setMap(HashMap<String, Object> map) {
            this.map = map;
            return this;
        }

        /**
         * Copies instead of sharing: it clears the current map and puts all entries of map1, and a
         * null map1 leaves it empty. onNormalMapEvent reaches this overload because a
         * HashMap<String,String> is not a HashMap<String,Object>.
         */
        public EventBuilder setMap(Map<String,String> map1) {
            this.map.clear();
            if (map1 != null) {
                this.map.putAll(map1);
            }
            return this;
        }

        public EventBuilder addExtraParam(String extra) {
            extraValue = extra;
            return this;
        }

        /**
         * Merges without clearing, so a key already present takes pMap's value.
         */
        public EventBuilder addMap(Map<String, String> pMap) {
            if (pMap != null) {
                map.putAll(pMap);
            }
            return this;
        }

        public EventBuilder addParam(String name, String value) {
            map.put(name, value);
            return this;
        }

        public EventBuilder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

    }

    /**
     * Sends the event with ext_data "{}" and no value.
     */
    public static void onNormalEvent(String eventId) {
        new EventBuilder().eventId(eventId).excute();
    }

    public static void onNormalMapEvent(String eventId,HashMap<String,String> map){
        new EventBuilder().eventId(eventId).setMap(map).excute();
    }
    public static void onNormalEvent(String eventId,String key,String value){
        new EventBuilder().eventId(eventId).addParam(key,value).excute();
    }

    /**
     * Binds to the sharing setMap overload, so the map passed in becomes the builder's own map.
     */
    public static void onNormalEvent(String eventId,HashMap<String,Object> map){
        new EventBuilder().eventId(eventId).setMap(map).excute();
    }

    /**
     * Parameter key names shared across events; ExtraInfo's key text is extra_info, unlike its
     * field name.
     */
    public interface BaseField {

        public final static String GameMode = "GameMode";

        public final static String Time = "Time";
        public final static String ExtraInfo = "extra_info";
    }

    /**
     * Event ids grouped by area; some ids differ from their field names, e.g. PingOtherInfo is
     * sent as PingOtherInfo_v2 and TcpRetryStart as tcp_retry_start.
     */
    public interface Field {
        public final static String GamePerf = "GamePerf";

        public interface SnakeError {
            public final static String SnakeErrorClass = "SnakeErrorClass";
            public final static String SnakeErrorEvent = "SnakeErrorEvent";
            public final static String SnakeErrorInited = "SnakeErrorInited";
            public final static String SnakeErrorParam = "SnakeErrorParam";
            public final static String SnakeErrorSkinId = "SnakeErrorSkinId";
        }

        public interface StartApp {
            public final static String AppStartLocalConfigTime = "AppStartLocalConfigTime";
            public final static String AppStartLocalArticleConfigTime = "AppStartLocalArticleConfigTime";
        }

        public interface Article {
            public final static String SaveArticleEmpty = "SaveArticleEmpty";
            public final static String SaveArticleError = "SaveArticleError";
        }

        public interface HttpError {
            public final static String GameResultScore = "GameResultScore";
            public final static String PingOtherInfo = "PingOtherInfo_v2";
            public final static String PingTrack = "PingTrack";
            public final static String TcpRetryStart = "tcp_retry_start";
            public final static String PingOtherInfoForSocket = "PingOtherInfoForSocket";
        }

        public interface Relay {
            public final static String ReconnectRelayFailed = "ReconnectRelayFailed";
            public final static String ReadRelayFailed = "ReadRelayFailed";
            public final static String ReconnectUDPFailed = "ReconnectUDPFailed";
            public final static String SendSyncTimeResultForTcp = "SendSyncTimeResultForTcp";
            public final static String ConnectRelayFailed = "ConnectRelayFailed";
            public final static String ConnectUDPFailed = "ConnectUDPFailed";
            public final static String CantConnectRelay = "CantConnectRelay_v2";
        }

        public interface FragStat {
            public final static String FragmentLayoutPageRenderTime = "FragmentLayoutPageRenderTime";
            public final static String FragmentLayoutPageRenderFinishMem = "FragmentLayoutPageRenderFinishMem";
            public final static String FragmentManagerPageDepth = "FragmentManagerPageDepth";
        }

        public interface Download{
            public final static String DownloadApk = "download_apk";

        }
        public interface FPS {
            public final static String FPS = "FPS";
            public final static String FPSAVG = "FPSAVG";
            public final static String FPSDetail = "FPSDetail";
        }
        public interface EndlessStatics {
            public final static String SHOW_REVIVE = "endless_show_revive";
            public final static String REVIVE = "endless_revive_success";
        }


    }
}
