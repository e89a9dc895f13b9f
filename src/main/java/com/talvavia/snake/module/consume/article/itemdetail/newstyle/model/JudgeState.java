/*
 * Gson-mapped set of three flags read from call_return, feel_judge and art_judge; each stays true
 * when the JSON omits it.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.model;

import com.google.gson.annotations.SerializedName;

public class JudgeState {

    @SerializedName("call_return")
    public boolean call_return = true;

    @SerializedName("feel_judge")
    public boolean feel_judge = true;

    @SerializedName("art_judge")
    public boolean art_judge = true;

}
