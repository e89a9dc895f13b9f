/*
 * Reports the local player's team-voice state level to the server through ChampionApi. Level 1
 * means speaking is off or voice permission is missing, level 2 means listening is off (and is the
 * default), and levels 3 to 6 mean the player may speak, rising with the sound level. resister
 * subscribes to ReportEvent on EventBus and to sound-level callbacks. unregister removes both and
 * reports once more with 2 as the starting level. lastVolume and lastSameStateTime hold state
 * across calls and throttle repeated identical reports, and sendTask delivers a delayed resend on
 * the main handler.
 */
package com.talvavia.snake.module.voice.game;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.voice.game.internal.SkTeamGameVoice;
import com.talvavia.snake.net.tcp.api.voice.ChampionApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.voiceChat.MakeTeamSwitch;

import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkGameMakeTeamVolumeReporter {
    private static final String TAG="MakeTeamVolumeReporter";
    private static final long SendDelay=2000;
    private final SkTeamGameVoice skTeamGameVoice;
    private int lastVolume=-1;
    private long lastSameStateTime=0;
    private Disposable makeTeamVolumeDisposable;
    private boolean useMatchx=false;

    public SkGameMakeTeamVolumeReporter(SkTeamGameVoice skTeamGameVoice) {
        this.skTeamGameVoice = skTeamGameVoice;
    }


    /**
     * Returns the computed level, and the callers store it as lastVolume. oldVolume is the
     * previous level or a sound level, and Math.max(oldVolume, 3) keeps a higher sound level while
     * never going below 3, so sound level 5 stays 5 and the initial -1 becomes 3.
     */
    private int sendVoiceState(boolean forceSend,int oldVolume){
        int volume=2;
        // Nothing is sent while the player is not in the make-team room, and the method returns
        // the default 2.
        if (skTeamGameVoice.isJoinedMakeTeamRoom()) {
            LogUtils.i(TAG,"report volume before:"+oldVolume);
            if (!useMatchx) {
                if (skTeamGameVoice.isJoinedMakeTeamRoom() && GameStatus.groupInfo.isVoiceAvailable()) {
                    if (MakeTeamSwitch.isListenOffForDisplay()) {
                        volume = 2;
                    } else if (MakeTeamSwitch.isSpeakOffForDisplay() || !skTeamGameVoice.isGrantedVoicePermission()) {
                        volume = 1;
                    } else {
                        volume = Math.max(oldVolume, 3);
                    }
                } else if (GameStatus.groupInfo.isVoiceAvailable()) {
                    if (MakeTeamSwitch.isListenOffForDisplay() && skTeamGameVoice.isGrantedVoicePermission()) {
                        volume = 2;
                    } else {
                        volume = 1;
                    }
                }
            }else{
                // Matchx mode reads the manual switches instead of the display ones. If listening
                // is switched off manually, the level stays 2.
                if (skTeamGameVoice.isJoinedMakeTeamRoom() && !MakeTeamSwitch.isListenOffForManual()){
                    if (MakeTeamSwitch.isSpeakOffForManual()||!skTeamGameVoice.isGrantedVoicePermission())
                        volume = 1;
                    else
                        volume = Math.max(oldVolume, 3);
                }
            }

            // Drops an unforced report that repeats the last level within 2000 ms of
            // lastSameStateTime, without sending anything.
            if (lastVolume==volume && !forceSend && System.currentTimeMillis()<lastSameStateTime+SendDelay)
                return volume;

            // A forced repeat inside the window replaces any pending sendTask with one 2000 ms
            // later. By then the window has passed, so that resend goes through. A repeat outside
            // the window records the time and sends, while a changed level sends right away
            // without updating the time.
            if (lastVolume==volume){
                if (System.currentTimeMillis()<lastSameStateTime+SendDelay){
                    MainHandlerUtil.remove(sendTask);
                    MainHandlerUtil.postDelay(sendTask,SendDelay);
                    LogUtils.i(TAG,"champion report state same after: "+volume+" forceSend = "+forceSend);
                    return volume;
                }
                lastSameStateTime=System.currentTimeMillis();
            }

            if (useMatchx)
                ChampionApi.sendMatchxTeamVoiceState(volume);
            else
                ChampionApi.sendTeamVoiceState(volume);

            LogUtils.i(TAG,"champion report state after: "+volume+" forceSend = "+forceSend+" lastVolume = "+lastVolume+" useMatchx = "+useMatchx);
        }

        return volume;
    }

    public void reportVoiceState(boolean forceSend){
        // Stores the result, which becomes the old level for the next computation and the value
        // compared by the throttle.
        lastVolume=sendVoiceState(forceSend,lastVolume);
    }

    /**
     * Sound-level updates are never forced, so the throttle can drop them.
     */
    private void reportVoiceState(int state){
        lastVolume=sendVoiceState(false,state);
    }

    public void resister(){
        resister(useMatchx);
    }

    /**
     *
     * @param matchx 是否是Matchx模式，以上报不同状态
     */
    public void resister(boolean matchx){
        // The mode is stored first so that reports triggered from here on use the matching
        // ChampionApi call.
        useMatchx=matchx;
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Removes the previous sound-level subscription, so calling resister again does not stack
        // callbacks.
        if (makeTeamVolumeDisposable !=null)
            skTeamGameVoice.unregisterMakeTeamSoundLevel(makeTeamVolumeDisposable);

        // Maps the count to a level: 1 to 20 gives 4, 21 to 40 gives 5, above 40 gives 6, and 0 or
        // below gives 3. For example, a count of 25 gives 5, which is what gets sent if the player
        // may speak.
        makeTeamVolumeDisposable=skTeamGameVoice.registerMakeTeamSoundLevel((count)->{
            int newVolume;
            if(count>0 && count<=20){
                newVolume=4;
            }else if(count>20 && count<=40){
                newVolume=5;
            }else if(count>40){
                newVolume=6;
            }else
                newVolume=3;
            reportVoiceState(newVolume);
        });
    }

    public void unregister(){
        // Resetting to non-matchx before the final report makes it go through sendTeamVoiceState.
        useMatchx=false;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (makeTeamVolumeDisposable !=null)
            skTeamGameVoice.unregisterMakeTeamSoundLevel(makeTeamVolumeDisposable);
        // Passes 2 only as the old level, and the switches still decide the result, so a player
        // who is speaking with permission is reported as 3 (Math.max(2, 3)).
        reportVoiceState(2);
    }

    /**
     * Forces a report that skips the unforced throttle. The throttle posts it as the delayed
     * resend.
     */
    Runnable sendTask =()->{reportVoiceState(true);};

    /**
     * The MAIN thread mode delivers events on the main thread, the same thread the delayed
     * sendTask runs on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportEvent(SkGameMakeTeamVolumeReporter.ReportEvent reportEvent){
        reportVoiceState(reportEvent.forceSendState);
    }

    /**
     * Posted on the default EventBus to ask any registered reporter to send its state, forced or
     * not.
     */
    public static class ReportEvent{
        private boolean forceSendState;

        public ReportEvent(boolean forceSendState) {
            this.forceSendState = forceSendState;
        }
    }
}
