/*
 * Static helpers for analytics events, all built through the nested EventBuilder. The builder
 * holds an event id, a platform and a parameter map, and it sends only when the id is non-empty
 * and the platform is "all" or "sensor". There are two send paths, and both end in
 * SensorDataUtil.track. sendToSensor puts every parameter at the top level of the JSON, with its
 * original type, and adds event_type "4". sendToSnake, reached through the deprecated excute,
 * turns every value into a string and nests the whole map as one JSON string under ext_data. The
 * onNormalEvent overloads take the ext_data path; sendToSensor, onViewElement and trackItemClick
 * take the top-level path.
 */
package com.talvavia.snake.helper.statictics;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AppStaticsUtil {
    /**
     * Any Throwable from the flush is printed and swallowed, so callers never see a failure.
     */
    public static void flush() {
        try {
            SensorDataUtil.getInstance().flush();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * The key and value added to each sendToSensor payload. SensorDataType is sent as the string
     * "4", not as a number.
     */
    public static final String EventType = "event_type";
    /**
     * The only two platform values that let either send method run. Any other value set through
     * platform() makes both sends do nothing.
     */
    public static final String PlatformSensor = "sensor";
    public static final String PlatformAll = "all";
    public static final int SensorDataType = 4;

    /**
     * 调用上报json.toSring
     *
     * @param context eventId 事件ID
     */
    public static void onNormalEvent(Context context, String eventId) {
        new EventBuilder(context)
                .eventId(eventId)
                .excute();
    }

    /**
     * Each argument passes through String.valueOf, so a null argument is sent as the text "null".
     * The three-argument overload below passes raw values instead.
     */
    public static void onViewElement(String elementId, String elementContent,
                                     String pageTitle, String pageUrl) {
        EventBuilder builder = new EventBuilder(SkApplication.getInstance());

        builder.eventId("AppViewElement");
        builder.addParam("element_id", String.valueOf(elementId));
        builder.addParam("element_content", String.valueOf(elementContent));
        builder.addParam("page_title", String.valueOf(pageTitle));
        builder.addParam("page_url", String.valueOf(pageUrl));

        builder.sendToSensor();
    }

    /**
     * 只上报sa
     *
     * @param context eventId
     */
    public static void sendToSensor(Context context, String eventId) {
        new EventBuilder(context).eventId(eventId).sendToSensor();
    }
    /**
     * model is read with no null check. Unlike the copy in AppStaticsBizUtil, this version sends
     * through SensorDataUtil.
     */
    public static void trackItemClick(String elementContent, String url, ArticleBaseModel model) {
        EventBuilder builder = new EventBuilder(SkApplication.getInstance());
        builder.eventId("$AppClick")
                .addParam("$element_content", elementContent)
                .addParam("$title", model.getDisplayName())
                .addParam("item_id", model.getId())
                .addParam("item_type", model.getItemType())
                .addParam("$url", url)
                .sendToSensor();
    }
    /**
     * 调用上报json.toSring
     *
     * @param context eventId 事件ID
     * @param key     参数名
     * @param message 参数值
     */
    public static void onNormalEvent(Context context, String eventId, String key, String message) {
        new EventBuilder(context)
                .eventId(eventId)
                .addParam(key, message)
                .excute();
    }

    /**
     * 只上报sa
     *
     * @param context eventId,key,o
     */
    public static void sendToSensor(Context context, String eventId, String key, Object o) {
        // o is stored as-is. On this path JSONObject.put keeps its JSON type, so numbers and
        // booleans are not turned into strings.
        new EventBuilder(context)
                .eventId(eventId)
                .addParam(key, o)
                .sendToSensor();
    }

    /**
     * 调用上报json.toSring
     *
     * @param context eventId,hashMap
     */
    public static void onNormalEvent(Context context, String eventId, HashMap<String, Object> hashMap) {
        // setMap copies the entries of hashMap into a fresh map. A null hashMap gives an event
        // with no parameters.
        new EventBuilder(context)
                .eventId(eventId)
                .setMap(hashMap)
                .excute();
    }

    /**
     * 只上报sa
     *
     * @param context eventId,hashMap
     */
    public static void sendToSensor(Context context, String eventId, HashMap<String, Object> hashMap) {
        new EventBuilder(context)
                .eventId(eventId)
                .setMap(hashMap)
                .sendToSensor();
    }

    /**
     * Values are put without String.valueOf. A null here goes into JSONObject.put as null, so that
     * key is left out of the payload.
     */
    public static void onViewElement(String elementId, String elementType, String pageUrl){
        EventBuilder builder = new EventBuilder(SkApplication.getInstance());

        builder.eventId("AppViewElement");
        builder.addParam("element_id", elementId);
        builder.addParam("element_type", elementType);
        builder.addParam("page_url", pageUrl);

        builder.sendToSensor();
    }

    /**
     * Mutable, single-use builder. Every setter returns this for chaining, and each send method
     * reads the fields as they are at call time.
     */
    public static class EventBuilder {
        String eventId;
        String platform;
        HashMap<String, Object> map = new HashMap<>();

        public EventBuilder() {
            platform = PlatformAll;
            map = new HashMap<>();
        }

        /**
         * context is not used. Only the default platform and a new empty map are set.
         */
        public EventBuilder(Context context) {
            platform = PlatformAll;
            map = new HashMap<>();
        }

        /**
         * 业务事件，各个业务功能号的参数和值
         * 服务：put to ext_data,而且是全为string类型的json对象
         * 数数：addAll to json
         *
         * @param k role_level by role_id
         * @param v '1001' by role_id
         */
        public EventBuilder addParam(String k, Object v) {
            // A repeated key overwrites the earlier value, because the map is a HashMap.
            map.put(k, v);
            return this;
        }

        /**
         * 数数和服务的事件ID
         * 打点的日志key
         *
         * @param eventId LevelUp
         */
        public EventBuilder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * 上报给服务端
         */
        @Deprecated
        public void excute() {
            sendToSnake();
        }
        public void sendToSensor() {
            // A null or empty eventId drops the event silently, with no log.
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            if (TextUtils.equals(PlatformAll, platform) || TextUtils.equals(PlatformSensor, platform)) {
                try {
                    JSONObject apJson = new JSONObject();
                    if (map != null && !map.isEmpty()) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            apJson.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // This is put after the parameters, so a caller parameter named "event_type"
                    // is replaced by "4".
                    apJson.put(EventType, String.valueOf(SensorDataType));
                    SensorDataUtil.getInstance().track(eventId, apJson);
                } catch (Throwable e) {
                    // JSON or tracking errors are sent to CrashLog and not rethrown. The event is
                    // then lost.
                    CrashLog.logException(e);
                }
            }
        }
        public EventBuilder platform(String platform) {
            this.platform = platform;
            return this;
        }

        /**
         * 上报整个json
         */
        public void sendToSnake() {
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            if (TextUtils.equals(PlatformAll, platform) || TextUtils.equals(PlatformSensor, platform)) {
                try {
                    JSONObject snakeEventJson = new JSONObject();
                    if (map != null && !map.isEmpty()) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            // Every value is stringified, so null becomes "null". For example,
                            // {level:3} becomes {"level":"3"}, and the track call receives
                            // {"ext_data":"{\"level\":\"3\"}"}.
                            snakeEventJson.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    JSONObject extra = new JSONObject();
                    // No event_type key is added on this path. ext_data is the only key sent.
                    extra.put("ext_data", snakeEventJson.toString());
                    SensorDataUtil.getInstance().track(eventId, extra);
                } catch (Throwable e) {
                    CrashLog.logException(e);
                }
            }
        }

        /**
         * 参数 map
         * 打点的日志自定义参数
         *
         * @param map 自定义参数
         */
        @Deprecated
        public EventBuilder setMap(HashMap<String, Object> map) {
            // A new map is made first, which drops any parameters added before. Entries are then
            // copied one by one, so later changes to the caller's map do not reach this builder.
            this.map = new HashMap<>();
            if (map != null) {
                Set<String> list = map.keySet();
                for (String key : list) {
                    this.map.put(key, map.get(key));
                }
            }
            return this;
        }


    }
}
