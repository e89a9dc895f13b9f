/*
 * Fluent builder for a JSON command message: callers chain addParam and setCommand, then toString
 * gives the JSON text. The constants are the command codes that setCommand stores under
 * command_key.
 */
package com.talvavia.snake.unity.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DataModel {

    public static final int command_load_scene = 1; // 加载指定场景
    public static final int command_native_callback = 2; // Native 回调
    public static final int command_audio_state = 3; // 语音按钮状态修改
    public static final int command_audio_volume = 4; // 语音音量
    public static final int command_exit_unity = 5; // 退出Unity
    public static final int command_recording_state_change = 6; // 录音状态改变
    public static final int command_recording_audio = 7; // 录音说话中
    public static final int command_add_to_backpack = 8; // 加入到背包
    public static final int command_adb_endless_settlement = 9; // 无限模式结算
    public static final int command_playing_audio = 10; // 语音播放中



    private JsonObject jsonObject = new JsonObject();

    /**
     * Reusing a key replaces the earlier value. A null value is stored as JSON null, unlike the
     * JsonObject and JsonElement overloads, which skip null.
     */
    public DataModel addParam(String key, String value) {
        jsonObject.addProperty(key, value);
        return this;
    }

    public DataModel addParam(String key, Number value) {
        jsonObject.addProperty(key, value);
        return this;
    }

    public DataModel addParam(String key, Boolean value){
        jsonObject.addProperty(key, value);
        return this;
    }

    public DataModel addParam(String key, JsonObject jsonObject){
        // A null object adds nothing, so the key is left out entirely.
        if(jsonObject == null){
            return this;
        }

        this.jsonObject.add(key, jsonObject);
        return this;
    }

    public DataModel addParam(String key, JsonElement jsonElement){
        if(jsonElement == null){
            return this;
        }

        this.jsonObject.add(key, jsonElement);
        return this;
    }

    public static DataModel newBuilder() {
        return new DataModel();
    }

    /**
     * Zero means no command, so command_key is left out. For example, setCommand(0) adds no key,
     * while setCommand(5) adds command_key 5.
     */
    public DataModel setCommand(int command) {
        if (command != 0) {
            jsonObject.addProperty("command_key", command);
        }
        return this;
    }

    @Override
    public String toString() {
        // Each call serializes the object again, so params added later appear in the next call.
        return jsonObject.toString();
    }
}
