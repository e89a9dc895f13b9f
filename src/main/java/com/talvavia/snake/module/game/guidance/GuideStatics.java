/*
 * Reports tutorial analytics events through AppStaticsUtil. startGuide stores the start time, and
 * the step, skip and complete events send the whole seconds elapsed since then.
 */
package com.talvavia.snake.module.game.guidance;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;

public class GuideStatics {
    /**
     * Static, so only one guide session is timed at a time; if startGuide was never called, it
     * stays 0 and durations count from the epoch.
     */
    private static long startTime;
    public static void startGuide() {
        startTime=System.currentTimeMillis();
        new AppStaticsUtil.EventBuilder()
                .eventId("StartGuide")
                .sendToSensor();
    }

    /**
     * The duration uses integer division, so 95,900 ms since the start is sent as 95.
     */
    public static void onGuideStep(String guide_stage) {
        new AppStaticsUtil.EventBuilder()
                .eventId("GuideStep")
                .addParam("event_duration",(System.currentTimeMillis()-startTime)/1000)
                .addParam("guide_stage",guide_stage)
                .sendToSensor();
    }

    public static void skipGuide(String guide_stage){
        new AppStaticsUtil.EventBuilder()
                .eventId("SkipGuide")
                .addParam("event_duration",(System.currentTimeMillis()-startTime)/1000)
                .addParam("guide_stage",guide_stage)
                .sendToSensor();
    }
    /**
     * max_score, kill and revive are sent as score, kill_times and rescue_times, together with the
     * skin currently in use.
     */
    public static void completeGuide(int max_score,int kill,int revive) {
        new AppStaticsUtil.EventBuilder()
                .eventId("CompleteGuide")
                .addParam("event_duration",(System.currentTimeMillis()-startTime)/1000)
                .addParam("rescue_times",revive)
                .addParam("score",max_score)
                .addParam("kill_times",kill)
                .addParam("skin_id", MySkinManager.getInUserSkinId())
                .sendToSensor();
    }

}
