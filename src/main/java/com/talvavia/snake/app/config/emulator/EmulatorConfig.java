/*
 * Holds the emulator and cheat detection lists from the emulator section of the app config:
 * weak_cpu process names, app and shell emulator rules, and cheat package rules. parseFromJson
 * builds it from the raw config object, and getConfig reads the copy kept on ConfigManager's
 * config. Every list starts empty.
 */
package com.talvavia.snake.app.config.emulator;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;

public class EmulatorConfig {

    /*网咖上进程*/
    @SerializedName("weak_cpu")
    public ArrayList<String> weak_cpu = new ArrayList<>();

    //检测模拟器的包名、进程环境等
    @SerializedName("app_check")
    public ArrayList<EmulatorCheck> app_check = new ArrayList<>();

    //检测模拟器的静态属性
    @SerializedName("shell_check")
    public ArrayList<ShellCheck> shell_check = new ArrayList<>();


    @SerializedName("cheat_app_check")
    public ArrayList<CheatCheck> cheat_app_check = new ArrayList<>();
    /**
     * A missing or non-object emulator key, or any parse error, is caught and printed as a stack
     * trace, and the default empty instance is returned.
     */
    public static EmulatorConfig parseFromJson(JsonObject obj, Gson gson) {
        EmulatorConfig emulatorConfig = new EmulatorConfig();
        try {
            JsonObject subObj = obj.get("emulator").getAsJsonObject();
            LogUtils.e("999", "------>EmulatorConfig parseFromJson json="+subObj);
            emulatorConfig = gson.fromJson(subObj, EmulatorConfig.class);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // Keeps the returned value non-null even if fromJson yields null.
        if(emulatorConfig == null) {
            emulatorConfig = new EmulatorConfig();
        }
        return emulatorConfig;
    }

    public static EmulatorConfig getConfig() {
        return ConfigManager.getInstance().getmConfig().emulatorConfig;
    }
}
