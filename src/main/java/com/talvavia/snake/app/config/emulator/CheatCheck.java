package com.talvavia.snake.app.config.emulator;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 外挂检测配置
 */

public class CheatCheck{
    /***外挂类型**/
    @SerializedName("cheat_type")
    public String cheat_type;

    /***外挂包名***/
    @SerializedName("package_names")
    public ArrayList<String> package_names = new ArrayList<>();
}
