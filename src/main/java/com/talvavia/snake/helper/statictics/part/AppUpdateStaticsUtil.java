/*
 * Reports app-update events. A caller sets an event id from Field, adds string parameters, then
 * calls excute, which packs the parameters into a JSON object, stores that object as text under
 * ext_data and passes it to SensorDataUtil for tracking. Field holds the ids for the update dialog
 * flows and the silent-install outcomes.
 */
package com.talvavia.snake.helper.statictics.part;

import android.text.TextUtils;

import com.talvavia.snake.helper.statictics.SensorDataUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 神策数据统计工具类, 应用更新相关的统计点
 */

public class AppUpdateStaticsUtil {


    /**
     * 事件回调统计Builder
     */
    public static class EventBuilder {
        /**
         * Must be set before excute; a null or empty id makes excute return without building or
         * tracking anything.
         */
        String eventId;
        /**
         * Insertion order is not kept, so parameters reach the JSON in HashMap iteration order,
         * and adding the same name twice keeps the last value.
         */
        HashMap<String, String> map = new HashMap<>();

        public void excute() {
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            try {
                // JSONObject.put drops a key whose value is null, and a null name throws
                // JSONException, which the catch below logs so the whole event is skipped.
                JSONObject infoJson = new JSONObject();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> param : map.entrySet()) {
                        infoJson.put(param.getKey(), param.getValue());
                    }
                }

                JSONObject json = new JSONObject();
                // ext_data holds the parameters as a string, not a nested object; with no
                // parameters it is "{}".
                json.put("ext_data", infoJson.toString());
                SensorDataUtil.getInstance().track(eventId, json);
            } catch (Throwable tr) {
                // Failures go to CrashLog instead of being thrown, so tracking can never break the
                // caller's flow.
                CrashLog.logException(tr);
            }
        }

        /**
         * Returns this so calls chain, e.g. new EventBuilder().eventId(id).addParam(k,
         * v).excute().
         */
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
     * Ids are grouped by flow: the S-START dialog, the default dialog, silent-install failure
     * falling back to the store or the default APK, and silent download results.
     */
    public interface Field {
        /*******************以下为S-START更新弹窗统计点********************/
        /**
         * S-START更新弹窗展示
         */
        public final static String SSTARTUpdateDialogShow = "SSTARTUpdateDialogShow";
        /**
         * S-START更新弹窗点击确认
         */
        public final static String SSTARTUpdateDialogClickSure = "SSTARTUpdateDialogClickSure";
        /**
         * S-START更新弹窗点击取消
         */
        public final static String SSTARTUpdateDialogClickCancel = "SSTARTUpdateDialogClickCancel";



        /*******************以下为默认的更新弹窗统计点********************/
        /**
         * 默认更新弹窗展示
         */
        public final static String DefaultUpdateDialogShow = "DefaultUpdateDialogShow";
        /**
         * 默认更新弹窗点击确认
         */
        public final static String DefaultUpdateDialogClickSure = "DefaultUpdateDialogClickSure";
        /**
         * 默认更新弹窗点击取消
         */
        public final static String DefaultUpdateDialogClickCancel = "DefaultUpdateDialogClickCancel";
        /**
         * 默认更新文案下载安装包完成后显示的弹窗统计
         */
        public final static String DefaultUpdateDialogApkReady = "DefaultUpdateDialogApkReady";



        /*************以下为静默安装失败到常规商店更新的统计点**************/
        /**
         * 静默安装失败到常规商店更新弹窗展示
         */
        public final static String SilenceUpdateDialogShow = "SilenceUpdateDialogShow";
        /**
         * 静默安装失败到常规商店更新弹窗点击确认
         */
        public final static String SilenceUpdateDialogClickSure = "SilenceUpdateDialogClickSure";
        /**
         * 静默安装失败到常规商店更新弹窗点击取消
         */
        public final static String SilenceUpdateDialogClickCancel = "SilenceUpdateDialogClickCancel";
        /**
         * 静默安装失败到使用默认更新（下载默认apk包）
         */
        public final static String SilenceUpdateDialogDefaultApk = "SilenceUpdateDialogDefaultApk";



        /*************以下为静默下载安装的统计点**************/
        /**
         * 静默下载安装成功
         */
        public final static String SilenceUpdateDSuccess = "SilenceUpdateDSuccess";
        /**
         * 静默下载安装失败
         */
        public final static String SilenceUpdateDFail = "SilenceUpdateDFail";



    }
}
