/*
 * Holds one skill buff entry whose raw value string getValue turns into a number.
 */
package com.talvavia.snake.app.config.show;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.crashlog.CrashLog;

public class ShowSkillBuffModel {
    @SerializedName("value_text")
    public String valueText;//数值
    public String value;
    @SerializedName("skill_type")
    public int type;

    /**
     * A null or non-numeric value is logged and gives 0; for example "12.5" gives 12.5, but "abc"
     * gives 0.
     */
    public double getValue(){
        double out = 0;
        try {
            out = Double.valueOf(value);
        }catch (Exception e){
            CrashLog.logException(e);
        }
        return out;
    }
}
