/*
 * One static-property emulator rule from config: an emulator type, a command string in cmd, and
 * its feature strings.
 */
package com.talvavia.snake.app.config.emulator;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShellCheck {

    /****模拟器类型*/
    @SerializedName("emulator_type")
    public String emulator_type;

    /******特征值**/
    @SerializedName("features")
    public ArrayList<String> features = new ArrayList<>();

    /******cmd命令**/
    @SerializedName("cmd")
    public String cmd;
}
