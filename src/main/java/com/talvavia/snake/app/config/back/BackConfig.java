/*
 * Mapped by Gson from two parts: the back-open prompt texts and the camp privilege data. Each of
 * the two getters walks camp, then privilege, then its endless or pass_check section, and returns
 * 0 as soon as any level is missing. Callers can therefore use the returned percentage directly,
 * without null checks, when no camp privilege is configured.
 */
package com.talvavia.snake.app.config.back;

import com.google.gson.annotations.SerializedName;

public class BackConfig {

    @SerializedName("back_open")
    public BackOpen backOpen;

    @SerializedName("camp")
    public Camp camp;

    /**
     * For example, a camp present with no privilege object yields 0, meaning no extra food.
     */
    public int getEndlessFoodExtraPercent(){
        if(camp == null || camp.privilege == null || camp.privilege.endless == null){
            return 0;
        }
        return camp.privilege.endless.foodExtraPercent;
    }

    /**
     * Returns 0 in the same way when the pass_check section is absent.
     */
    public int getPassCheckTaskCardCutPercent(){
        if(camp == null || camp.privilege == null || camp.privilege.passCheck == null){
            return 0;
        }
        return camp.privilege.passCheck.taskCardCutPercent;
    }

    /**
     * title, content and tail default to "" when their keys are missing, while relivePrompt and
     * backPrompt stay null.
     */
    public static class BackOpen {
        @SerializedName("title")
        public String title = "";

        @SerializedName("content")
        public String content = "";

        @SerializedName("tail")
        public String tail = "";

        @SerializedName("relive_prompt")
        public String relivePrompt;

        @SerializedName("back_prompt")
        public String backPrompt;
    }

    public static class Camp {
        @SerializedName("activity_id")
        public int activityId;//当前的activityId

        @SerializedName("privilege")
        public Privilege privilege;
    }

    public static class Privilege {
        @SerializedName("endless")
        public Endless endless;

        @SerializedName("pass_check")
        public PassCheck passCheck;
    }

    public static class Endless{
        @SerializedName("food_extra_percent")
        public int foodExtraPercent;
    }

    public static class PassCheck{
        @SerializedName("task_card_cut_percent")
        public int taskCardCutPercent;
    }
}
