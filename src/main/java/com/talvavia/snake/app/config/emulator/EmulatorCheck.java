/*
 * One emulator rule from config: an emulator type label and its package names, read from the key
 * packege_names.
 */
package com.talvavia.snake.app.config.emulator;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmulatorCheck {

    /***模拟器类型 * **/
    @SerializedName("emulator_type")
    public String emulator_type;

    /***模拟器检测的 包名**/
    @SerializedName("packege_names")
    public ArrayList<String> packege_names = new ArrayList<>();
}
